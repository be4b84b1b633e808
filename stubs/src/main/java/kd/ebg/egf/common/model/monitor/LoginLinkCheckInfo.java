/* Stand-in for the gateway framework library (kd.ebg.egf): one check of a bank login's link to its front machine. */
package kd.ebg.egf.common.model.monitor;

import java.time.LocalDateTime;

public class LoginLinkCheckInfo implements Comparable<LoginLinkCheckInfo> {
    private Long id;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    private LocalDateTime updateTime;
    private LocalDateTime notifyTime;
    private String type;
    private String status;
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(LocalDateTime notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Older checks first.
     */
    @Override
    public int compareTo(LoginLinkCheckInfo other) {
        if (updateTime == null || other.updateTime == null) {
            return updateTime == null ? (other.updateTime == null ? 0 : -1) : 1;
        }
        return updateTime.compareTo(other.updateTime);
    }
}
