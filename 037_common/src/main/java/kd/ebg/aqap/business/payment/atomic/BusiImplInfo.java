package kd.ebg.aqap.business.payment.atomic;

import java.util.ArrayList;
import java.util.List;

/**
 * The routing a pretreatment decided for one payment: the pay and query service classes, the key
 * of the package it goes in, and the trace of the decisions that led there.
 */
public class BusiImplInfo {

    private String implName;

    private String queryImplName;

    private String packageKey;

    /**
     * Trace nodes stay in the order they were appended. getNodes hands out the live list, so
     * callers can add to it too.
     */
    private List<String> nodes = new ArrayList<>(8);

    public void appendNode(String node) {
        nodes.add(node);
    }

    public List<String> getNodes() {
        return nodes;
    }

    public String getImplName() {
        return implName;
    }

    public void setImplName(String implName) {
        this.implName = implName;
    }

    public String getQueryImplName() {
        return queryImplName;
    }

    public void setQueryImplName(String queryImplName) {
        this.queryImplName = queryImplName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }
}
