/*
 * A base for tasks run by the platform's schedule executor that must also report a bank version.
 */
package kd.ebg.aqap.proxy.oversea;

import kd.bos.schedule.executor.AbstractTask;

public abstract class AbstractBizScheduleJob extends AbstractTask {
    public abstract String getBankVersion();
}
