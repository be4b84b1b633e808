package kd.ebg.aqap.formplugin.pojo.bizinfo;

/**
 * A bank as the framework info reports it (read back from its JSON).
 */
public class BankInfo extends kd.ebg.aqap.common.framework.info.BankInfo {
}
