/*
 * Plain record that pairs a payment's identifiers with a hash string of its data and a creation
 * time. The custom id, the detail sequence id and the bank-side detail sequence id are kept as
 * separate fields. No hashing happens here, and no field is checked or defaulted.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

public class PaymentHash {

    private String id;


    private String customID;

    private String detailSeqID;

    private String bankDetailSeqID;

    /**
     * Stored exactly as given. equals is not overridden, so comparing two records means comparing
     * this string directly.
     */
    private String dataHash;

    private LocalDateTime createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getDataHash() {
        return dataHash;
    }

    public void setDataHash(String dataHash) {
        this.dataHash = dataHash;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
