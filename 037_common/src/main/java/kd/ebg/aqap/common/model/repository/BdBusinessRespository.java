/*
 * Keeps financing product attributes as key-value rows in aqap_bd_business, one row per attribute
 * key for a product code (billno) and bank version, always tagged FINANCING and FINANCING_DETAIL.
 * Reads group the rows back into FinancingBankField lists by product code. Writes go through
 * packFinancingBusinessInfo, which both fills new rows and refreshes loaded ones. insertOrUpdate
 * merges a product's fields with existing rows, insertAll and insertAllBankFiles only insert, and
 * the delete methods clear rows by version with or without a product code.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingBankField;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BdBusinessRespository {

    private String ENTITY = "aqap_bd_business";
    /**
     * Columns loaded by the read paths; transFinancingBankField uses only attr_key, attr_value and
     * attr_name.
     */
    private String SELECT_PROPERTIES = "id,billno,bank_version_id,attr_key,attr_value,attr_name,"
            + "business_type,business_detail,custom_id,modifytime";

    /**
     * Groups attribute rows by billno. A product code with no rows is absent from the map, and no
     * matches at all give an empty map. Both filters apply together, so only financing detail rows
     * of the given version come back.
     */
    public Map<String, List<FinancingBankField>> findFinancingByProductCodeInAndBankVersionID(List<String> productCodes, String bankVersionID) {
        Map<String, List<FinancingBankField>> group = new HashMap<>(16);
        QFilter[] filters = new QFilter[2];
        filters[0] = new QFilter("billno", "in", productCodes);
        filters[1] = QFilter.of("bank_version_id=? and business_type=? and business_detail=?",
                bankVersionID, "FINANCING", "FINANCING_DETAIL");
        DynamicObjectCollection dynamicObjectCollections = QueryServiceHelper.query(ENTITY, SELECT_PROPERTIES
                , filters);
        if (CollectionUtil.isNotEmpty(dynamicObjectCollections)) {
            for (DynamicObject dynamicObject : dynamicObjectCollections) {
                String productCode = dynamicObject.getString("billno");
                if (group.get(productCode) == null) {
                    List<FinancingBankField> bankFields = new ArrayList<>(16);
                    bankFields.add(transFinancingBankField(dynamicObject));
                    group.put(productCode, bankFields);
                } else {
                    group.get(productCode).add(transFinancingBankField(dynamicObject));
                }
            }
        }
        return group;
    }

    // 数据库存在，更新，否则新增直接save
    public void insertOrUpdate(FinancingProductDetail detail) {
        // A null or empty field list does nothing. Keys go into a list for the in-filter and into
        // a map for matching loaded rows; if two fields share a key, the map keeps the later one.
        if (CollectionUtil.isNotEmpty(detail.getBankFields())) {
            List<String> keys = new ArrayList<>(16);
            Map<String, FinancingBankField> map = new HashMap<>(16);
            List<FinancingBankField> addList = detail.getBankFields();
            for (FinancingBankField financingBankField : addList) {
                keys.add(financingBankField.getKey());
                map.put(financingBankField.getKey(), financingBankField);
            }
            QFilter[] qFilters = new QFilter[2];
            qFilters[0] = QFilter.of("bank_version_id=? and billno=? and business_type=? and business_detail=?",
                    detail.getBankVersionID(), detail.getProductCode(), "FINANCING", "FINANCING_DETAIL");
            qFilters[1] = new QFilter("attr_key", "in", keys);
            DynamicObject[] objects = BusinessDataServiceHelper.load(ENTITY, SELECT_PROPERTIES, qFilters);
            if (objects != null && objects.length > 0) {
                List<DynamicObject> updateList = new ArrayList<>(16);
                for (int i = 0; i < objects.length; i++) {
                    // Each loaded row whose attr_key matches is refreshed from its field, and that
                    // field is removed from addList. Because addList is the detail's own list, the
                    // caller's detail loses the matched fields. Example: fields A, B and C with
                    // stored rows for A and C update A and C and leave B to insert.
                    FinancingBankField financingBankField = map.get(objects[i].getString("attr_key"));
                    if (financingBankField != null) {
                        updateList.add(packFinancingBusinessInfo(objects[i], financingBankField, detail.getProductCode(), detail.getBankVersionID()));
                        addList.remove(financingBankField);
                    }
                }
                if (CollectionUtil.isNotEmpty(updateList)) {
                    SaveServiceHelper.save(updateList.toArray(new DynamicObject[updateList.size()]));
                }
            }
            // Whatever remains in addList is inserted as new rows, which is every field when no
            // stored rows exist.
            insertAllBankFiles(addList, detail.getProductCode(), detail.getBankVersionID());
        }
    }

    public void deleteFinancingBusinessByBankVersionIDAndProductCode(String bankVersionID, String productCode) {
        // Removes only the financing detail rows of one product under the version.
        DeleteServiceHelper.delete(ENTITY, QFilter.of("bank_version_id=? and billno=? and business_type=? and business_detail=?",
                bankVersionID, productCode, "FINANCING", "FINANCING_DETAIL").toArray());
    }

    public void deleteFinancingBusinessByBankVersionID(String bankVersionID) {
        // Removes the financing detail rows of every product under the version.
        DeleteServiceHelper.delete(ENTITY, QFilter.of("bank_version_id=? and business_type=? and business_detail=?",
                bankVersionID, "FINANCING", "FINANCING_DETAIL").toArray());
    }

    /**
     * Always inserts new rows, even when rows with the same keys exist; an empty or null list
     * saves nothing.
     */
    public void insertAllBankFiles(List<FinancingBankField> financingBankFields, String productCode, String bankVersionID) {
        if (CollectionUtil.isNotEmpty(financingBankFields)) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
            for (FinancingBankField financingBankField : financingBankFields) {
                dynamicObjectList.add(packFinancingBusinessInfo(null, financingBankField, productCode, bankVersionID));
            }
            SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
        }
    }

    public void insertAll(List<FinancingProductDetail> detailInfos) {
        if (detailInfos != null && detailInfos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
            for (FinancingProductDetail detail : detailInfos) {
                if (!CollectionUtils.isEmpty(detail.getBankFields())) {
                    for (FinancingBankField financingBankField : detail.getBankFields()) {
                        dynamicObjectList.add(packFinancingBusinessInfo(null, financingBankField, detail.getProductCode(),
                                detail.getBankVersionID()));
                    }
                }
                // A batch is flushed once at least 10000 objects collect, checked only after each
                // whole detail, so a batch can exceed that size: two details of 6000 fields flush
                // 12000 at once. The final save writes the remainder.
                if (dynamicObjectList.size() >= 10000) {
                    SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
                    dynamicObjectList.clear();
                }
            }
            SaveServiceHelper.save(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
        }
    }

    private FinancingBankField transFinancingBankField(DynamicObject dynamicObject) {
        FinancingBankField financingBankField = new FinancingBankField();
        financingBankField.setKey(dynamicObject.getString("attr_key"));
        financingBankField.setValue(dynamicObject.getString("attr_value"));
        financingBankField.setName(dynamicObject.getString("attr_name"));
        return financingBankField;
    }

    /**
     * A null object yields a new row with createtime set, while a loaded row keeps its createtime,
     * and modifytime is set to now on every call. billno, attr_value and attr_name are trimmed but
     * attr_key is not, and insertOrUpdate matches on the raw key.
     */
    private DynamicObject packFinancingBusinessInfo(DynamicObject dynamicObject, FinancingBankField bankField, String productCode, String bankVersionID) {
        Date date = new Date();
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            dynamicObject.set("createtime", date);
        }
        dynamicObject.set("billno", StringUtils.trim(productCode));
        dynamicObject.set("bank_version_id", bankVersionID);
        dynamicObject.set("attr_key", bankField.getKey());
        dynamicObject.set("attr_value", StringUtils.trim(bankField.getValue()));
        dynamicObject.set("attr_name", StringUtils.trim(bankField.getName()));
        dynamicObject.set("business_type", "FINANCING");
        dynamicObject.set("business_detail", "FINANCING_DETAIL");
        dynamicObject.set("modifytime", date);

        return dynamicObject;
    }


}
