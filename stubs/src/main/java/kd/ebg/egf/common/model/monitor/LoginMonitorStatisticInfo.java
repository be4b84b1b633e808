/* Stand-in for the gateway framework library (kd.ebg.egf): request counts of one bank login in one time slot (yyyyMMddHH). */
package kd.ebg.egf.common.model.monitor;

public class LoginMonitorStatisticInfo {
    private String bankLoginID;
    private String timeSlot;
    private Integer totalCount;
    private Integer blockCount;
    private String blockRate;
    private Long totalBlockTime;
    private Long totalProcessTime;
    private String processRate;

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(Integer blockCount) {
        this.blockCount = blockCount;
    }

    public String getBlockRate() {
        return blockRate;
    }

    public void setBlockRate(String blockRate) {
        this.blockRate = blockRate;
    }

    public Long getTotalBlockTime() {
        return totalBlockTime;
    }

    public void setTotalBlockTime(Long totalBlockTime) {
        this.totalBlockTime = totalBlockTime;
    }

    public Long getTotalProcessTime() {
        return totalProcessTime;
    }

    public void setTotalProcessTime(Long totalProcessTime) {
        this.totalProcessTime = totalProcessTime;
    }

    /** Share of the time slot (an hour) spent processing requests, e.g. "12.50%". */
    public String getProcessRate() {
        return processRate;
    }

    public void setProcessRate(String processRate) {
        this.processRate = processRate;
    }
}
