/*
 * Contract for bank task executors. submit and the one-argument asyncInvoke both reach
 * asyncInvoke(task, false), so no result future is kept for them, while syncInvoke waits for the
 * result. Status grades the current load.
 */
package kd.ebg.aqap.common.framework.async;

import java.util.concurrent.Future;

/**
 * @Description:银行交互任务执行器
 *
 */
public interface IBankTaskExecutor {

    //提交执行，就不管任务结果了。直接提交就返回了
    default void submit(BankTask bankTask) {
        asyncInvoke(bankTask);
    }

    //提交执行，不要求返回结果
    default Future<BankTaskResult> asyncInvoke(BankTask bankTask) {
        return asyncInvoke(bankTask, false);
    }

    Future<BankTaskResult> asyncInvoke(BankTask bankTask, boolean needResult);

    //提交执行，并等待执行结果；完成才返回，否则一直阻塞着。
    BankTaskResult syncInvoke(BankTask bankTask);

    BankTaskResult directInvoke(BankTask bankTask);

    boolean containsTaskId(String taskId);

    void removeTaskId(String taskId);

    Status status();

    enum Status {
        FREE,//空闲
        NORMAL,//正常
        BUSY;//繁忙
    }
}
