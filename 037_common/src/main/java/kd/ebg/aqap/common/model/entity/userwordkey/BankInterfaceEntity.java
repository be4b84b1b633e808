/*
 * Describes one bank interface row in a plain bean that is not Serializable. It holds a numeric
 * id, creator and modifier ids with their times, the bank version id, the interface name, a use
 * name, an int enable flag and a status string. The accessors only store and return values, and
 * none of them checks its input.
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

import java.time.LocalDateTime;

/**
 * A bank interface of a bank version whose use field can be mapped from keywords.
 */
public class BankInterfaceEntity {
    /**
     * id is a primitive long, so an unsaved instance reads 0 rather than null, and code that tells
     * new rows from stored rows by null cannot use this field.
     */
    private long id;
    private String creatorid;
    private String modifierid;
    /**
     * modifytime and createtime are LocalDateTime without a zone, and both stay null until set,
     * since nothing here fills them.
     */
    private LocalDateTime modifytime;
    private LocalDateTime createtime;
    private String bankVersionId;
    private String interfaceName;
    private String usename;
    /**
     * enable is an int rather than a boolean, unlike PayControl, so any int value fits, and it
     * reads 0 until set.
     */
    private int enable;
    /**
     * A new instance starts with status "C".
     */
    private String status = "C";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getModifierid() {
        return modifierid;
    }

    public void setModifierid(String modifierid) {
        this.modifierid = modifierid;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getUsename() {
        return usename;
    }

    public void setUsename(String usename) {
        this.usename = usename;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    /**
     * setStatus replaces the "C" default with any value, including null.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
