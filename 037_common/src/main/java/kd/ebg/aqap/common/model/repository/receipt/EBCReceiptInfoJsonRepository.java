/*
 * Persists the JSON form of receipt details in ebc_receipt_json and maps rows to and from
 * ReceiptJson. Writes go through packDetailInfo, which either creates a row or refills a loaded
 * one and stamps times; reads go through toEBCReceiptJson. update depends on findOneById to fetch
 * the stored row first. Deletes work by primary id, or in bulk by receipt detail id in pages of
 * 1000.
 */
package kd.ebg.aqap.common.model.repository.receipt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.receipt.ReceiptJson;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class EBCReceiptInfoJsonRepository {

    private String DETAILINFO_ENTITY = "ebc_receipt_json";
    /**
     * toEBCReceiptJson reads each of these fields, so a newly mapped column has to be listed here
     * too.
     */
    private String SELECT_ALL_PROPERTIES = "id,custom_id,receipt_detail_id,json,modifytime,createtime";

    /**
     * Packs a brand-new row, so createtime and modifytime both become now; the saved copy returned
     * by the helper is converted back, which gives the caller the id assigned on save.
     */
    public ReceiptJson save(ReceiptJson info) {
        DynamicObject dynamicObject = packDetailInfo(null, info);
        DynamicObject[] resultArray = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        ReceiptJson receiptJson = toEBCReceiptJson(resultArray[0]);
        return receiptJson;
    }


    /**
     * Reloads the stored row by id and refills it, so createtime keeps its stored value while
     * modifytime is reset.
     */
    public void update(ReceiptJson info) {
        DynamicObject dynamicObject = findOneById(info.getId());
        dynamicObject = packDetailInfo(dynamicObject, info);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});

    }

    /**
     * A null id is skipped rather than sent as a filter.
     */
    public void deleteById(Long id) {
        if (id != null) {
            QFilter filter = QFilter.of("id=?", new Object[]{id});
            DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
        }
    }

    public void delete(ReceiptJson info) {
        long id = info.getId();
        QFilter filter = QFilter.of("id=?", new Object[]{id});
        DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
    }

    /**
     * The ids are receipt detail ids matched against receipt_detail_id, not primary keys.
     */
    public void batchDeleteByDetailIds(List<String> ids) {
        if (ids != null && ids.size() > 0) {
            // delete in pages so each IN clause stays bounded
            int pageSize = 1000;
            if (ids.size() <= pageSize) {
                QFilter filter = new QFilter("receipt_detail_id", "in", ids);
                DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
            } else {
                int count = ids.size();
                // Rounds up: 2500 ids give 2 full pages plus one, so 3 pages covering indexes
                // 0-1000, 1000-2000 and 2000-2500; exactly 2000 ids give 2 pages.
                int page = (count % pageSize == 0) ? (count / pageSize) : (count / pageSize + 1);
                for (int i = 0; i < page; i++) {
                    int startIndex = i * pageSize;
                    int endIndex = (i + 1) * pageSize;
                    int initCapacity = pageSize;
                    // The last page may be short, so its end is clipped to the list size.
                    if (i == page - 1) {
                        endIndex = count;
                        initCapacity = count - startIndex;
                    }
                    List<String> deleteIds = new ArrayList<>(initCapacity);
                    // subList is a view over ids, not a copy, so each filter gets a slice of at
                    // most 1000 entries.
                    deleteIds = ids.subList(startIndex, endIndex);
                    QFilter filter = new QFilter("receipt_detail_id", "in", deleteIds);
                    DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
                }
            }
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public ReceiptJson findById(long id) {
        DynamicObject dynamicObject = findOneById(id);

        if (dynamicObject != null) {
            ReceiptJson receiptInfo = toEBCReceiptJson(dynamicObject);
            return receiptInfo;
        }
        return null;
    }

    /**
     * Returns the raw entity, which update refills and saves.
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", new Object[]{id});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObject;
    }

    /**
     * Loads one row through loadSingle, treating the detail id as a lookup key; null is returned
     * when no row matches.
     */
    public ReceiptJson findByReceiptDetailId(String receiptDetailId) {

        StringBuilder expression = new StringBuilder();

        List<Object> paramsList = new ArrayList<>(1);

        if (!StringUtils.isEmpty(receiptDetailId)) {
            expression.append("receipt_detail_id=?");
            paramsList.add(receiptDetailId);
        }


        String expressionStr = expression.toString();


        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());

        if (dynamicObject == null) {
            return null;
        }

        ReceiptJson receiptInfo = toEBCReceiptJson(dynamicObject);
        return receiptInfo;
    }

    /**
     * Times are converted from Date to LocalDateTime, and custom_id is copied into the customNo
     * field.
     */
    private ReceiptJson toEBCReceiptJson(DynamicObject dynamicObject) {
        ReceiptJson info = new ReceiptJson();
        info.setId(dynamicObject.getLong("id"));
        info.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        info.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        info.setCustomNo(dynamicObject.getString("custom_id"));
        info.setReceiptDetailId(dynamicObject.getString("receipt_detail_id"));
        info.setJson(dynamicObject.getString("json"));

        return info;
    }

    /**
     * A null row means insert: a fresh object gets createtime now. A loaded row keeps its
     * createtime and takes its id from info. Both paths set modifytime and the three content
     * fields.
     */
    private DynamicObject packDetailInfo(DynamicObject dynamicObject, ReceiptJson info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(DETAILINFO_ENTITY);
            dynamicObject.set("createtime", new Date());
        } else {
            dynamicObject.set("id", info.getId());
        }
        dynamicObject.set("modifytime", new Date());
        dynamicObject.set("custom_id", info.getCustomNo());
        dynamicObject.set("receipt_detail_id", info.getReceiptDetailId());
        dynamicObject.set("json", info.getJson());
        return dynamicObject;
    }
}
