/*
 * Carries the single bank login id that a monitor query runs for; it is null until set and is not
 * checked here.
 */
package kd.ebg.aqap.common.entity.biz.monitor;

import java.io.Serializable;

/**
 * Monitor query input.
 */
public class MonitorRequestBody implements Serializable {
    private String bankLoginID;

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }
}
