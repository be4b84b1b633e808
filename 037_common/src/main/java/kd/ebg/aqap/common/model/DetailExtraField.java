/*
 * Carries one configured extra field as a mutable bean whose getters and setters read and write
 * each field unchanged, with no validation or defaults. All fields start null; modifytime is the
 * only non-String field and is a LocalDateTime with no zone.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * An extra field a customer configured for the detail interface of a bank version
 * (detail_extra_field_r, numbered "<bankVersionID>|<extraField>").
 */
public class DetailExtraField implements Serializable {
    /**
     * Held as one String; nothing in this class builds it from its parts or splits it, so callers
     * keep the composite form consistent themselves.
     */
    private String number;
    private String custom_id;
    private String detail_interface;
    private String extra_field;
    private String spare;
    private String updatename;
    private LocalDateTime modifytime;
    private String des;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getDetail_interface() {
        return detail_interface;
    }

    public void setDetail_interface(String detail_interface) {
        this.detail_interface = detail_interface;
    }

    public String getExtra_field() {
        return extra_field;
    }

    public void setExtra_field(String extra_field) {
        this.extra_field = extra_field;
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getUpdatename() {
        return updatename;
    }

    public void setUpdatename(String updatename) {
        this.updatename = updatename;
    }

    public LocalDateTime getModifytime() {
        return modifytime;
    }

    /**
     * Stores the time as given; it is not set automatically when other fields change.
     */
    public void setModifytime(LocalDateTime modifytime) {
        this.modifytime = modifytime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
