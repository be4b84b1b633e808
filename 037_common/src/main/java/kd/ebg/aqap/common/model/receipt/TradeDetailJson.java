/*
 * Holds one saved detail's bank JSON text in a plain, non-Serializable bean. Alongside it are a
 * Long id, the custom number, the detail id, the bank version id and the modify and create times,
 * and the accessors only store and return values.
 */
package kd.ebg.aqap.common.model.receipt;

import java.time.LocalDateTime;

/**
 * The raw JSON the bank returned for one saved detail (aqap_detail_json), keyed by detail id.
 */
public class TradeDetailJson {
    /**
     * id is a Long wrapper, so it is null until set, unlike the primitive long ids of the keyword
     * entities.
     */
    private Long id;
    private String customNo;
    private String detailId;
    private String bankVersionId;
    /**
     * json is kept as an unparsed string, and nothing here checks that it is valid JSON.
     */
    private String json;
    private LocalDateTime modifytime;
    /**
     * Neither time is filled automatically, so both stay null unless set.
     */
    private LocalDateTime createtime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomNo() {
        return customNo;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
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
}
