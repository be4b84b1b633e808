/*
 * Hands out one thread pool per bank login ID, kept in a static concurrent map and created on
 * first use. getThreadPoolExecutor reads the map without a lock, and only on a miss does it enter
 * the synchronized ensureExist, which looks again before building, so callers racing for a new
 * login ID share one pool. Each pool runs five threads over a queue of at most 200 waiting tasks.
 */
package kd.ebg.aqap.common.framework.async;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.log.EBGLogger;

/**
 * @Description:单个银企连接的独立线程池管理器，主要根据银企连接信息管理相同版本的不用银行的连接、不同版本同一家银行的连接的线程池。
 *
 */
public class BankLoginThreadPoolManager {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(BankLoginThreadPoolManager.class);

    private static final Map<String, ThreadPoolExecutor> bankThreadPool = new ConcurrentHashMap<String, ThreadPoolExecutor>(50);//key是银企连接ID

    /**
     * Synchronized on the class, so only one caller at a time can create a pool; the second lookup
     * finds a pool put by a caller that held the lock first.
     */
    private static synchronized ThreadPoolExecutor ensureExist(String bankVersionID, String bankLoginID) {

        ThreadPoolExecutor executor = bankThreadPool.get(bankLoginID);
        if (Objects.isNull(executor)) {
            // Core and maximum size are both this count, so the pool stays at five threads and
            // extra tasks wait in the queue.
            int concurrentCount = 5;
            // The handler logs and then throws, so a task submitted while the queue holds 200 is
            // refused with a RejectedExecutionException to the submitter.
            executor = new ThreadPoolExecutor(concurrentCount, concurrentCount, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(200), new DefaultThreadFactory("", bankLoginID), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    BankLoginThreadPoolManager.log.info("银行前置机{}处理队列已满，当前活跃线程：{}，任务数：{}，当前队列大小：{}", new Object[]{bankLoginID, executor.getActiveCount(), executor.getTaskCount(), executor.getQueue().size()});
                    throw new RejectedExecutionException("Task " + r + " rejected from " + executor);
                }
            });
            bankThreadPool.put(bankLoginID, executor);
        }
        return executor;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor(String bankVersionID, String bankLoginID) {
        ThreadPoolExecutor threadPoolExecutor = bankThreadPool.get(bankLoginID);
        if (Objects.isNull(threadPoolExecutor)) {
            threadPoolExecutor = ensureExist(bankVersionID, bankLoginID);
        }
        return threadPoolExecutor;
    }
}
