/*
 * Persists the JSON form of trade details in aqap_detail_json, linked to a bank version, and maps
 * rows to and from TradeDetailJson. Every write passes through packCurrentInfo, which creates or
 * refills a row, stamps times and resolves the bank-version reference through
 * BankVersionRepository taken from the Spring context. Reads go through toCurrentInfo. save and
 * saveAll insert, update reloads the stored row by id before refilling it, and deletes work by
 * primary id or in bulk by detail id in pages of 1000.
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
import kd.ebg.aqap.common.model.receipt.TradeDetailJson;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class TradeDetailJsonRepository {

    private static final String DETAILINFO_ENTITY = "aqap_detail_json";
    /**
     * bank_version.number is read through the reference, so each row carries the version number
     * without a separate load of the version.
     */
    private static final String SELECT_ALL_PROPERTIES = "id,custom_id,aqap_detail_id,json,json_tag," +
            "bank_version.number,modifytime,createtime";

    /**
     * Returns the saved copy converted back, so the caller gets the id assigned on save.
     */
    public TradeDetailJson save(TradeDetailJson info) {
        DynamicObject dynamicObject = packCurrentInfo(null, info);
        DynamicObject[] resultArray = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        TradeDetailJson receiptJson = toCurrentInfo(resultArray[0]);
        return receiptJson;
    }

    /**
     * Packs every item first and then saves them in one call; the returned list follows the order
     * of the saved array. Packing costs one bank-version lookup per item.
     */
    public List<TradeDetailJson> saveAll(List<TradeDetailJson> infos) {
        List<TradeDetailJson> tradeDetailJsonList = new ArrayList<>(infos.size());
        List<DynamicObject> dynamicObjectList = new ArrayList<>(infos.size());
        for (TradeDetailJson info : infos) {
            DynamicObject dynamicObject = packCurrentInfo(null, info);
            dynamicObjectList.add(dynamicObject);
        }
        DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]);
        DynamicObject[] resultArray = (DynamicObject[]) SaveServiceHelper.save(dynamicObjects);
        for (DynamicObject dy : resultArray) {
            TradeDetailJson receiptJson = toCurrentInfo(dy);
            tradeDetailJsonList.add(receiptJson);
        }
        return tradeDetailJsonList;
    }


    /**
     * createtime keeps its stored value; modifytime, content, detail id, customer and bank version
     * are reset from info.
     */
    public void update(TradeDetailJson info) {
        DynamicObject dynamicObject = findOneById(info.getId());
        dynamicObject = packCurrentInfo(dynamicObject, info);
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

    public void delete(TradeDetailJson info) {
        long id = info.getId();
        QFilter filter = QFilter.of("id=?", new Object[]{id});
        DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
    }

    /**
     * The ids are detail ids matched against aqap_detail_id, not primary keys.
     */
    public void batchDeleteByDetailIds(List<String> ids) {
        if (ids != null && ids.size() > 0) {
            // delete in pages so each IN clause stays bounded
            int pageSize = 1000;
            if (ids.size() <= pageSize) {
                QFilter filter = new QFilter("aqap_detail_id", "in", ids);
                DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
            } else {
                int count = ids.size();
                // Rounds up the page count: 1000 ids take the single-filter branch above, while
                // 1001 ids give 1 + 1 = 2 pages, the second holding only index 1000.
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
                    QFilter filter = new QFilter("aqap_detail_id", "in", deleteIds);
                    DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
                }
            }
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public TradeDetailJson findById(long id) {
        DynamicObject dynamicObject = findOneById(id);

        if (dynamicObject != null) {
            TradeDetailJson receiptInfo = toCurrentInfo(dynamicObject);
            return receiptInfo;
        }
        return null;
    }

    /**
     * Returns the raw entity, which update refills and saves.
     */
    public DynamicObject findOneById(long id) {
        QFilter filter = QFilter.of("id=?", new Object[]{id});
        DynamicObject dynamicObject = BusinessDataServiceHelper.
                loadSingle(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return dynamicObject;
    }

    /**
     * Loads one row through loadSingle, treating the detail id as a lookup key; null is returned
     * when no row matches.
     */
    public TradeDetailJson findByDetailId(String detailId) {

        StringBuilder expression = new StringBuilder();

        List<Object> paramsList = new ArrayList<>(1);

        if (!StringUtils.isEmpty(detailId)) {
            expression.append("aqap_detail_id=?");
            paramsList.add(detailId);
        }


        String expressionStr = expression.toString();


        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());

        DynamicObject dynamicObject = BusinessDataServiceHelper.
                loadSingle(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());

        if (dynamicObject == null) {
            return null;
        }
        TradeDetailJson receiptInfo = toCurrentInfo(dynamicObject);
        return receiptInfo;
    }

    /**
     * Each non-empty argument adds one bound condition after the always-true 1=1, so either can be
     * left empty. With only a customer id the filter is "1=1 and custom_id=?", and with both empty
     * every row is loaded. bankVersionId is compared with the version's number, not its primary
     * key.
     */
    public List<TradeDetailJson> findListByCustomIdAndBankVersionId(
            String customId, String bankVersionId) {

        StringBuilder expression = new StringBuilder();

        List<TradeDetailJson> tradeDetailJsonList = new ArrayList<>(1);

        List<Object> paramsList = new ArrayList<>(1);
        expression.append("1=1");

        if (!StringUtils.isEmpty(customId)) {
            expression.append(" and custom_id=?");
            paramsList.add(customId);
        }
        if (!StringUtils.isEmpty(bankVersionId)) {
            expression.append(" and bank_version.number=?");
            paramsList.add(bankVersionId);
        }
        String expressionStr = expression.toString();
        QFilter filter = QFilter.of(expressionStr, paramsList.toArray());
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.
                load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            TradeDetailJson tradeDetailJson = toCurrentInfo(dynamicObject);
            tradeDetailJsonList.add(tradeDetailJson);
        }
        return tradeDetailJsonList;
    }


    /**
     * Maps custom_id to customNo, aqap_detail_id to detailId and the referenced version number to
     * bankVersionId, converting both times from Date to LocalDateTime.
     */
    private TradeDetailJson toCurrentInfo(DynamicObject dynamicObject) {
        TradeDetailJson info = new TradeDetailJson();
        info.setId(dynamicObject.getLong("id"));
        info.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        info.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        info.setCustomNo(dynamicObject.getString("custom_id"));
        info.setDetailId(dynamicObject.getString("aqap_detail_id"));
        info.setBankVersionId(dynamicObject.getString("bank_version.number"));
        // The content is kept in json_tag, where packCurrentInfo writes it.
        info.setJson(dynamicObject.getString("json_tag"));

        return info;
    }

    /**
     * A null row means insert, with createtime set to now; otherwise the loaded row keeps its
     * createtime and takes its id from info.
     */
    private DynamicObject packCurrentInfo(DynamicObject dynamicObject, TradeDetailJson info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(DETAILINFO_ENTITY);
            dynamicObject.set("createtime", new Date());
        } else {
            dynamicObject.set("id", info.getId());
        }
        dynamicObject.set("modifytime", new Date());
        dynamicObject.set("custom_id", info.getCustomNo());
        dynamicObject.set("aqap_detail_id", info.getDetailId());
        dynamicObject.set("json_tag", info.getJson());

        // The repository is looked up in the Spring context on each call rather than injected, and
        // the loaded version object is stored as the bank_version reference; the id passed must be
        // one that loadDynamicObjectByBankVersionID accepts.
        BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
        DynamicObject bankVersion = bankVersionRepository.loadDynamicObjectByBankVersionID(info.getBankVersionId());
        dynamicObject.set("bank_version", bankVersion);

        return dynamicObject;
    }

}
