package kd.ebg.aqap.formplugin.pojo.bizinfo;

/**
 * A scheduled job as the framework info reports it (read back from its JSON).
 */
public class EBJobBean extends kd.ebg.aqap.common.quartz.bean.EBJobBean {
}
