/*
 * Plain holder for one routing rule: the field to test, the value to compare it with, and the
 * match type kept as text rather than as a RouteMatchType constant.
 */
package kd.ebg.aqap.common.framework.route;

public class RouteMeta {
    private String matchFieldName;
    private String matchFieldValue;
    private String matchType;

    public String getMatchFieldName() {
        return matchFieldName;
    }

    public void setMatchFieldName(String matchFieldName) {
        this.matchFieldName = matchFieldName;
    }

    public String getMatchFieldValue() {
        return matchFieldValue;
    }

    public void setMatchFieldValue(String matchFieldValue) {
        this.matchFieldValue = matchFieldValue;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }
}
