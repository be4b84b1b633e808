package kd.ebg.aqap.formplugin.plugin.pay;

public enum PayRuleConditionEnum {
    ;
}
