package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class BankInfo extends kd.ebg.aqap.common.framework.info.BankInfo {
}
