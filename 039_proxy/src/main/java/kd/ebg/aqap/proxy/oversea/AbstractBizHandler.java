/*
 * A base for runnable tasks: subclasses supply a per-file handler that reports success, a bank
 * version, and steps to run before and after the task, sharing one protected context.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;

import kd.ebg.egf.common.context.EBContext;

public abstract class AbstractBizHandler implements Runnable {
    protected EBContext context;

    /**
     * 处理文件
     *
     * @param file
     * @return
     */
    protected abstract boolean processFile(File file);

    /**
     * 获取银行版本
     *
     * @return
     */
    protected abstract String getBankVersion();

    /**
     * 执行任务前要做什么
     */
    protected abstract void preTask();

    /**
     * 执行任务后要做什么
     */
    protected abstract void afterTask();

}
