package kd.ebg.aqap.formplugin.pojo.bizinfo;

/**
 * One property config item as the framework info reports it (read back from its JSON).
 */
public class PropertyConfigItemInfo extends kd.ebg.aqap.common.framework.info.PropertyConfigItemInfo {
}
