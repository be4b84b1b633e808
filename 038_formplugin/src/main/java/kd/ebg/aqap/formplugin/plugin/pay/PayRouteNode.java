/*
 * Mutable holder for one node of a route search result. It has no logic, and each field keeps
 * whatever its setter was given; strings stay null and level and timestamp stay zero until set.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

/**
 * One node of a pay route chain as shown in the route search result.
 */
public class PayRouteNode {
    private String id;
    /**
     * Nothing here checks that it names another node's id; any chain exists only in how callers
     * fill these fields.
     */
    private String parentId;
    private String bankVerion;
    private int level;
    private String data;
    private String name;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBankVerion() {
        return bankVerion;
    }

    public void setBankVerion(String bankVerion) {
        this.bankVerion = bankVerion;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
