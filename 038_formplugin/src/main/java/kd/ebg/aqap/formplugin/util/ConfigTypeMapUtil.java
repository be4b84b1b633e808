package kd.ebg.aqap.formplugin.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;

/**
 * Orders the groups of bank login items for display.
 */
public class ConfigTypeMapUtil {

    /**
     * The group names of the map: "default" first, then the groups in the order MetaDataConfigType
     * declares them, then any other group in the map's order.
     */
    public static List<String> sort(Map<String, List<BankLoginInfo>> map) {
        // Capacity is the map's size, since every key lands in the list exactly once.
        List<String> order = new ArrayList<>(map.size());
        if (map.containsKey("default")) {
            order.add("default");
        }
        for (MetaDataConfigType type : MetaDataConfigType.values()) {
            if (map.containsKey(type.getName())) {
                order.add(type.getName());
            }
        }
        for (String type : map.keySet()) {
            // Skips names placed above, so each key appears once; groups unknown to
            // MetaDataConfigType follow in the map's own iteration order.
            if (!order.contains(type)) {
                order.add(type);
            }
        }
        return order;
    }
}
