package kd.ebg.aqap.formplugin.pojo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * One bar series of the payment amount chart: its caption, the query column it reads and its
 * colour.
 */
public class BusinessAmountGroup {

    public final String groupName;
    public final String fieldName;
    public final String color;

    public BusinessAmountGroup(String groupName, String fieldName, String color) {
        this.groupName = groupName;
        this.fieldName = fieldName;
        this.color = color;
    }

    /** Successful, failed and other payments, in that order. */
    public static List<BusinessAmountGroup> getDefaultGroups() {
        // The order here is the order of the bar series. Each fieldName has to name a column of
        // the chart query.
        List<BusinessAmountGroup> groups = new ArrayList<>(3);
        // Captions load in the current language when the list is built; colours are hex RGB.
        groups.add(new BusinessAmountGroup(ResManager.loadKDString("成功", "BusinessAmountGroup_0", "ebg-aqap-formplugin"),
                "success_count", "#1BA854"));
        groups.add(new BusinessAmountGroup(ResManager.loadKDString("失败", "BusinessAmountGroup_1", "ebg-aqap-formplugin"),
                "fail_count", "#FB2323"));
        groups.add(new BusinessAmountGroup(ResManager.loadKDString("其他", "BusinessAmountGroup_2", "ebg-aqap-formplugin"),
                "other_count", "#FF991C"));
        return groups;
    }
}
