/*
 * Mutable holder for one receipt JSON record: an id, customNo, the receiptDetailId it belongs to,
 * the JSON text itself, and its creation and modification times. Each field has a plain getter and
 * setter with no validation or defaults, so any field stays null until it is set.
 */
package kd.ebg.aqap.common.model.receipt;

import java.time.LocalDateTime;

public class ReceiptJson {

    private Long id;
    private String customNo;
    private String receiptDetailId;
    private String json;
    /**
     * Both timestamps are LocalDateTime values with no zone, so they carry whatever local clock
     * the writer used.
     */
    private LocalDateTime modifytime;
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

    public String getReceiptDetailId() {
        return receiptDetailId;
    }

    public void setReceiptDetailId(String receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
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
