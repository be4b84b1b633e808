/*
 * Reads, writes and deletes bank transaction detail rows of the aqap_bd_detailinfo entity,
 * converting between the platform's DynamicObject rows and DetailInfo objects. Most query methods
 * build QFilter conditions, load rows through BusinessDataServiceHelper and map each row through
 * transDetailInfo. The paged queries also run a separate id-only DataSet query with the same
 * filter to get the total count for PageImpl. Writes go the other way through packDetailInfo,
 * which fills a new or loaded DynamicObject and always sets enable to "1", so the queries that
 * require enable='1' see the row. saveAll also stores each detail's JSON through
 * TradeDetailJsonService, keyed by the saved id. The customer and account range delete calls
 * EBCReceiptInfoJsonRepository.batchDeleteByDetailIds with the matching ids before it deletes the
 * rows.
 */
package kd.ebg.aqap.common.model.repository;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.framework.services.receipt.TradeDetailJsonService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.receipt.TradeDetailJson;
import kd.ebg.aqap.common.model.repository.receipt.EBCReceiptInfoJsonRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.springframework.stereotype.Component;

/**
 * 对明细数据的操作 都在这里
 */
@Component
public class DetailInfoRepository {

    // 表名
    private String DETAILINFO_ENTITY = "aqap_bd_detailinfo";
    /**
     * Property list passed to every load in this class. transDetailInfo reads its fields from this
     * set, so any column it reads must stay in the list. The columns enable, status and detail_id
     * are written by packDetailInfo but are not in this list.
     */
    private String SELECT_ALL_PROPERTIES = "id,acc_name,acc_no,acc_type,agent_acc_bank_name,agent_acc_name,agent_acc_no,"
        + "available_balance,balance,bank_login_id,bank_name,bank_version_id,biz_ref_no,bus_type,credit_amount,currency,"
        + "custom_id,debit_amount,explanation,impl_class_name,insert_time,is_history,kd_flag,opp_acc_name,opp_acc_no,"
        + "opp_bank_name,pay_detail_seq_id,receipt_no,serial_no,sort_id,trans_date,trans_time,trans_type,bank_detail_no,"
        + "unique_seq,unique_version,is_key_repeat,is_confirm,match_node,update_time,use_cn,vouh_no,reversed1,reversed2,"
        + "reversed3,reversed4,reversed_biz_field,reversed_sys_field,transfer_charge,sort_field";

    /**
     * 按id查询
     * @param detailId
     * @return
     */
    public DynamicObject findById(Long detailId) {

        // Returns the raw row rather than a DetailInfo, so callers read fields by property name.
        // The id condition matches at most one row.
        return BusinessDataServiceHelper.loadSingle(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            new QFilter[] {QFilter.of("id=?", new Object[] {detailId})});
    }

    /**
     * 按商户id，账号，币种查询
     * @param customID
     * @param accNo
     * @param currency
     * @param startDate
     * @param endDate
     * @param isKeyRepeat
     * @return
     */
    public List<DetailInfo> findByCustomIDAndAccNoAndCurrencyAndTransDateBetweenAndIsKeyRepeat(String customID, String accNo,
        String currency, LocalDate startDate, LocalDate endDate, Integer isKeyRepeat) {
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        // Customer, account and currency must match exactly, and trans_date must fall in the
        // inclusive range. Only enabled rows match, and packDetailInfo sets enable for every row
        // it writes.
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and trans_date>=? and trans_date<=? and enable='1'",
            new Object[] {customID, accNo, currency, startDate, endDate});
        QFilter isKeyRepeatfilter;
        // Without an isKeyRepeat value the second filter stays null and goes into the array as is.
        // With a value, the Integer is compared as text (1 becomes "1"), which is the
        // String.valueOf form packDetailInfo stores.
        if (isKeyRepeat != null) {
            isKeyRepeatfilter = QFilter.of("is_key_repeat=?", new Object[] {String.valueOf(isKeyRepeat)});
        } else {
            isKeyRepeatfilter = null;
        }

