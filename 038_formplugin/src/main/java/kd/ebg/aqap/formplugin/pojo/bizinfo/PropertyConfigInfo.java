package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class PropertyConfigInfo {
}
