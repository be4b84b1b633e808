package kd.ebg.aqap.formplugin.plugin.pay;

public class PayRouteNode {
}
