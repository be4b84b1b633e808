/*
 * Holds one settlement account record as a mutable bean with no logic beyond plain field access.
 * Each setter stores its argument as given, and each getter returns the stored field. Nothing
 * validates or links the fields, so callers may fill them in any order.
 */
package kd.ebg.aqap.common.model.entity.settleBankAccNo;

import java.time.LocalDateTime;

public class SettleBankAccNoEntity {
    /**
     * A primitive long, so an instance whose id was never set reads 0 rather than null.
     */
    private long id;
    private String creatorid;
    private String modifierid;
    /**
     * modifytime and createtime are LocalDateTime values with no zone or offset attached.
     */
    private LocalDateTime modifytime;
    private LocalDateTime createtime;
    /**
     * Also primitive, so a fresh instance reports 0 until setEnable runs.
     */
    private int enable;
    /**
     * Every new instance starts with status "A"; setStatus replaces it with any value, null
     * included.
     */
    private String status = "A";
    private String bankKey;
    private String settleAccno;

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

    public String getSettleAccno() {
        return settleAccno;
    }

    public void setSettleAccno(String settleAccno) {
        this.settleAccno = settleAccno;
    }

}
