package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * A stored schedule for a job; name and bank version ID form the Quartz key, like EBJobBean.
 */
public class ScheduleRule implements Serializable {
    private String id;
    private String name;
    /**
     * Quartz keys compare by exact string, so any difference in case or spacing from the job's
     * name or bankVersionID addresses another job.
     */
    private String bankVersionID;
    private String timeRule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getTimeRule() {
        return timeRule;
    }

    public void setTimeRule(String timeRule) {
        this.timeRule = timeRule;
    }
}
