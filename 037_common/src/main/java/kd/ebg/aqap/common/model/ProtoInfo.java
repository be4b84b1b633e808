/*
 * Holds one agreement record in a serializable bean: an id, a credit code and an int type, with
 * plain accessors.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * A customer agreement (protocol) record looked up by credit code and type.
 */
public class ProtoInfo implements Serializable {
    private String id;
    private String creditCode;
    /**
     * type is primitive, so it reads 0 until set.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
