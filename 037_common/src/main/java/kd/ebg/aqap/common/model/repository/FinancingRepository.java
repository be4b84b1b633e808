/*
 * Maps financing records between FinancingInfo objects and the aqap_bd_financing entity, with
 * filtered lookups and batched writes. Each finder builds a QFilter, loads rows with
 * SELECT_ALL_PROPERTIES and turns each row into a FinancingInfo through transFinancingInfo. Writes
 * go the other way through packDynamicObject. save sorts records into inserts and updates by
 * whether their id already exists. insertAll stores new rows and copies the generated ids back.
 * updateAll runs one SQL batch in a transaction through updateWithVersion, which then bumps each
 * record's version. A failure whose message names a duplicate FDETAIL_BIZ_NO becomes a duplicate
 * exception naming the business number; any other failure becomes a save exception.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.datamanager.DataManagerUtils;
import kd.bos.orm.datamanager.IDataManager;
import kd.bos.orm.datamanager.SaveDataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.aqap.common.model.transform.BatchUpdateCollector;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class FinancingRepository {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(FinancingRepository.class);
    /**
     * A failure message must contain both markers before it is reported as a duplicate business
     * number. getDuplicateKeyDetailBizNo also uses them as the start and end of the text it scans.
     */
    private static final String DUPLICATE_ENTRY_INFO = "Duplicate entry";
    private static final String DUPLICATE_KEY_DETAIL_BIZ_NO = "FDETAIL_BIZ_NO";
    /**
     * Entity key for every query, existence check and new DynamicObject in this class.
     */
    private String ENTITY_KEY = "aqap_bd_financing";

    /**
     * Comma-separated field list given to the load calls in this class; transFinancingInfo reads
     * its values from these fields.
     */
    public static final String SELECT_ALL_PROPERTIES = "id,ebg_id,createtime,modifytime,submit_success_time,"
            + "custom_id,version,bank_version_id,bank_login_id,acc_no,financing_type,acc_name,area_code,"
            + "currency,batch_seq_id,detail_biz_no,detail_seq_id,buy_biz_no,product_code,product_name,"
            + "amount,back_amount,number,price,value_date,expire_date,profit_amt,profit_rate,"
            + "redeem_rate,back_bank_status,back_error_msg,error_msg,status,status_msg,bank_status,bank_status_msg,"
            + "csh_dra_flag,bank_financing_seq_id,bank_batch_seq_id,response_serial_no,redeem_flag,securities_accno,"
            + "roll_date,redeem_way,foll_flag,reserved1,reserved2,reserved3,reserved4,"
            + "reserved5,reversed_biz_field,reversed_sys_field,sync_count,last_sync_time";
    public boolean existsByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        return QueryServiceHelper.exists(ENTITY_KEY, filter.toArray());
    }

    /**
     * packDynamicObject writes back_bank_status as "1" for every record that is not FAIL, and as
     * the record's own detail seq id for a FAIL record. So a check with backBankStatus "1" matches
     * only records with that business number that are not failed.
     */
    public boolean existsByDetailBizNoAndBackBankStatus(String detailBizNo, String backBankStatus) {
        QFilter filter = QFilter.of("detail_biz_no = ? and back_bank_status = ?", new Object[]{detailBizNo, backBankStatus});
        return QueryServiceHelper.exists(ENTITY_KEY, filter.toArray());
    }

    public List<FinancingInfo> findByBatchSeqID(String batchSeqID) {
        List<FinancingInfo> infos = new ArrayList<>(16);
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    /**
     * Selects rows created strictly later than time, with the given status and ebg_id. The status
     * is compared in its String form.
     */
    public List<FinancingInfo> findByCreateTimeBeforeAndStatusAndEbgId(LocalDateTime time, int statusId, String ebgId) {
        List<FinancingInfo> infos = new ArrayList<>(16);
        QFilter filter = QFilter.of("createtime > ? and status = ? and ebg_id = ?", new Object[]{time, String.valueOf(statusId), ebgId});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    public List<FinancingInfo> findByStatusAndEbgId(int statusId, String ebgId) {
        QFilter filter = QFilter.of("status = ? and ebg_id = ?", new Object[]{String.valueOf(statusId), ebgId});
        List<FinancingInfo> infos = new ArrayList<>(16);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    public List<FinancingInfo> findByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        List<FinancingInfo> infos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?", new Object[]{batchSeqID, detailSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }
    /**
     * Matches one status, a modifytime earlier than dateTime, a createtime later than
     * insertTimeLimit and any ebg_id other than ebgID.
     */
    public List<FinancingInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIdNot(int status,
                                                                                               LocalDateTime dateTime,
                                                                                               LocalDateTime insertTimeLimit, String ebgID) {
        List<FinancingInfo> infos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status = ? and modifytime < ? and createtime > ? and ebg_id <> ?", new Object[]{String.valueOf(status), dateTime, insertTimeLimit, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    /**
     * Both status bounds are inclusive and passed as Strings. Rows must belong to ebgID, be
     * modified before time and have a sync_count below limitNum. They come back oldest
     * modification first, so the rows that have waited longest come first.
     */
    public List<FinancingInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(int start, int end,
                                                                                                                         LocalDateTime time, String ebgID, int limitNum) {
        List<FinancingInfo> infos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status >= ? and status <= ? and modifytime < ? and ebg_id = ? and sync_count < ?",
                new Object[]{String.valueOf(start), String.valueOf(end), time, ebgID, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray(),
                "modifytime asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    /**
     * Same bounds as the ordered variant above, but for ebg_ids other than ebgID. No sort order is
     * requested.
     */
    public List<FinancingInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(int start,
                                                                                                        int end, LocalDateTime date,
                                                                                                        String ebgID, int limitNum) {
        List<FinancingInfo> infos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status >= ? and status <= ? and ebg_id <> ? and modifytime < ? and sync_count < ?",
                new Object[]{String.valueOf(start), String.valueOf(end), ebgID, date, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            infos.add(transFinancingInfo(dynamicObject));
        }
        return infos;
    }

    /**
     * Returns the same list it was given. Records sent to insertAll get their new ids set on them.
     */
    public List<FinancingInfo> save(List<FinancingInfo> infos) {
        List<FinancingInfo> insertList = new ArrayList<>(1);
        List<FinancingInfo> updateList = new ArrayList<>(1);
        for (FinancingInfo info : infos) {
            String id = info.getId();
            // One existence query runs per record, keyed on the record's id.
            if (QueryServiceHelper.exists(ENTITY_KEY, id)) {
                updateList.add(info);
            } else {
                insertList.add(info);
            }
        }
        // Inserts run before updates. Either call does nothing when its list is empty.
        insertAll(insertList);
        updateAll(updateList);
        return infos;
    }

    /**
     * New rows are packed without an id, so the id comes from the save service.
     */
    public void insertAll(List<FinancingInfo> infos) {
        if (infos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
            for (FinancingInfo info : infos) {
                dynamicObjectList.add(packDynamicObject(null, info));
            }
            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[infos.size()]);
            logger.info("待插入理财记录：{}条", infos.size());
            try {
                Object[] objs = SaveServiceHelper.save(dynamicObjects);
                // Ids are copied back by position: the i-th returned object gives the id of the
                // i-th record in infos.
                for (int i = 0; i < objs.length; i++) {
                    DynamicObject dynamicObject = (DynamicObject) objs[i];
                    infos.get(i).setId(dynamicObject.getString("id"));
                }
                logger.info("理财记录插入完成");
            } catch (Exception e) {
                logger.error("理财记录插入失败");
                // Only a message holding both the duplicate marker and the FDETAIL_BIZ_NO key name
                // becomes a duplicate exception. Every other failure, including partial matches,
                // falls through to the generic save exception below.
                if (e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(),
                            ResManager.loadKDString("本次提交理财指令中，检查到在途或交易成功的业务号",
                                    "FinancingRepository_0", "ebg-aqap-common")), e);
                }
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("理财记录入库保存出现异常",
                        "FinancingRepository_1", "ebg-aqap-common"), e);
            }
        }
    }

    /**
     * Synchronized on this repository, so two updateAll calls on the same instance never run their
     * batches at the same time. Packing happens inside the try, so an id that cannot be parsed is
     * also reported as a save exception.
     */
    public synchronized void updateAll(List<FinancingInfo> infos) {
        if (infos.size() > 0) {
            try {
                List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
                for (FinancingInfo info : infos) {
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
                    // Passing a non-null object makes packDynamicObject copy the record's id onto
                    // it. Update rows are matched by that id.
                    dynamicObjectList.add(packDynamicObject(dynamicObject, info));
                }
                DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[infos.size()]);
                logger.info("待更新理财记录：{}条", infos.size());
                // On success each record's version in infos is one higher than before the call.
                updateWithVersion(dynamicObjects, infos);
                logger.info("理财记录更新完成");
            } catch (Exception e) {
                logger.error("理财记录更新失败", e);
                if (e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(),
                            ResManager.loadKDString("更新理财记录时，检查到在途或交易成功的业务号",
                                    "FinancingRepository_2", "ebg-aqap-common")), e);
                }
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("理财记录入库更新出现异常",
                        "FinancingRepository_3", "ebg-aqap-common"), e);
            }
        }
    }

    /**
     * Copies every FinancingInfo field onto the object and changes info along the way. A missing
     * version becomes 1, a missing sync count 0, an empty business number takes the detail seq id,
     * and back_bank_status is recomputed. A null object means insert and no id is set. A non-null
     * object means update, and info's id must parse as a long.
     */
    private DynamicObject packDynamicObject(DynamicObject dynamicObject, FinancingInfo info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
        } else {
            setDynamicParamater(dynamicObject, "id", Long.parseLong(info.getId()));
        }
        // All LocalDateTime values are turned into Dates in the JVM's default time zone. A missing
        // create or modify time is stored as the current time. A modify time already held by info
        // is written unchanged.
        if (info.getCreateTime() != null) {
            dynamicObject.set("createtime", Date.from(info.getCreateTime().atZone(ZoneId.systemDefault()).toInstant()));
        } else {
            dynamicObject.set("createtime", Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
        }
        if (info.getModifyTime() != null) {
            dynamicObject.set("modifytime", Date.from(info.getModifyTime().atZone(ZoneId.systemDefault()).toInstant()));
        } else {
            dynamicObject.set("modifytime", Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
        }
        // Optional times are set as null when missing, so that every row of a batch update sets the
        // same columns.
        if (info.getSubmitSuccessTime() != null) {
            Date time = Date.
                    from(info.getSubmitSuccessTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("submit_success_time", time);
        } else {
            dynamicObject.set("submit_success_time", null);
        }
        if (info.getLastSyncTime() != null) {
            Date time = Date.
                    from(info.getLastSyncTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_sync_time", time);
        } else {
            dynamicObject.set("last_sync_time", null);
        }
        dynamicObject.set("custom_id", info.getCustomId());
        // The default is written back to info. updateWithVersion later adds one to this value, so
        // it must not be null.
        if (info.getVersion() == null) {
            info.setVersion(1);
        }
        dynamicObject.set("version", info.getVersion());
        if (info.getSyncCount() == null) {
            info.setSyncCount(0);
        }
        dynamicObject.set("sync_count", info.getSyncCount());
        dynamicObject.set("ebg_id", info.getEbgId());
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        dynamicObject.set("bank_login_id", info.getBankLoginID());
        dynamicObject.set("acc_no", info.getAccNo());
        dynamicObject.set("acc_name", info.getAccName());
        dynamicObject.set("financing_type", info.getFinancingType());
        dynamicObject.set("area_code", info.getAreaCode());
        dynamicObject.set("currency", info.getCurrency());
        dynamicObject.set("batch_seq_id", info.getBatchSeqId());
        // Example: detailBizNo "" and detailSeqID "D7" give detail_biz_no "D7" in both the row and
        // info.
        if (StringUtils.isEmpty(info.getDetailBizNo())) {
            info.setDetailBizNo(info.getDetailSeqID());
        }
        dynamicObject.set("detail_biz_no", info.getDetailBizNo());
        dynamicObject.set("detail_seq_id", info.getDetailSeqID());
        dynamicObject.set("buy_biz_no", info.getBuyBizNo());
        dynamicObject.set("product_code", info.getProductCode());
        dynamicObject.set("product_name", info.getProductName());
        // Via setDynamicParamater, an empty amount string is stored as a single space instead of
        // an empty value.
        setDynamicParamater(dynamicObject, "amount", info.getAmount());
        setDynamicParamater(dynamicObject, "back_amount", info.getBackAmount());
        dynamicObject.set("number", info.getNumber());
        dynamicObject.set("price", info.getPrice());
        if (info.getValueDate() != null) {
            dynamicObject.set("value_date", Date.from(info.getValueDate().atZone(ZoneId.systemDefault()).toInstant()));
        } else {
            dynamicObject.set("value_date", null);
        }
        if (info.getExpireDate() != null) {
            dynamicObject.set("expire_date", Date.from(info.getExpireDate().atZone(ZoneId.systemDefault()).toInstant()));
        } else {
            dynamicObject.set("expire_date", null);
        }
        dynamicObject.set("profit_amt", info.getProfitAmt());
        dynamicObject.set("profit_rate", info.getProfitRate());
        dynamicObject.set("redeem_rate", info.getRedeemRate());
        // Overwrites whatever back_bank_status info held. Example: a FAIL record with detailSeqID
        // "D7" gets "D7". Any other status gets "1".
        if (info.getStatus() == FinancingState.FAIL.getId()) {
            info.setBackBankStatus(info.getDetailSeqID());
        } else {
            info.setBackBankStatus("1");
        }
        dynamicObject.set("back_bank_status", info.getBackBankStatus());
        dynamicObject.set("back_error_msg", info.getBackErrorMsg());
        dynamicObject.set("error_msg", info.getErrorMsg());
        dynamicObject.set("status", info.getStatus());
        dynamicObject.set("status_msg", info.getStatusMsg());
        dynamicObject.set("bank_status", info.getBankStatus());
        dynamicObject.set("bank_status_msg", info.getBankStatusMsg());
        dynamicObject.set("csh_dra_flag", info.getCshDraFlag());
        dynamicObject.set("bank_financing_seq_id", info.getBankFinancingSeqId());
        dynamicObject.set("bank_batch_seq_id", info.getBankBatchSeqId());
        // Column response_serial_no holds info's EbSeqId; transFinancingInfo maps it back the same
        // way.
        dynamicObject.set("response_serial_no", info.getEbSeqId());
        dynamicObject.set("redeem_flag", info.getRedeemFlag());
        dynamicObject.set("securities_accno", info.getSecuritiesAccNo());
        dynamicObject.set("roll_date", info.getRollDate());
        dynamicObject.set("redeem_way", info.getRedeemWay());
        dynamicObject.set("foll_flag", info.getFollFlag());
        dynamicObject.set("reserved1", info.getReserved1());
        dynamicObject.set("reserved2", info.getReserved2());
        dynamicObject.set("reserved3", info.getReserved3());
        dynamicObject.set("reserved4", info.getReserved4());
        dynamicObject.set("reserved5", info.getReserved5());
        dynamicObject.set("reversed_sys_field", info.getReversedSysField());
        dynamicObject.set("reversed_biz_field", info.getReversedBizField());
        return dynamicObject;
    }


    /**
     * Builds a FinancingInfo from a loaded row. Date columns are read as strings and parsed only
     * when non-empty, so a missing date stays null in info.
     */
    private FinancingInfo transFinancingInfo(DynamicObject dynamicObject) {
        FinancingInfo info = new FinancingInfo();
        info.setId(dynamicObject.getString("id"));
        String time = dynamicObject.getString("createtime");
        if (StringUtils.isNotEmpty(time)) {
            info.setCreateTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("modifytime");
        if (StringUtils.isNotEmpty(time)) {
            info.setModifyTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("submit_success_time");
        if (StringUtils.isNotEmpty(time)) {
            info.setSubmitSuccessTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("last_sync_time");
        if (StringUtils.isNotEmpty(time)) {
            info.setLastSyncTime(DTFactoryUtil.parseDateTime(time));
        }
        info.setCustomId(dynamicObject.getString("custom_id"));

        // sync_count, version and status are read as ints, while all other non-date fields are
        // read as strings, amounts and rates included.
        info.setSyncCount(dynamicObject.getInt("sync_count"));
        info.setEbgId(dynamicObject.getString("ebg_id"));
        info.setVersion(dynamicObject.getInt("version"));
        info.setBankVersionID(dynamicObject.getString("bank_version_id"));
        info.setBankLoginID(dynamicObject.getString("bank_login_id"));
        info.setAccNo(dynamicObject.getString("acc_no"));
        info.setAccName(dynamicObject.getString("acc_name"));
        info.setFinancingType(dynamicObject.getString("financing_type"));
        info.setAreaCode(dynamicObject.getString("area_code"));
        info.setCurrency(dynamicObject.getString("currency"));
        info.setBatchSeqId(dynamicObject.getString("batch_seq_id"));
        info.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        info.setDetailSeqID(dynamicObject.getString("detail_seq_id"));
        info.setBuyBizNo(dynamicObject.getString("buy_biz_no"));
        info.setProductCode(dynamicObject.getString("product_code"));
        info.setProductName(dynamicObject.getString("product_name"));
        info.setAmount(dynamicObject.getString("amount"));
        info.setBackAmount(dynamicObject.getString("back_amount"));
        info.setNumber(dynamicObject.getString("number"));
        info.setPrice(dynamicObject.getString("price"));
        time = dynamicObject.getString("value_date");
        if (StringUtils.isNotEmpty(time)) {
            info.setValueDate(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("expire_date");
        if (StringUtils.isNotEmpty(time)) {
            info.setExpireDate(DTFactoryUtil.parseDateTime(time));
        }
        info.setProfitAmt(dynamicObject.getString("profit_amt"));
        info.setProfitRate(dynamicObject.getString("profit_rate"));
        info.setRedeemRate(dynamicObject.getString("redeem_rate"));
        info.setBackBankStatus(dynamicObject.getString("back_bank_status"));
        info.setBackErrorMsg(dynamicObject.getString("back_error_msg"));
        info.setErrorMsg(dynamicObject.getString("error_msg"));
        info.setStatus(dynamicObject.getInt("status"));
        info.setStatusMsg(dynamicObject.getString("status_msg"));
        info.setBankStatus(dynamicObject.getString("bank_status"));
        info.setBankStatusMsg(dynamicObject.getString("bank_status_msg"));
        info.setCshDraFlag(dynamicObject.getString("csh_dra_flag"));
        info.setBankFinancingSeqId(dynamicObject.getString("bank_financing_seq_id"));
        info.setBankBatchSeqId(dynamicObject.getString("bank_batch_seq_id"));
        info.setEbSeqId(dynamicObject.getString("response_serial_no"));
        info.setRedeemFlag(dynamicObject.getString("redeem_flag"));
        info.setSecuritiesAccNo(dynamicObject.getString("securities_accno"));
        info.setRollDate(dynamicObject.getString("roll_date"));
        info.setRedeemWay(dynamicObject.getString("redeem_way"));
        info.setFollFlag(dynamicObject.getString("foll_flag"));
        info.setReserved1(dynamicObject.getString("reserved1"));
        info.setReserved2(dynamicObject.getString("reserved2"));
        info.setReserved3(dynamicObject.getString("reserved3"));
        info.setReserved4(dynamicObject.getString("reserved4"));
        info.setReserved5(dynamicObject.getString("reserved5"));
        info.setReversedBizField(dynamicObject.getString("reversed_biz_field"));
        info.setReversedSysField(dynamicObject.getString("reversed_sys_field"));
        return info;
    }

    /**
     * dynamicObjects must hold at least one element and be in the same order as infos. updateAll
     * ensures it is non-empty.
     */
    public void updateWithVersion(DynamicObject[] dynamicObjects, List<FinancingInfo> infos) {

        // The entity type, data manager and DB route all come from the first object, so the batch
        // is taken to hold one entity type only.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();
        IDataManager dataManager = DataManagerUtils.getDataManager(type);
        SaveDataSet saveDataSet = (SaveDataSet) (Object) dataManager.getSaveDataSet(dynamicObjects, true);
        // The collector gives one SQL text plus one parameter list per row, and these run as a
        // single batch.
        BatchUpdateCollector batchUpdateCollector = PaymentTransFormer.getInstance().getBatchUpdateCollector(saveDataSet);

        // Any Throwable marks the handle for rollback, so the rows written in this call are undone
        // together.
        TXHandle h = TX.required();
        try {

            int[] result = DB.executeBatch(
                    DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),
                    batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
            // a row count of 0 means the version check or the row match failed
            for (int i = 0; i < result.length; i++) {
                if (result[i] == 0) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前理财记录更新失败，可能原因：待更新数据与数据库表字段不匹配",
                            "FinancingRepository_4", "ebg-aqap-common"));
                }
            }

            // Runs only after every row count is non-zero. A failed batch leaves the versions in
            // infos unchanged.
            for (FinancingInfo info : infos) {
                info.setVersion(info.getVersion() + 1);
            }

        } catch (Throwable ex) {
            // The zero-row exception thrown above is also caught here and rethrown with its
            // message as a new service exception.
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);

        } finally {
            // Errors from closing the handle are discarded, so the exception already being thrown
            // is the one that reaches the caller.
            if (h != null)
                try {
                    h.close();
                } catch (Throwable throwable) {
                }
        }
    }

    /**
     * A String that StringUtils.isEmpty reports empty is replaced by a single space. Any other
     * value, null included, is set as given.
     */
    public void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        if (value instanceof String) {
            if (StringUtils.isEmpty((String) value))
                value = " ";
        } else if (value instanceof Integer && value == null) {
            value = 0;
        }

        dynamicObject.set(key, value);
    }

    /**
     * Pulls the first business number out of a duplicate-key message and returns it as tips
     * followed by the number in brackets. Example: "Duplicate entry 'B100-D7' for key
     * 'FDETAIL_BIZ_NO'" gives the text " 'B100-D7' for key '". Its token "'B100-D7'" is cut at its
     * last '-' to "'B100", then its quotes are removed, giving tips + "[B100]".
     */
    private String getDuplicateKeyDetailBizNo(String errorMsg, String tips) {
        String result = tips;
        // startIndex points just past the marker, so the number text begins there.
        int startIndex = errorMsg.indexOf(DUPLICATE_ENTRY_INFO) + DUPLICATE_ENTRY_INFO.length();
        int endIndex = errorMsg.indexOf(DUPLICATE_KEY_DETAIL_BIZ_NO);
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
            String msg = errorMsg.substring(startIndex, endIndex);
            // Only the first token with a '-' after its first character is used. If none qualifies
            // the builder stays empty, and the method returns an empty string instead of tips.
            String[] items = msg.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                int index = item.lastIndexOf('-');
                if (index > 0) {
                    item = item.substring(0, index);
                    sb.append(tips).append('[').append(item.replaceAll("'", "")).append(']');
                    break;
                }
            }
            result = sb.toString();
        }
        return result;
    }
}
