package kd.ebg.aqap.formplugin.plugin.log;

public class QueryResultBuilderEbg {
}
