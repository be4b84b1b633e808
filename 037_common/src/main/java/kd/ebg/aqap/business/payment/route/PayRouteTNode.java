/*
 * Holds one node of the payment route tree as plain fields with getters and setters.
 * PayRouteCollection.transTNodes creates and fills each node. Nodes are linked into the tree only
 * through id and parentId, not through references between node objects.
 */
package kd.ebg.aqap.business.payment.route;

/**
 * One node of the route tree: a decision (payRouteEnum, nodeName) with the value it expects.
 * nodeNameCN and data are the display texts a viewer fills in.
 */
public class PayRouteTNode {

    /**
     * transTNodes sets this to the same value as nodeId. That value is a name-based UUID of the
     * bank version plus the route path up to this node, so routes that share a path prefix get the
     * same id and therefore share the node.
     */
    private String id;
    private String nodeId;
    /**
     * Holds the id of the node one level up; a level-0 node gets an empty string here, not null.
     */
    private String parentId;
    /**
     * Counts the non-blank items before this node on its route, starting at 0. Skipped decisions
     * add nothing and each BUS_CONFIG item adds one, so the level need not match the decision's
     * position in PayRouteEnum.
     */
    private int level;
    private String bankVersionID;
    private PayRouteEnum payRouteEnum;
    /**
     * Holds the decision's column name, except for a BUS_CONFIG item containing '=', where it is
     * the trimmed key before the first '='.
     */
    private String nodeName;
    private String nodeNameCN;
    private String desc;
    private String expectValue;
    /**
     * transTNodes sets this to the same trimmed value as expectValue.
     */
    private String exceptValueCN;
    private String text;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public PayRouteEnum getPayRouteEnum() {
        return payRouteEnum;
    }

    public void setPayRouteEnum(PayRouteEnum payRouteEnum) {
        this.payRouteEnum = payRouteEnum;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeNameCN() {
        return nodeNameCN;
    }

    public void setNodeNameCN(String nodeNameCN) {
        this.nodeNameCN = nodeNameCN;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpectValue() {
        return expectValue;
    }

    public void setExpectValue(String expectValue) {
        this.expectValue = expectValue;
    }

    public String getExceptValueCN() {
        return exceptValueCN;
    }

    public void setExceptValueCN(String exceptValueCN) {
        this.exceptValueCN = exceptValueCN;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
