/*
 * Base class that gives records an insert time and an update time as LocalDateTime fields with no
 * zone. Both stay null until set, because nothing here fills them in automatically.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Base for records that carry their own insert and update time.
 */
public class AuditEntity implements Serializable {
    /**
     * Setting updateTime leaves insertTime unchanged, and nothing checks the order of the two.
     */
    private LocalDateTime insertTime;
    private LocalDateTime updateTime;

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
