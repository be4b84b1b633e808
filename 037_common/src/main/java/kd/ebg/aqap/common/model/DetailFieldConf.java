package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * Layout of non-structured detail text for a bank version and detail interface: the field numbers
 * in order, each followed by the separator.
 */
public class DetailFieldConf implements Serializable {
    /**
     * Boxed, so it is null until set.
     */
    private Long id;
    private String bankVersion;
    private String detailInterface;
    /**
     * The separator is written after every field number, including the last one.
     */
    private String split;
    /**
     * The field numbers are listed in order, each followed by split. With split "," and fields 1,
     * 3 and 5, the value is "1,3,5,".
     */
    private String detailFields;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getDetailInterface() {
        return detailInterface;
    }

    public void setDetailInterface(String detailInterface) {
        this.detailInterface = detailInterface;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getDetailFields() {
        return detailFields;
    }

    public void setDetailFields(String detailFields) {
        this.detailFields = detailFields;
    }
}
