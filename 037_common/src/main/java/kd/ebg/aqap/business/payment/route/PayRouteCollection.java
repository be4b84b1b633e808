package kd.ebg.aqap.business.payment.route;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The routes of a bank version merged into one tree: routes that took the same decisions share the
 * nodes, and every route ends in its implementation node. The business configuration column may
 * hold several "key=value" items separated by ';', one node each.
 */
public class PayRouteCollection {

    private final List<PayRoute> payRoutes = new ArrayList<>(16);

    public void addPayRoute(PayRoute payRoute) {
        payRoutes.add(payRoute);
    }

    /**
     * @return level (0 at the top) to the nodes of that level by node id
     */
    public Map<Integer, Map<String, PayRouteTNode>> transTNodes() {
        // The TreeMap hands levels back from 0 upwards. Within a level, the LinkedHashMap keeps
        // nodes in the order routes first produced them.
        Map<Integer, Map<String, PayRouteTNode>> levels = new TreeMap<>();
        for (PayRoute route : payRoutes) {
            String parentId = "";
            String path = "";
            int level = 0;
            // The enum's declaration order fixes the nesting. Reordering constants changes every
            // path, node id and level.
            for (PayRouteEnum decision : PayRouteEnum.values()) {
                String value = route.get(decision);
                // Blank decisions add no level, so a node's level counts only the decisions its
                // own route took.
                if (value == null || value.trim().isEmpty()) {
                    continue;
                }
                // Only the business configuration is split on ';'. Empty items, from ";;" or a
                // trailing ';', are skipped below.
                String[] items = decision == PayRouteEnum.BUS_CONFIG ? value.split(";") : new String[]{value};
                for (String item : items) {
                    if (item.trim().isEmpty()) {
                        continue;
                    }
                    String name = decision.getColumn();
                    String expect = item.trim();
                    // An item without '=' keeps the column name "busconf" and the whole item as
                    // its value. Only the first '=' splits, so "a=b=c" gives name "a" and value
                    // "b=c".
                    if (decision == PayRouteEnum.BUS_CONFIG && expect.contains("=")) {
                        name = expect.substring(0, expect.indexOf('=')).trim();
                        expect = expect.substring(expect.indexOf('=') + 1).trim();
                    }
                    path = path + '|' + name + '=' + expect;
                    // A name-based UUID of bank version plus the full path so far, e.g.
                    // "|source=x|impl=y". Routes sharing a prefix get the same ids and merge.
                    String nodeId = UUID.nameUUIDFromBytes((route.getBankVersionID() + path).getBytes(StandardCharsets.UTF_8)).toString();
                    PayRouteTNode node = new PayRouteTNode();
                    node.setId(nodeId);
                    node.setNodeId(nodeId);
                    node.setParentId(parentId);
                    node.setLevel(level);
                    node.setBankVersionID(route.getBankVersionID());
                    node.setPayRouteEnum(decision);
                    node.setNodeName(name);
                    node.setDesc(decision.getDesc());
                    node.setExpectValue(expect);
                    node.setExceptValueCN(expect);
                    node.setText(name + '=' + expect);
                    // On a shared id the first node is kept, so a later route only adds the tail
                    // where it differs.
                    levels.computeIfAbsent(level, k -> new LinkedHashMap<>()).putIfAbsent(nodeId, node);
                    parentId = nodeId;
                    level++;
                }
            }
        }
        return levels;
    }
}
