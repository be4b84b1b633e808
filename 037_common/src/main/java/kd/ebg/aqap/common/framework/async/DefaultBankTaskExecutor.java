/*
 * Spring component that checks BankTask objects, picks their IProcess and runs them through
 * BankTaskWorker. asyncInvoke submits the worker to the pool of the request's bank login ID and
 * records the task ID; syncInvoke does the same and blocks on the future; directInvoke runs the
 * worker on the calling thread. Task IDs stay in a set until the worker's finally block calls
 * removeTaskId, and status() grades load from the size of that set.
 */
package kd.ebg.aqap.common.framework.async;

import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.krpc.common.utils.ConcurrentHashSet;
import kd.ebg.aqap.common.framework.async.utils.ProcessFactory;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.log.EBGLogger;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * @Description:银行交互任务执行器
 *
 */
@Component
public class DefaultBankTaskExecutor implements IBankTaskExecutor {
    EBGLogger log = EBGLogger.getInstance().getLogger(DefaultBankTaskExecutor.class);

    private static final String runningTaskCount = "application.executor.running";//执行器当前运行异步任务数的变量名
    private static final String totalTaskCount = "application.executor.total";

    //运行中的任务队列
    private ConcurrentHashMap<String, Future<BankTaskResult>> runningTasks;//任务执行时

    /**
     * Holds the ID of each task from submission until its worker ends. Because it is a set, two
     * live tasks that share an ID count once, and the first to finish removes the ID for both.
     */
    private ConcurrentHashSet<String> taskIds;//任务封装完成就添加

    //提交的任务总量
    private AtomicInteger totalCount = new AtomicInteger();

    public DefaultBankTaskExecutor() {
        runningTasks = new ConcurrentHashMap<String, Future<BankTaskResult>>(20);
        taskIds = new ConcurrentHashSet<>(20);
    }

    /**
     * 提交任务之前先做校验
     */
    private IProcess preCheck(BankTask bankTask) {
        // Each failed check throws an IllegalArgumentException from Preconditions with the
        // localized message, before anything is submitted.
        Preconditions.checkArgument(Objects.nonNull(bankTask),
                ResManager.loadKDString("提交的异步任务不能为null", "DefaultBankTaskExecutor_0", "ebg-aqap-common", new Object[0]));
        String id = bankTask.getId();
        Preconditions.checkArgument(Objects.nonNull(id),
                ResManager.loadKDString("提交的异步任务唯一id，不能为空", "DefaultBankTaskExecutor_1", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(Objects.nonNull(bankTask.getRequest()),
                ResManager.loadKDString("提交的异步任务,具体请求不能为null", "DefaultBankTaskExecutor_2", "ebg-aqap-common", new Object[0]));

        BankRequest request = bankTask.getRequest();

        Preconditions.checkArgument(Objects.nonNull(request), ResManager.loadKDString("request 为null", "DefaultBankTaskExecutor_3", "ebg-aqap-common", new Object[0]));
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), ResManager.loadKDString("request.header 为null", "DefaultBankTaskExecutor_4", "ebg-aqap-common", new Object[0]));

            // The process is chosen from the request by ProcessFactory; a null from the factory
            // ends here with an IllegalArgumentException.
            IProcess process = ProcessFactory.getInstance().getProcess(request);
            Preconditions.checkArgument(Objects.nonNull(process), ResManager.loadKDString("process 为null", "DefaultBankTaskExecutor_5", "ebg-aqap-common", new Object[0]));
            return process;
        }
        throw new IllegalArgumentException(ResManager.loadKDString("request 为null", "DefaultBankTaskExecutor_3", "ebg-aqap-common", new Object[0]));
    }

    @Override
    public Future<BankTaskResult> asyncInvoke(BankTask bankTask, boolean needResult) {

        IProcess process = preCheck(bankTask);
        String id = bankTask.getId();

        BankRequest request = bankTask.getRequest();
        String bankLoginID = request.getHeader().getBankLoginID();
        String bankVersionID = request.getHeader().getBankVersionID();
        log.info("校验成功，准备获取线程池");
        // The pool is looked up by login ID, so tasks for one login share its five threads and
        // 200-slot queue. A full queue makes submit throw a RejectedExecutionException to this
        // caller.
        ThreadPoolExecutor executor = BankLoginThreadPoolManager.getThreadPoolExecutor(bankVersionID, bankLoginID);
        //异步提交生产任务
        Future<BankTaskResult> resultFuture = executor.submit(new BankTaskWorker(process, bankTask));
        log.info("提交成功");
        taskIds.add(id);
        // Only tasks whose result is wanted keep their future in runningTasks; the worker's call
        // to removeTaskId drops it again.
        if (needResult) {
            runningTasks.put(id, resultFuture);
            return resultFuture;
        } else
            return null;
    }

    @Override
    public BankTaskResult syncInvoke(BankTask bankTask) {
        // This counter counts synchronous and direct calls only; asyncInvoke alone does not touch
        // it.
        totalCount.incrementAndGet();
        Future<BankTaskResult> resultFuture = asyncInvoke(bankTask, true);
        if (Objects.nonNull(resultFuture)) {
            try {
                // Blocks with no timeout; a task the pool refuses throws from asyncInvoke instead.
                return resultFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                log.info("同步调用等待结果过程中异常", e);
                // An ExecutionException is unwrapped, so the service exception carries the
                // worker's own exception rather than the wrapper.
                throw EBExceiptionUtil.serviceException(e instanceof ExecutionException ? e.getCause() : e);
            }
        } else
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("实现错误，调用后没返回 Future ", "DefaultBankTaskExecutor_6", "ebg-aqap-common", new Object[0]));
    }

    /**
     * 直接执行。目前代码表现：和同步执行一样，只是不进入线程池。但还是同步等待，因此耗时是一样的
     */
    @Override
    public BankTaskResult directInvoke(BankTask bankTask) {
        totalCount.incrementAndGet();
        IProcess process = preCheck(bankTask);
        String id = bankTask.getId();
        // The ID is recorded like a pooled task, so status() counts it; the worker removes it in
        // its finally block.
        taskIds.add(id);
        BankTaskWorker worker = new BankTaskWorker(process, bankTask);
        // Runs on the caller's thread: the caller's context and MDC, which the worker clears, are
        // put back after it.
        EBContext callerContext = EBContext.getContext();
        Map<String, String> callerMDC = MDC.getCopyOfContextMap();
        try {
            return worker.call();
        } catch (Exception e) {
            // The worker has already logged and rethrown the failure; here it is wrapped as a
            // service exception.
            throw EBExceiptionUtil.serviceException(e);
        } finally {
            EBContext.setContext(callerContext);
            if (callerMDC != null) {
                MDC.setContextMap(callerMDC);
            }
        }
    }

    @Override
    public boolean containsTaskId(String taskId) {
        return taskIds.contains(taskId);
    }

    @Override
    public void removeTaskId(String taskId) {
        taskIds.remove(taskId);
        if (runningTasks != null && runningTasks.containsKey(taskId)) {
            runningTasks.remove(taskId);
        }
    }

    @Override
    public Status status() {
        // Sizes of 3, 12 and 25 give FREE, NORMAL and BUSY: below 5 is free, 5 to 19 is normal,
        // and 20 or more is busy.
        if (taskIds.size() < 5)
            return Status.FREE;
        else if (taskIds.size() < 20) {
            return Status.NORMAL;
        } else
            return Status.BUSY;
    }

}
