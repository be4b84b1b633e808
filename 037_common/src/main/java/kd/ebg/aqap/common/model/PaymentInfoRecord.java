/*
 * Holds a payment's submission record as a serializable bean: an id, the first and latest times,
 * and a count of updates. Every accessor only stores and returns its field, with no validation or
 * defaults.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Per-payment submission record (aqap_bd_payment_record): when it was first sent and how often
 * it was updated.
 */
public class PaymentInfoRecord implements Serializable {
    private String id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * updateCount is an Integer, not an int, so it is null until set, and code that adds one to it
     * must handle null first.
     */
    private Integer updateCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }
}
