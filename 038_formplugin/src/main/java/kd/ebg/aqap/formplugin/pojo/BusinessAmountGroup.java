package kd.ebg.aqap.formplugin.pojo;

public class BusinessAmountGroup {
}
