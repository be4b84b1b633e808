package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class EBJobBean extends kd.ebg.aqap.common.quartz.bean.EBJobBean {
}
