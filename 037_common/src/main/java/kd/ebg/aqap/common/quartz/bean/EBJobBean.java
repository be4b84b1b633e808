/*
 * Describes a scheduled job in a plain bean: name, description, bank version id, time rule, start
 * flag and job class name. The accessors only store and return values.
 */
package kd.ebg.aqap.common.quartz.bean;

/**
 * A scheduled job as registered: name and bank version ID form its Quartz key.
 */
public class EBJobBean {
    private String name;
    private String desc;
    private String bankVersionID;
    private String timeRule;
    /**
     * onStart is a Boolean wrapper, so getOnStart() can return null, and using it unchecked in a
     * condition throws NullPointerException.
     */
    private Boolean onStart;
    /**
     * jobClassName is a plain string, and nothing here loads the class or checks that it exists.
     */
    private String jobClassName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public Boolean getOnStart() {
        return onStart;
    }

    public void setOnStart(Boolean onStart) {
        this.onStart = onStart;
    }

    public String getJobClassName() {
        return jobClassName;
    }

    public void setJobClassName(String jobClassName) {
        this.jobClassName = jobClassName;
    }
}
