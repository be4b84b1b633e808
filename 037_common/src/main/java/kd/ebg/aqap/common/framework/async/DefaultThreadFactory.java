/*
 * Names each thread prefix_name_counter, using "ebservice" for a blank prefix and "default" for a
 * blank name. The counter is static, so numbers run on across all factories: after three threads
 * anywhere, a pool for login L1 gets ebservice_L1_3.
 */
package kd.ebg.aqap.common.framework.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.egf.common.utils.string.StrUtil;

public class DefaultThreadFactory implements ThreadFactory {
    private static final String PREFIX = "ebservice";
    private static final String NAME = "default";
    private static AtomicInteger atomicAdder = new AtomicInteger(0);

    private String prefix;
    private String name;

    public DefaultThreadFactory(String prefix, String name) {
        this.prefix = StrUtil.isBlank(prefix) ? PREFIX : prefix;
        this.name = StrUtil.isBlank(name) ? NAME : name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName(prefix + "_" + name + "_" + atomicAdder.getAndIncrement());
        return thread;
    }
}
