package kd.ebg.aqap.formplugin.pojo.received;

public class DtoConfigInfo {
}
