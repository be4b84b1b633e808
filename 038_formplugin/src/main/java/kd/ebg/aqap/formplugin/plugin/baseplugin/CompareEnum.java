package kd.ebg.aqap.formplugin.plugin.baseplugin;

public enum CompareEnum {
    ;
}
