/*
 * Record for a keyword that identifies the same bank. It carries creator and modifier ids, create
 * and modify times, an int enable flag and a status. A bank version is linked by its id string.
 * The accessors are plain, with no checks.
 */
package kd.ebg.aqap.common.model.entity.bank;

import java.time.LocalDateTime;

public class SameBankKeyWordEntity {

    /**
     * Primitive type, so an unset id reads 0, not null.
     */
    private long id;
    private String creatorid;
    private String modifierid;
    private LocalDateTime modifytime;
    private LocalDateTime createtime;
    /**
     * An int that starts at 0. The string flags "1" and "0" in CosmicConstants are a different
     * type and do not compare directly with it.
     */
    private int enable;
    /**
     * The only field with a non-null default. It stays "A" until setStatus is called, whereas
     * CosmicConstants.STATUS_AUDITED is "C".
     */
    private String status = "A";
    //银行户名关键字;相同银行关键字
    private String bankKey;
    private String bankVersionId;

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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankKey() {
        return bankKey;
    }

    public void setBankKey(String bankKey) {
        this.bankKey = bankKey;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }
}
