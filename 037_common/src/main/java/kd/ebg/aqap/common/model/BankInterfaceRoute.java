/*
 * Holds one routing rule for an interface of a bank version: the key it is stored under, the name
 * of the implementation class to use, three type-and-value pairs for the sub business type, use
 * and explanation fields, and extData with further rules. It only stores these strings; nothing
 * here performs any matching.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * Names the implementation class to use for an interface of a bank version, and the request field
 * (sub business type, use, explanation, or extData rules) the route applies to.
 */
public class BankInterfaceRoute implements Serializable {
    /**
     * Identifies the customer, bank version and interface this route belongs to; it is null until
     * set.
     */
    private BankInterfaceRouteKey key;
    /**
     * Stored as a name only; nothing here loads the class or checks that it exists.
     */
    private String className;
    /**
     * Paired with subBizMatchValue; the allowed type strings are not defined in this class.
     */
    private String subBizMatchType;
    private String subBizMatchValue;
    /**
     * The second pair, for the use field, kept separate from the sub business pair.
     */
    private String useMatchType;
    private String useMatchValue;
    /**
     * The third pair, for the explanation field; it has the same shape as the other two.
     */
    private String explanationMatchType;
    private String explanationMatchValue;
    /**
     * JSON array of RouteMeta, all of which must match.
     */
    private String extData;

    public BankInterfaceRouteKey getKey() {
        return key;
    }

    public void setKey(BankInterfaceRouteKey key) {
        this.key = key;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSubBizMatchType() {
        return subBizMatchType;
    }

    public void setSubBizMatchType(String subBizMatchType) {
        this.subBizMatchType = subBizMatchType;
    }

    public String getSubBizMatchValue() {
        return subBizMatchValue;
    }

    public void setSubBizMatchValue(String subBizMatchValue) {
        this.subBizMatchValue = subBizMatchValue;
    }

    public String getUseMatchType() {
        return useMatchType;
    }

    public void setUseMatchType(String useMatchType) {
        this.useMatchType = useMatchType;
    }

    public String getUseMatchValue() {
        return useMatchValue;
    }

    public void setUseMatchValue(String useMatchValue) {
        this.useMatchValue = useMatchValue;
    }

    public String getExplanationMatchType() {
        return explanationMatchType;
    }

    public void setExplanationMatchType(String explanationMatchType) {
        this.explanationMatchType = explanationMatchType;
    }

    public String getExplanationMatchValue() {
        return explanationMatchValue;
    }

    public void setExplanationMatchValue(String explanationMatchValue) {
        this.explanationMatchValue = explanationMatchValue;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