        // Rows come back sorted ascending by sort_field, then by detail_id. sort_field falls back
        // to the id when a detail had none on save.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, new QFilter[] {filter, isKeyRepeatfilter}, "sort_field asc, detail_id asc");
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
        }
        return detailInfos;
    }

    /**
     * 按商户id，银行版本，账号，币种查询
     * @param customID
     * @param bankVersionID
     * @param accNo
     * @param currency
     * @param startDate
     * @param endDate
     * @param pageRequest
     * @param isFromEbgPage 查询是否来自于门户，如果为false，过滤掉关键字重复的数据；为true时按isKeyRepeat过滤
     * @param isKeyRepeat
     * @return
     */
    public Page<DetailInfo> findByCustomIDAndBankVersionIDAndAccNoAndCurrencyAndTransDateBetween(String customID,
        String bankVersionID, String accNo, String currency, LocalDate startDate, LocalDate endDate, Pageable pageRequest, boolean isFromEbgPage, Integer isKeyRepeat) {
        // When the load yields null, this empty PageImpl is returned as is.
        Page<DetailInfo> page = new PageImpl<>();

        List<DetailInfo> detailInfos = new ArrayList<>(1);

        int pageNo = pageRequest.getPageNumber();

        int pageSize = pageRequest.getPageSize();

        StringBuilder sb = new StringBuilder();
        Sort sort = pageRequest.getSort();
        List<Sort.Order> list = sort.toList();
        // Turns the Pageable sort into an order-by string and appends a comma after every order
        // except the last. Example: sort_field ascending and id descending give "sort_field asc,id
        // desc". An unsorted request gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                if (list.get(i).getDirection().isAscending()) {
                    sb.append(list.get(i).getProperty());
                    sb.append(" asc");
                } else {
                    sb.append(list.get(i).getProperty());
                    sb.append(" desc");
                }
            } else {
                if (list.get(i).getDirection().isAscending()) {
                    sb.append(list.get(i).getProperty());
                    sb.append(" asc,");
                } else {
                    sb.append(list.get(i).getProperty());
                    sb.append(" desc,");
                }
            }
        }

        String orderBy = sb.toString();

        StringBuilder str = new StringBuilder();
        str.append("custom_id=? and bank_version_id=? and acc_no=? and currency=? and trans_date>=? and trans_date<=? and enable='1'");
        // Callers outside the portal never see rows flagged as key repeats. Portal callers see all
        // rows, unless isKeyRepeat is given; then they see only rows with that flag value, which
        // is written into the text as a quoted literal.
        if (!isFromEbgPage) {
            str.append(" and is_key_repeat!='1'");
        } else {
            if (isKeyRepeat != null) {
                String key = "'" + isKeyRepeat + "'";
                str.append(" and is_key_repeat=");
                str.append(key);
            }
        }
        // The six parameters bind in order to the six question marks. The is_key_repeat part
        // appended above has no placeholder.
        QFilter filter = QFilter.of(str.toString(),
            new Object[] {customID, bankVersionID, accNo, currency, startDate, endDate});

        // pageNo and pageSize go straight to the platform, so whether pages count from zero or one
        // follows the Pageable implementation.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            filter.toArray(), orderBy, pageNo, pageSize);

        // A second, id-only query with the same filter and no ordering gives the total row count
        // across all pages, which PageImpl needs for its page totals.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), DETAILINFO_ENTITY, "id", filter.toArray(), "");
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
            // The count is taken only when the page load returned an array. The DataSet is closed
            // afterwards in either case.
            long count = ds.count("id", false);
            page = new PageImpl<>(detailInfos, pageRequest, count);

        }
        ds.close();
        return page;

    }

    /**
     * 支持 银行版本，账号，币种，交易日期开始日期，交易日期结束日期查询，条件为空时不过滤
     * @param customID
     * @param bankVersionID
     * @param accNo
     * @param currency
     * @param startDate
     * @param endDate
     * @param isKeyRepeat
     * @param rowQFilters
     * @param pageRequest
     * @return
     */
    public Page<DetailInfo> findByCustomIDAndBankVersionIDAndAccNoAndCurrencyAndTransDateBetweenAllowNull(String customID, String bankVersionID, String accNo, String currency, LocalDate startDate, LocalDate endDate,
                                                                                                          Integer isKeyRepeat, List<QFilter> rowQFilters, Pageable pageRequest) {
        Page<DetailInfo> page = new PageImpl<>();
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        int pageNo = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();

        StringBuilder sb = new StringBuilder();
        Sort sort = pageRequest.getSort();
        List<Sort.Order> list = sort.toList();
        // Unlike the method above, this joins only the sort property names, separated by spaces,
        // with no direction and no commas. Example: orders on sort_field and id give "sort_field
        // id ".
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getProperty()).append(" ");
        }
        String orderBy = sb.toString();


        // Only the customer id and the enabled flag are mandatory. Each other condition is added
        // only when its argument is non-empty or non-null, so passing all nulls returns every
        // enabled row of the customer. Caller-supplied rowQFilters are appended as further
        // conditions.
        List<QFilter> qFilters = new ArrayList<>(16);
        qFilters.add(new QFilter("custom_id", "=", customID));
        qFilters.add(new QFilter("enable", "=", "1"));

        if (CollectionUtil.isNotEmpty(rowQFilters)) {
            qFilters.addAll(rowQFilters);
        }
        if (StringUtils.isNotEmpty(bankVersionID)) {
            qFilters.add(new QFilter("bank_version_id", "=", bankVersionID));
        }
        if (StringUtils.isNotEmpty(accNo)) {
            qFilters.add(new QFilter("acc_no", "=", accNo));
        }
        if (StringUtils.isNotEmpty(currency)) {
            qFilters.add(new QFilter("currency", "=", currency));
        }
        if (startDate != null) {
            qFilters.add(new QFilter("trans_date", ">=", startDate));
        }
        if (endDate != null) {
            qFilters.add(new QFilter("trans_date", "<=", endDate));
        }

        // The flag is compared as text, matching the String.valueOf form that packDetailInfo
        // stores.
        if (isKeyRepeat != null) {
            qFilters.add(new QFilter("is_key_repeat", "=", String.valueOf(isKeyRepeat)));
        }

        // toArray with a 16-slot array returns that same array when the list fits, with null
        // entries after the last filter. With more than 16 filters it returns a new array of the
        // exact size.
        DynamicObject[] dynamicObjects =
            BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, qFilters.toArray(new QFilter[16]),
                orderBy, pageNo, pageSize);
        DataSet dataSet = QueryServiceHelper
            .queryDataSet(this.getClass().getName(), DETAILINFO_ENTITY, "id", qFilters.toArray(new QFilter[16]), "");
        if (dynamicObjects != null) {
            // Bank names are looked up once for the whole page and replace the bank_name stored on
            // each row. A version with no aqap_bank row gets a null name.
            Map<String, String> bankNameMap = getBankNameMap(dynamicObjects);
            for (int i = 0; i < dynamicObjects.length; i++) {
                DetailInfo detailInfo = transDetailInfo(dynamicObjects[i]);
                //获取银行名称
                detailInfo.setBankName(bankNameMap.get(detailInfo.getBankVersionID()));
                detailInfos.add(detailInfo);
            }
            long count = dataSet.count("id", false);
            page = new PageImpl<>(detailInfos, pageRequest, count);
        }
        dataSet.close();
        return page;
    }

    // 获取银行版本与银行名称的Map
    Map<String, String> getBankNameMap(DynamicObject[] dynamicObjects) {
        // The set keeps each bank version once, so a single "in" query covers the page however
        // many rows share a version.
        Set<String> bankVersionIds = new HashSet<>(16);
        for (int i = 0; i < dynamicObjects.length; i++) {
            bankVersionIds.add(dynamicObjects[i].getString("bank_version_id"));
        }
        DynamicObjectCollection query = QueryServiceHelper.query(
            "aqap_bank",
            "number, bank_name",
            new QFilter[]{new QFilter("number", "in", bankVersionIds)}
        );
        Map<String, String> bankNameMap = new HashMap<>(16);
        // Keys are aqap_bank numbers, which are matched against the details' bank_version_id
        // values. If two bank rows share a number, the one read last wins.
        if (!query.isEmpty()) {
            for (DynamicObject balanceDyc : query) {
                bankNameMap.put(balanceDyc.getString("number"), balanceDyc.getString("bank_name"));
            }
        }
        return bankNameMap;
    }

    /**
     * The condition compares trans_date, not insert_time, against dateTime, inclusive. Results are
     * paged with no ordering and counted by a separate id query, as in the other paged methods.
     */
    public Page<DetailInfo> findByInsertTimeBefore(LocalDateTime dateTime, Pageable pageRequest) {
        Page<DetailInfo> page = new PageImpl<>();

        List<DetailInfo> detailInfos = new ArrayList<>(1);

        int pageNo = pageRequest.getPageNumber();

        int pageSize = pageRequest.getPageSize();
        QFilter filter = QFilter.of("trans_date<=?", new Object[] {dateTime});
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), DETAILINFO_ENTITY, "id", filter.toArray(), "");
        // 不另加排序
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            filter.toArray(), "", pageNo, pageSize);
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
            long count = ds.count("id", false);
            page = new PageImpl<>(detailInfos, pageRequest, count);

        }
        ds.close();
        return page;
    }

    /**
     * Shortcut that passes "1" as the enable value, so only enabled rows are returned.
     */
    public List<DetailInfo> findByAccNoAndBankVersionIDAndTransDateBetween(String accNo, String bankVersionID,
        LocalDate startDate, LocalDate endDate) {

        return findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersionID, startDate, endDate, "1");
    }

    public List<DetailInfo> findByAccNoAndBankVersionIDAndTransDateBetween(String accNo, String bankVersionID, LocalDate startDate, LocalDate endDate,
                                                                           String enable) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);

        QFilter filter = QFilter.of("acc_no=? and bank_version_id=? and trans_date>=? and trans_date<=?",
            new Object[] {accNo, bankVersionID, startDate, endDate});
        QFilter enfilter;
        // A null or empty enable value drops the enable condition and leaves a null filter in the
        // array, so disabled rows match too.
        if (StringUtils.isNotEmpty(enable)) {
            enfilter = QFilter.of("enable=?", new Object[] {enable});
        } else {
            enfilter = null;
        }
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            new QFilter[] {filter, enfilter});
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
        }
        return detailInfos;
    }

    /**
     * Returns rows in the account, bank version and inclusive date range whose update_time differs
     * from the given time. There is no enable condition, so disabled rows are included.
     */
    public List<DetailInfo> findByAccNoAndBankVersionIDAndTransDateBetweenAndUpdateTimeNot(String accNo,
        String bankVersionID, LocalDate startDate, LocalDate endDate, LocalDateTime updateTime) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("acc_no=? and bank_version_id=? and trans_date>=? and trans_date<=? and update_time<>?",
            new Object[] {accNo, bankVersionID, startDate, endDate, updateTime});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
        }
        return detailInfos;
    }

    /**
     * Unpaged form of the trans_date lookup: loads every row with trans_date on or before the
     * given time in one call, with no enable filter.
     */
    public List<DetailInfo> findByInsertTimeBefore(LocalDateTime insertTime) {
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("trans_date<=?", new Object[] {insertTime});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailInfos.add(transDetailInfo(dynamicObjects[i]));
            }
        }
        return detailInfos;
    }

    /**
     * Deletes every row with trans_date on or before dateTime, enabled or not. Any JSON records
     * tied to those rows are left in place.
     */
    public void deleteByInsertTimeBefore(LocalDateTime dateTime) {
        StringBuilder str = new StringBuilder();
        str.append("trans_date <= ?");
        QFilter filter = QFilter.of(str.toString(), new Object[] {dateTime});
        DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
    }

    public void deleteByCustomIDAndAccNoAndCurrencyAndTransDateBetween(String customID, String accNo,
        LocalDate startDate, LocalDate endDate) {
        // The filter uses customer, account and the inclusive date range only. No currency
        // condition is applied, so rows in every currency of the account are deleted.
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and trans_date>=? and trans_date<=?",
            new Object[] {customID, accNo, startDate, endDate});
        List<String> detailIds = new ArrayList<>(1);
        // Rows are loaded only to collect their ids. Each one still goes through transDetailInfo,
        // so a row that fails conversion ends the call before anything is deleted.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAILINFO_ENTITY, SELECT_ALL_PROPERTIES,
            filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {

                detailIds.add(transDetailInfo(dynamicObjects[i]).getId());
            }
        }
        // Receipt JSON records are removed by detail id first, while the ids are still known from
        // the loaded rows. The bean is fetched from the Spring context at call time.
        EBCReceiptInfoJsonRepository receiptInfoJsonRepository = SpringContextUtil.getBean(EBCReceiptInfoJsonRepository.class);
        receiptInfoJsonRepository.batchDeleteByDetailIds(detailIds);
        DeleteServiceHelper.delete(DETAILINFO_ENTITY, filter.toArray());
    }

    public void saveAll(List<DetailInfo> detailInfos) {

        // Null or empty input returns at once, and the JSON service is not called.
        if (detailInfos == null || detailInfos.size() <= 0) {
            return;
        }
        DynamicObject[] dynamicObjects = new DynamicObject[detailInfos.size()];
        // detailNoMap counts how often each original receipt number has been seen in this batch.
        // detailAndJsonIdMap maps the final, possibly suffixed, receipt number to that detail's
        // JSON.
        Map<String, Integer> detailNoMap = Maps.newHashMapWithExpectedSize(detailInfos.size());
        Map<String, String> detailAndJsonIdMap = Maps.newHashMapWithExpectedSize(detailInfos.size());
        for (int i = 0; i < detailInfos.size(); i++) {
            DetailInfo detailInfo = detailInfos.get(i);
            String detailNo = detailInfo.getReceiptNo();
            // Only details with both a receipt number and JSON take part in renumbering; the rest
            // keep their receipt number and get no JSON record. A third repeat of A becomes A_3,
            // because the count stored under A goes 1, 2, 3.
            if (StringUtils.isNotEmpty(detailNo)
                && StringUtils.isNotEmpty(detailInfo.getJsonMap())) {
                if (detailNoMap.get(detailNo) != null) {
                    int recount = detailNoMap.get(detailNo);
                    // A repeated receipt number gets a numbered suffix so each detail in the batch
                    // keeps its own JSON. Example: receipt numbers A, A give A and A_2. The count
                    // is stored under the original number, not under the suffixed key.
                    detailNo = detailNo + "_" + (++recount);
                    detailNoMap.put(detailInfo.getReceiptNo(), recount);
                } else {
                    detailNoMap.put(detailNo, 1);
                }
                // The suffixed number is written back into the caller's DetailInfo, so it is saved
                // as receipt_no and is also the key used to find the JSON after the save.
                detailInfo.setReceiptNo(detailNo);

                String jsonMap = detailInfo.getJsonMap();
                detailAndJsonIdMap.put(detailNo, jsonMap);
            }
            // Every detail is built as a new object, taking its id from the DetailInfo when one is
            // set.
            dynamicObjects[i] = packDetailInfo(null, detailInfo);
        }
        // The saved objects carry their final ids. The JSON is matched back to each saved object
        // through receipt_no, which is why receipt numbers with JSON had to be made unique within
        // the batch.
        DynamicObject[] resultDynamicObjects = (DynamicObject[]) SaveServiceHelper.save(dynamicObjects);
        List<TradeDetailJson> tradeDetailJsonList = new ArrayList<>(100);
        for (int i = 0; i < resultDynamicObjects.length; i++) {
            DynamicObject dynamicObject = resultDynamicObjects[i];
            String id = dynamicObject.getString("id");
            String detailNo = dynamicObject.getString("receipt_no");
            // 只为带有json的明细保存json记录
            if (StringUtils.isNotEmpty(detailAndJsonIdMap.get(detailNo))) {
                TradeDetailJson tradeDetailJson = new TradeDetailJson();
                // Bank version and customer come from the current EBContext, not from the detail,
                // so every JSON record of one call gets the context's values.
                tradeDetailJson.setBankVersionId(EBContext.getContext().getBankVersionID());
                tradeDetailJson.setDetailId(id);
                tradeDetailJson.setJson(detailAndJsonIdMap.get(detailNo));
                tradeDetailJson.setCustomNo(EBContext.getContext().getCustomID());
                tradeDetailJson.setModifytime(LocalDateTime.now());
                tradeDetailJson.setCreatetime(LocalDateTime.now());
                tradeDetailJsonList.add(tradeDetailJson);
            }
        }
        // The JSON service is called even when no detail carried JSON, in which case the list is
        // empty.
        SpringContextUtil.getBean(TradeDetailJsonService.class).saveAll(tradeDetailJsonList);
    }

    public void save(DetailInfo detailInfo) {
        // A detail without an id is inserted. A detail with an id goes through update, which
        // writes nothing if no row has that id. Null input is ignored.
        if (detailInfo != null && StringUtils.isEmpty(detailInfo.getId())) {
            DynamicObject dynamicObject = packDetailInfo(null, detailInfo);
            SaveServiceHelper.save(new DynamicObject[] {dynamicObject});
        } else if (detailInfo != null && StringUtils.isNotEmpty(detailInfo.getId())) {
            update(detailInfo);
        }
    }

    public void updateAll(List<DetailInfo> detailInfos) {
        // Null or empty input returns at once. Every id must parse as a long; otherwise
        // NumberFormatException ends the call before anything is saved.
        if (detailInfos == null || detailInfos.size() <= 0) {
            return;
        }
        int len = detailInfos.size();
        Object[] pks = new Object[len];
        for (int i = 0; i < len; i++) {
            pks[i] = Long.parseLong(detailInfos.get(i).getId());
        }
        // A new, unsaved object only supplies the entity type that load needs. The loaded rows are
        // then paired with detailInfos by array position.
        DynamicObjectType type = BusinessDataServiceHelper.newDynamicObject(DETAILINFO_ENTITY).getDynamicObjectType();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(pks, type);

        Map<String, Integer> detailNoMap = Maps.newHashMapWithExpectedSize(detailInfos.size());
        for (int i = 0; i < len; i++) {
            DetailInfo detailInfo = detailInfos.get(i);
            String detailNo = detailInfo.getReceiptNo();
            // Uses the same receipt renumbering as saveAll, but applies it to every detail with a
            // receipt number, whether or not it has JSON. Example: A, B, A become A, B, A_2.
            if (StringUtils.isNotEmpty(detailNo)) {
                if (detailNoMap.containsKey(detailNo)) {
                    int recount = detailNoMap.get(detailNo);
                    detailNo = detailNo + "_" + (++recount);
                    detailNoMap.put(detailInfo.getReceiptNo(), recount);
                } else {
                    detailNoMap.put(detailNo, 1);
                }
                detailInfo.setReceiptNo(detailNo);
            }
            // packDetailInfo overwrites every field it writes on the loaded object. If slot i
            // holds null, a new object is created in its place.
            dynamicObjects[i] = packDetailInfo(dynamicObjects[i], detailInfo);
        }
        SaveServiceHelper.update(dynamicObjects);
    }

    public void update(DetailInfo detailInfo) {
        if (detailInfo != null) {
            String detailId = detailInfo.getId();
            // An id that is null or not a number throws here. A missing row means nothing is
            // written.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.valueOf(Long.parseLong(detailId)), DETAILINFO_ENTITY);
            if (dynamicObject != null) {
                dynamicObject = packDetailInfo(dynamicObject, detailInfo);
                SaveServiceHelper.update(new DynamicObject[] {dynamicObject});
            }
        }
    }

    /**
     * Copies every field of info onto the given object, or onto a new detail object when it is
     * null, and returns it. getInsertTime, getTransDate, getTransTime and getUpdateTime must be
     * non-null, because each is converted to java.util.Date through the system default time zone.
     */
    private DynamicObject packDetailInfo(DynamicObject dynamicObject, DetailInfo info) {

        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(DETAILINFO_ENTITY);
        }
        // The id comes from the DetailInfo when it has one, also for new rows (saveAll's callers set
        // it); a new row without one gets its id when it is saved.
        if (StringUtils.isNotEmpty(info.getId())) {
            dynamicObject.set("id", Long.parseLong(info.getId()));
        }

        // 账户名称
        dynamicObject.set("acc_name", info.getAccName());
        // 银行账号
        dynamicObject.set("acc_no", info.getAccNo());
        // 账户类型
        dynamicObject.set("acc_type", info.getAccType());
        // 代理账户行名
        dynamicObject.set("agent_acc_bank_name", info.getAgentAccBankName());
        // 代理账户名称
        dynamicObject.set("agent_acc_name", info.getAgentAccName());
        // 代理银行账号
        dynamicObject.set("agent_acc_no", info.getAgentAccNo());
        // 可用余额
        dynamicObject.set("available_balance", info.getAvailableBalance());
        // 余额
        dynamicObject.set("balance", info.getBalance());
        // 银行登录号
        dynamicObject.set("bank_login_id", info.getBankLoginID());
        // 银行名称
        dynamicObject.set("bank_name", info.getBankName());
        // 银行版本
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        // 业务参考号
        dynamicObject.set("biz_ref_no", info.getBizRefNo());
        // 业务类型
        dynamicObject.set("bus_type", info.getBusType());
        // 贷方发生额
        dynamicObject.set("credit_amount", info.getCreditAmount());
        // 币种
        dynamicObject.set("currency", info.getCurrency());
        // 商户ID
        dynamicObject.set("custom_id", info.getCustomID());
        // 借方发生额
        dynamicObject.set("debit_amount", info.getDebitAmount());
        // KD_NOTE
        dynamicObject.set("explanation", info.getExplanation());
        // 银行版本对应的接口实现类
        dynamicObject.set("impl_class_name", info.getImplClassName());
        // 插入时间
        java.util.Date insertTime = java.util.Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
        // The stored instant depends on the server's zone. Example: 10:00 local time in a UTC+8
        // default zone is stored as the instant 02:00 UTC.
        dynamicObject.set("insert_time", insertTime);

        // 本系统标注
        dynamicObject.set("kd_flag", info.getKdFlag());
        // 交易对手账户名称
        dynamicObject.set("opp_acc_name", info.getOppAccName());
        // 交易对手账号
        dynamicObject.set("opp_acc_no", info.getOppAccNo());
        // 交易对手银行名称
        dynamicObject.set("opp_bank_name", info.getOppBankName());
        // 出账流水号
        dynamicObject.set("pay_detail_seq_id", info.getPayBankDetailSeqID());
        // 回单编号
        dynamicObject.set("receipt_no", info.getReceiptNo());
        // serialNo
        dynamicObject.set("serial_no", info.getSerialNo());
        // EBG_SORTID
        dynamicObject.set("sort_id", info.getSortID());
        // statementID
        dynamicObject.set("detail_id", info.getId());
        // 交易日期
        java.util.Date transDate = java.util.Date.from(info.getTransDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        // The trans date is stored as a Date at local midnight of that day in the system zone. The
        // range queries compare trans_date against LocalDate bounds.
        dynamicObject.set("trans_date", transDate);
        // 交易时间
        java.util.Date transTime = java.util.Date.from(info.getTransTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("trans_time", transTime);
        // 交易类型
        dynamicObject.set("trans_type", info.getTransType());
        // 明细序号
        dynamicObject.set("unique_seq", StringUtils.isEmpty(info.getUniqueSeq()) ? info.getId()
            : info.getUniqueSeq());
        // 唯一版本号
        dynamicObject.set("unique_version", info.getUniqueVersion());
        // 银行流水号
        dynamicObject.set("bank_detail_no", info.getBankDetailNo());
        // 是否关键字重复
        dynamicObject.set("is_key_repeat", String.valueOf(info.getIsKeyRepeat()));
        // 是否已确认
        dynamicObject.set("is_confirm", info.getIsConfirm());
        // 是否启用
        dynamicObject.set("enable", "1");
        dynamicObject.set("match_node", info.getMatchNode());
        // 更新时间
        java.util.Date updateTime = java.util.Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
        // update_time is converted the same way as insert_time. The UpdateTimeNot query compares
        // rows against this stored value.
        dynamicObject.set("update_time", updateTime);
        // 用途
        dynamicObject.set("use_cn", info.getUseCN());
        // 凭证号
        dynamicObject.set("vouh_no", info.getVouhNo());
        // 手续费
        dynamicObject.set("transfer_charge", info.getTransferCharge());
        // 保留字段1
        dynamicObject.set("reversed1", info.getReversed1());
        // 保留字段2
        dynamicObject.set("reversed2", info.getReversed2());
        // 保留字段3
        dynamicObject.set("reversed3", info.getReversed3());
        // 保留字段4
        dynamicObject.set("reversed4", info.getReversed4());
        // RESERVED_BIZFIELD
        dynamicObject.set("reversed_biz_field", info.getReversedBizField());
        // RESERVED_SYSTEMFIELD
        dynamicObject.set("reversed_sys_field", info.getReversedSysField());
        // sort
        dynamicObject.set("sort_field", StringUtils.isEmpty(info.getSortField()) ? info.getId() : info.getSortField());
        // 状态
        dynamicObject.set("status", "A");
        // Besides the copied fields, every object returned here has enable "1" and status "A", so
        // writing through this method re-enables a row. unique_seq and sort_field fall back to the
        // id when info has none; for a new detail without an id, that fallback is null.
        return dynamicObject;
    }

    /**
     * Builds a DetailInfo from a loaded row. Amounts are set to scale 2 without a rounding mode:
     * 10.5 becomes 10.50, but a stored value with a nonzero third decimal throws
     * ArithmeticException. serial_no must hold integer text, because Integer.parseInt throws on
     * empty or non-numeric input.
     */
    private DetailInfo transDetailInfo(DynamicObject dynamicObject) {
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setId(dynamicObject.getString("id"));
        // 账号
        detailInfo.setAccNo(dynamicObject.getString("acc_no"));
        // 账户名
        detailInfo.setAccName(dynamicObject.getString("acc_name"));
        // 账户类型
        detailInfo.setAccType(dynamicObject.getString("acc_type"));
        // 代理账户行名
        detailInfo.setAgentAccBankName(dynamicObject.getString("agent_acc_bank_name"));
        // 代理账户名称
        detailInfo.setAgentAccName(dynamicObject.getString("agent_acc_name"));
        // 代理银行账号
        detailInfo.setAgentAccNo(dynamicObject.getString("agent_acc_no"));
        // 可用余额
        detailInfo.setAvailableBalance(dynamicObject.getBigDecimal("available_balance").setScale(2));
        // 余额
        detailInfo.setBalance(dynamicObject.getBigDecimal("balance").setScale(2));
        // 银行登录号
        detailInfo.setBankLoginID(dynamicObject.getString("bank_login_id"));
        // 银行名称
        detailInfo.setBankName(dynamicObject.getString("bank_name"));
        //银行版本
        detailInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        // 业务参考号
        detailInfo.setBizRefNo(dynamicObject.getString("biz_ref_no"));
        // 业务类型
        detailInfo.setBusType(dynamicObject.getString("bus_type"));
        // 贷方发生额
        detailInfo.setCreditAmount(dynamicObject.getBigDecimal("credit_amount").setScale(2));
        // 币种
        detailInfo.setCurrency(dynamicObject.getString("currency"));
        // 商户ID
        detailInfo.setCustomID(dynamicObject.getString("custom_id"));
        // 借方发生额
        detailInfo.setDebitAmount(dynamicObject.getBigDecimal("debit_amount").setScale(2));
        // 交易用途
        detailInfo.setExplanation(dynamicObject.getString("explanation"));
        // 接口实现类名
        detailInfo.setImplClassName(dynamicObject.getString("impl_class_name"));
        // 插入时间
        String insertTime = dynamicObject.getString("insert_time");
        // Date and time columns are read as strings and parsed only when non-empty, so a missing
        // value leaves the DetailInfo field unset instead of failing. History is set to false for
        // every row, although is_history is in the select list.
        if (StringUtils.isNotEmpty(insertTime)) {
            detailInfo.setInsertTime(DTFactoryUtil.parseDateTime(insertTime));
        }
        // 是否商户已查交易
        detailInfo.setHistory(false);
        // 本系统标注
        detailInfo.setKdFlag(dynamicObject.getString("kd_flag"));
        // 交易对手账户名称
        detailInfo.setOppAccName(dynamicObject.getString("opp_acc_name"));
        // 交易对手账号
        detailInfo.setOppAccNo(dynamicObject.getString("opp_acc_no"));
        // 交易对手银行名称
        detailInfo.setOppBankName(dynamicObject.getString("opp_bank_name"));
        // 出账流水号
        detailInfo.setPayBankDetailSeqID(dynamicObject.getString("pay_detail_seq_id"));
        // 回单编号
        detailInfo.setReceiptNo(dynamicObject.getString("receipt_no"));
        // 交易序号
        detailInfo.setSerialNo(Integer.parseInt(dynamicObject.getString("serial_no")));
        // 时间排序字段
        dynamicObject.getString("sort_field");
        // sort_field comes back exactly as stored, which is the id when the detail had none at
        // save time.
        detailInfo.setSortField(dynamicObject.getString("sort_field"));
        // 排序ID
        detailInfo.setSortID(dynamicObject.getString("sort_id"));
        // 交易日期
        String transDate = dynamicObject.getString("trans_date");
        if (StringUtils.isNotEmpty(transDate)) {
            detailInfo.setTransDate(DTFactoryUtil.parseDate(transDate));
        }
        // 交易时间
        String transTime = dynamicObject.getString("trans_time");
        if (StringUtils.isNotEmpty(transTime)) {
            detailInfo.setTransTime(DTFactoryUtil.parseDateTime(transTime));
        }
        // 交易类型
        detailInfo.setTransType(dynamicObject.getString("trans_type"));
        // 明细序号
        detailInfo.setUniqueSeq(dynamicObject.getString("unique_seq"));
        // 唯一版本号
        detailInfo.setUniqueVersion(dynamicObject.getString("unique_version"));
        // 银行流水号
        detailInfo.setBankDetailNo(dynamicObject.getString("bank_detail_no"));

        // is_key_repeat is stored as text by packDetailInfo and read back here as an int.
        // match_node is also read as an int.
        detailInfo.setIsKeyRepeat(dynamicObject.getInt("is_key_repeat"));

        detailInfo.setIsConfirm(dynamicObject.getString("is_confirm"));
        detailInfo.setMatchNode(dynamicObject.getInt("match_node"));
        // 更新时间
        String updateTime = dynamicObject.getString("update_time");
        if (StringUtils.isNotEmpty(updateTime)) {
            detailInfo.setUpdateTime(DTFactoryUtil.parseDateTime(updateTime));
        }
        // 用途
        detailInfo.setUseCN(dynamicObject.getString("use_cn"));
        // 手续费
        detailInfo.setTransferCharge(dynamicObject.getBigDecimal("transfer_charge").setScale(2));
        // vouh_no and the reserved fields below are copied as plain strings with no conversion.
        detailInfo.setVouhNo(dynamicObject.getString("vouh_no"));
        // 保留字段1
        detailInfo.setReversed1(dynamicObject.getString("reversed1"));
        // 保留字段2
        detailInfo.setReversed2(dynamicObject.getString("reversed2"));
        // 保留字段3
        detailInfo.setReversed3(dynamicObject.getString("reversed3"));
        // 保留字段4
        detailInfo.setReversed4(dynamicObject.getString("reversed4"));
        // RESERVED_BIZFIELD
        detailInfo.setReversedBizField(dynamicObject.getString("reversed_biz_field"));
        // RESERVED_SYSTEMFIELD
        detailInfo.setReversedSysField(dynamicObject.getString("reversed_sys_field"));
        // The returned object is new on each call. Callers add it to their own lists, and the
        // listing methods keep the load order.
        return detailInfo;
    }

}
