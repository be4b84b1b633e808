/*
 * Mutable holder for one property config read back from framework JSON, with its items in
 * configItems; it has no logic of its own.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

/**
 * A property config (bank version, system or business level) with its items, as the framework
 * info reports it (read back from its JSON).
 */
public class PropertyConfigInfo {
    private String propertyConfigID;
    private String configName;
    private String propertyName;
    private String configDesc;
    /**
     * The list is kept by reference: the setter stores the caller's list and the getter returns
     * it, so changes made through either are seen by both. It stays null until set.
     */
    private List<PropertyConfigItemInfo> configItems;

    public String getPropertyConfigID() {
        return propertyConfigID;
    }

    public void setPropertyConfigID(String propertyConfigID) {
        this.propertyConfigID = propertyConfigID;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String configDesc) {
        this.configDesc = configDesc;
    }

    public List<PropertyConfigItemInfo> getConfigItems() {
        return configItems;
    }

    public void setConfigItems(List<PropertyConfigItemInfo> configItems) {
        this.configItems = configItems;
    }
}
