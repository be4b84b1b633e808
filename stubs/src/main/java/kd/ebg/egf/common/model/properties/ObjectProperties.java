/* Stand-in for the gateway framework library (kd.ebg.egf): one stored property value (entity aqap_object_properties). */
package kd.ebg.egf.common.model.properties;

public class ObjectProperties {
    private ObjectPropertiesKey key;
    private String attrValue;
    private String desc;

    public ObjectPropertiesKey getKey() {
        return key;
    }

    public void setKey(ObjectPropertiesKey key) {
        this.key = key;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
