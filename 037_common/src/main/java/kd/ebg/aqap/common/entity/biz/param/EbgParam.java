package kd.ebg.aqap.common.entity.biz.param;

import java.io.Serializable;

/**
 * A configurable parameter of a bank version: its key and display name.
 */
public class EbgParam implements Serializable {
    /**
     * There are no setters, so both values are fixed by the constructor. Null is accepted for
     * either.
     */
    private String paramKey;
    private String paramName;

    public EbgParam(String paramKey, String paramName) {
        this.paramKey = paramKey;
        this.paramName = paramName;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getParamName() {
        return paramName;
    }
}
