package kd.ebg.aqap.common.framework.async;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A bank login's pool runs 5 tasks and queues 200; the next task is refused to its submitter, who
 * would otherwise wait for it forever.
 */
class BankLoginThreadPoolManagerTest {

    @Test
    @Timeout(30)
    void fullPoolRefusesTask() {
        ThreadPoolExecutor pool = BankLoginThreadPoolManager.getThreadPoolExecutor("TEST", "pool-full-test");
        CountDownLatch release = new CountDownLatch(1);
        try {
            // 205 is 5 running plus 200 queued. Each task blocks on the latch, so none finishes
            // and frees a place.
            for (int i = 0; i < 205; i++) {
                pool.submit(() -> {
                    release.await();
                    return null;
                });
            }
            // The 206th task finds the pool and queue full.
            assertThrows(RejectedExecutionException.class, () -> pool.submit(() -> null));
        } finally {
            // Frees the blocked tasks even when the assertion fails, so the pool's threads do not
            // stay waiting.
            release.countDown();
        }
    }
}
