/*
 * Loads the detail field configuration for one bank version and interface from
 * aqap_detail_field_config. The query returns one row per detail field entry. Header values come
 * from the first row, and the field numbers of all rows are joined, in sequence order, into one
 * string.
 */
package kd.ebg.aqap.common.model.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.DetailFieldConf;

import org.springframework.stereotype.Component;

@Component
public class DetailFieldConfRepository {

    /**
     * Select list includes entry columns, which makes the query return one row per
     * aqap_detail_field entry instead of one per configuration.
     */
    public static String ENTITY_NAME = "aqap_detail_field_config";

    public static String SELECT_PROPERTIES = new StringBuilder()
            .append("id,")
            .append("number, ")
            .append("name, ")
            .append("group.name, ")
            .append("group.number, ")
            .append("detail_interface.bank_code, ")
            .append("split,")
            .append("aqap_detail_field.seq,")
            .append("aqap_detail_field.detail_field.number")
            .toString();

    public DetailFieldConf findByBankVersionAndInterface(String bankVersion, String detailInterface) {
        DetailFieldConf detailFieldConf = null;
        // Ordering by entry seq ascending fixes the order in which field numbers are joined below.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, SELECT_PROPERTIES,
                new QFilter[]{new QFilter("group.number", "=", bankVersion),
                        new QFilter("detail_interface.bank_code", "=", detailInterface)}, "aqap_detail_field.seq asc");
        // No matching rows leaves the result null.
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            DynamicObject dynamicObject = dynamicObjects.get(0);
            detailFieldConf = new DetailFieldConf();
            detailFieldConf.setId(dynamicObject.getLong("id"));
            detailFieldConf.setBankVersion(dynamicObject.getString("group.number"));
            detailFieldConf.setDetailInterface(dynamicObject.getString("detail_interface.bank_code"));
            detailFieldConf.setSplit(dynamicObject.getString("split"));
            // The separator goes after every number. Entries A, B, C with split "," give "A,B,C,"
            // with a trailing comma.
            StringBuilder sb = new StringBuilder();
            for (int i = 0;  i< dynamicObjects.size();i++) {
                DynamicObject dynamicObj = dynamicObjects.get(i);
                sb.append(dynamicObj.getString("aqap_detail_field.detail_field.number"))
                .append(detailFieldConf.getSplit());
            }
            detailFieldConf.setDetailFields(sb.toString());
        }
        return detailFieldConf;
    }
}
