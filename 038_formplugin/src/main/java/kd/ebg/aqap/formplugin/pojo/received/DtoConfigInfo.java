package kd.ebg.aqap.formplugin.pojo.received;

/**
 * A config value sent in to be checked: which config (ID and property name), which item, what
 * value.
 */
public class DtoConfigInfo {
    /**
     * propertyConfigID and propertyName pick the config, attrKey picks the item in it. The value
     * stays text whatever the item's type.
     */
    private String propertyConfigID;
    private String propertyName;
    private String attrKey;
    private String value;

    public String getPropertyConfigID() {
        return propertyConfigID;
    }

    public void setPropertyConfigID(String propertyConfigID) {
        this.propertyConfigID = propertyConfigID;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
