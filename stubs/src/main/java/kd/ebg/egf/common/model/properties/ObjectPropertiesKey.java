/* Stand-in for the gateway framework library (kd.ebg.egf): identifies a stored property: customer, object (e.g. a bank version or account), object kind and attribute. */
package kd.ebg.egf.common.model.properties;

public class ObjectPropertiesKey {
    private String customID;
    private String objectID;
    private String objectName;
    private String attrKey;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }
}
