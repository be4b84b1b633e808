package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class PropertyConfigItemInfo extends kd.ebg.aqap.common.framework.info.PropertyConfigItemInfo {
}
