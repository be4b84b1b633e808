/*
 * Reads, counts, inserts, updates and deletes payment records stored in the aqap_bd_paymentinfo
 * entity, turning each loaded DynamicObject into a PaymentInfo through PaymentTransFormer and back
 * again for writes. Every finder builds a parameterised QFilter, loads the rows with the full
 * property list in SELECT_ALL_PROPERTIES, and packs each row into a PaymentInfo in load order.
 * Status ranges are inclusive at both ends, while time bounds are strict. The write methods turn a
 * database error that names both "Duplicate entry" and FDETAIL_BIZ_NO into a duplicate exception
 * that carries the conflicting business number; any other failure becomes a generic save
 * exception.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.springframework.stereotype.Component;

/**
 * @Description 付款记录
 */
@Component
public class PaymentInfoRepository {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoRepository.class);
    /**
     * A failure message must contain both this text and DUPLICATE_KEY_DETAIL_BIZ_NO before it is
     * treated as a duplicate business number. Any other duplicate key falls through to the generic
     * save error.
     */
    private static final String DUPLICATE_ENTRY_INFO = "Duplicate entry";
    private static final String DUPLICATE_KEY_DETAIL_BIZ_NO = "FDETAIL_BIZ_NO";

    /**
     * This entity name is shared by every query, save and delete in the class.
     */
    private String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";
    /**
     * This comma-separated field list is passed to every load so that the transformer receives all
     * properties of a payment row. A field missing here would not be loaded, so add new entity
     * fields to this list.
     */
    private String SELECT_ALL_PROPERTIES =
            "id,custom_id,version,bank_login_id,ebg_id,bank_version_id,biz_type,sub_biz_type,impl_class_name,query_impl_class_name,package_key,total_count,total_amount,batch_seq_id,detail_seq_id,detail_biz_no,insert_batch_seq,insert_time," +
            "request_seq,request_time,update_time,update_batch_seq,update_operation,verify_field,amount,currency,use_code,use_cn,explanation,same_bank,same_city,urgent,individual,force,merge,fee_type,booking_time,emails," +
            "mobiles,acc_no,acc_name,bank_name,bank_address,area_code,acc_dept,acc_country,acc_province,acc_city,third_acc_no,third_acc_name,third_bank_name,third_bank_address,third_area_code,third_acc_dept," +
            "income_acc_no,income_acc_name,income_bank_name,income_bank_address,income_area_code,income_acc_dept,income_swift_code,income_cnaps,income_country,income_province,income_city,status_id,status_name,status_msg," +
            "bank_status,bank_msg,error_msg,error_stack,back_status,back_status_msg,back_bank_status,back_bank_msg,back_error_msg,back_error_stack,package_time,bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time," +
            "last_submit_request_req,submit_count,submit_success_time,last_sync_time,last_sync_request_req,sync_count,pay_finish_date,to_give_up,payer_fee_type,payer_fee_acc_no,payer_fee_currency,exchange_rate,actual_amount," +
            "payee_bank_code,transaction_remarks,proxy_acc_no,proxy_acc_name,proxy_bank_country,proxy_bank_area,proxy_bank_swift_code,proxy_bank_name,proxy_bank_address,proxy_fee_type,proxy_fee_currency,pay_currency,ex_contract," +
            "bochk_message_bank,bbc_code_words,bank_ref_id,to_ground,iso_currency_code,iso_currency_name,clearing_code,clearing_branch_code,clearing_branch_sub_code,delivery_method,cheque_type,payment_method,service_level,trans_up," +
            "linkpay_type,relative_id,linkpay_detail_seq_id,reason,operator,reversed1,reversed2,reversed3,reversed4,reversed_biz_field,reversed_sys_field";

    /**
     * Counts rows whose status_id lies in the inclusive range [start, end] for one account number
     * and customer. For example, start=1 and end=3 matches statuses 1, 2 and 3. Only the id column
     * is queried, and try-with-resources closes the DataSet after counting.
     */
    public long countByStatusBetweenAndAccNoAndCustomID(int start, int end, String accNo, String customId) {

        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and acc_no = ? and custom_id = ?", new Object[]{start, end, accNo, customId});
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY,
                "id", filter.toArray(), "")) {
            long total = ds.count("id", false);
            return total;
        }
    }

    /**
     * Counts all rows of one batch, whatever their status, using the same id-only DataSet pattern
     * as the method above.
     */
    public long countByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY,
                "id", filter.toArray(), "")) {
            long total = ds.count("id", false);
            return total;
        }
    }

    /**
     * Returns the rows of a batch that also belong to the given ebg_id. The list holds one
     * PaymentInfo per loaded row.
     */
    public List<PaymentInfo> findByBatchSeqIDAndEbgID(String batchSeqID, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and ebg_id = ?", new Object[]{batchSeqID, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * Returns every row of a batch regardless of ebg_id or status.
     */
    public List<PaymentInfo> findByBatchSeqID(String batchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Selects rows with an inclusive status range, an update_time strictly before the given time
     * and a matching ebg_id. Rows are sorted oldest update first, so callers handle the
     * longest-untouched records first.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(
            int start, int end, LocalDateTime time, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ?",
                new Object[]{start, end, time, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Same as the previous query, but also requires sync_count to be strictly below limitNum. With
     * limitNum=3, rows already synced 3 or more times are left out.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(
            int start, int end, LocalDateTime time, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ? and sync_count < ?",
                new Object[]{start, end, time, ebgID, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * Inverse of the ebg_id match: it picks stale rows in the status range that belong to any
     * other ebg_id. No ordering is requested, so the row order is whatever the load returns.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(
            int start, int end, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ?",
                new Object[]{start, end, ebgID, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Adds the sync_count < limitNum cap to the other-ebg_id stale-row query. As above, no
     * ordering is requested.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(
            int start, int end, LocalDateTime date, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ? and sync_count < ?",
                new Object[]{start, end, ebgID, date, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Selects rows with exactly one status, the given ebg_id and an update_time strictly before
     * date.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgID(
            int status, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ? and update_time < ?",
                new Object[]{status, ebgID, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * Looks a detail up by its batch and detail sequence ids. The result is still a list, so it
     * can hold more than one row.
     */
    public List<PaymentInfo> findByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?",
                new Object[]{batchSeqID, detailSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Matches on the bank-side batch sequence id rather than the internal batch_seq_id.
     */
    public List<PaymentInfo> findByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("bank_batch_seq_id = ? ",
                new Object[]{bankBatchSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Like findByBankBatchSeqID, but keeps only rows whose status_id equals the id of
     * PaymentState.PACKAGED.
     */
    public List<PaymentInfo> findPackagedByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("bank_batch_seq_id = ? and status_id=?",
                new Object[]{bankBatchSeqID, PaymentState.PACKAGED.getId()});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Selects stale rows in exactly one status that belong to any ebg_id other than the given one.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgIDNot(
            int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and ebg_id <> ?",
                new Object[]{status, dateTime, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * This is the only finder that guards the loaded array against null before transforming it. In
     * that case it returns the empty list.
     */
    public List<PaymentInfo> findByStatusAndEbgID(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id=? and ebg_id=?",
                new Object[]{status, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        //transform
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
            }
        }
        return paymentInfos;
    }

    /**
     * Passes an empty order string and a row cap of 100 to load, so at most 100 matching rows are
     * packed, in no requested order.
     */
    public List<PaymentInfo> findByStatusAndEbgIDLimitHundred(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ?",
                new Object[]{status, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray(), "", 100);
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Requires an update_time before dateTime and an insert_time after insertTimeLimit, with both
     * comparisons strict, so only rows created after the limit but not updated since dateTime
     * qualify.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(
            int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and insert_time > ? and ebg_id <> ?",
                new Object[]{status, dateTime, insertTimeLimit, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Both bounds apply to insert_time: dateTime is the exclusive upper bound and insertTimeLimit
     * the exclusive lower bound. For example, a limit of 09:00 and a dateTime of 10:00 match rows
     * inserted strictly between them.
     */
    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(
            int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and insert_time < ? and insert_time > ? and ebg_id <> ?",
                new Object[]{status, dateTime, insertTimeLimit, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * The filter compares insert_time, not update_time, against dateTime (strictly after),
     * together with an exact status and ebg_id.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and insert_time > ? and ebg_id = ?", new Object[]{status, dateTime, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * The predicate matches deleteByUpdateTimeBeforeAndStatusBetween, so a caller can load the
     * rows that a later delete with the same arguments would remove.
     */
    public List<PaymentInfo> findByUpdateTimeBeforeAndStatusBetween(LocalDateTime updateTime, int statusStart, int statusEnd) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ?",
                new Object[]{statusStart, statusEnd, updateTime});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Deletes rows directly by filter, without loading or transforming them. The status bounds are
     * inclusive and the time bound is strict.
     */
    public void deleteByUpdateTimeBeforeAndStatusBetween(LocalDateTime updateTime, int statusStart, int statusEnd) {

        QFilter filter = QFilter.of("update_time < ? and status_id >= ? and status_id <= ?",
                new Object[]{updateTime, statusStart, statusEnd});
        DeleteServiceHelper.delete(PAYMENTINFO_ENTITY, filter.toArray());
    }

    public long countById(String id) {
        // todo id是long类型吗？
        return 0L;
    }

    /**
     * Uses loadSingle and returns null when no row has this relative_id. Otherwise it packs the
     * loaded row.
     */
    public PaymentInfo findByRelativeId(String relativeId) {
        QFilter filter = QFilter.of("relative_id = ?", new Object[]{relativeId});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        return paymentInfo;
    }

    /**
     * Selects the rows of a batch that are linked to one linked-payment detail sequence id.
     */
    public List<PaymentInfo> findByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkPayDetailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and linkpay_detail_seq_id = ?",
                new Object[]{batchSeqID, linkPayDetailSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * The id text is parsed to a long before filtering, so a non-numeric id throws
     * NumberFormatException before any query runs.
     */
    public PaymentInfo findOne(String id) {
        QFilter filter = QFilter.of("id = ?", new Object[]{Long.parseLong(id)});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        return paymentInfo;
    }


    /**
     * Delegates entirely to updateAll and returns the same list instance the caller passed in.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        updateAll(paymentInfos);
        return paymentInfos;
    }

    /**
     * 直接插入数据库表中，同一主键数据则会报错
     *
     * @param paymentInfos 付款记录
     */
    public void insertAll(List<PaymentInfo> paymentInfos) {
        // An empty list does nothing, so no log entry is written and no save call is made.
        if (paymentInfos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
            for (PaymentInfo paymentInfo : paymentInfos) {
                dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(paymentInfo));
            }
            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[paymentInfos.size()]);
            log.info("待插入付款记录：{}条", paymentInfos.size());

            try {
                // The i-th saved object is paired with the i-th input record, so ids are assigned
                // to the callers' PaymentInfo objects by position.
                Object[] objs = SaveServiceHelper.save(dynamicObjects);
                for (int i = 0; i < objs.length; i++) {
                    DynamicObject dynamicObject = (DynamicObject) objs[i];
                    paymentInfos.get(i).setId(dynamicObject.getString("id"));
                }
                log.info("付款记录插入完成");
            } catch (Exception e) {
                log.error("付款记录插入失败");
                // The duplicate check needs a non-null message that holds both markers. The
                // business number is then pulled from the message and placed after the localized
                // tip.
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(),
                            ResManager.loadKDString("本次提交付款指令中，检查到在途或交易成功的业务号", "PaymentInfoRepository_0", "ebg-aqap-common", new Object[0])), e);
                } else {
                    throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库保存出现异常", "PaymentInfoRepository_1", "ebg-aqap-common", new Object[0]), e);
                }
            }
        }
    }

    /**
     * The method is synchronized on this repository instance, so concurrent updateAll calls, and
     * therefore save calls, on the same instance run one at a time.
     */
    public synchronized void updateAll(List<PaymentInfo> paymentInfos) {
        if (paymentInfos.size() > 0) {
            try {
                List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
                for (PaymentInfo paymentInfo : paymentInfos) {
                    // Each record is copied into a freshly created entity object, not a loaded
                    // one. The array built from these objects is then handed, together with the
                    // records, to updateWithStatus.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
                    dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(dynamicObject, paymentInfo));
                }
                DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[paymentInfos.size()]);

                log.info("待更新付款记录：{}条", paymentInfos.size());
                PaymentTransFormer.getInstance().updateWithStatus(dynamicObjects,paymentInfos);
            } catch (Exception e) {
                log.error("付款记录更新失败", e);
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(),
                            ResManager.loadKDString("更新付款记录时，检查到在途或交易成功的业务号", "PaymentInfoRepository_2", "ebg-aqap-common", new Object[0])), e);
                } else {
                    throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库更新出现异常", "PaymentInfoRepository_3", "ebg-aqap-common", new Object[0]), e);
                }
            }
        }
    }

    /**
     * Builds the user-facing duplicate message from the text between "Duplicate entry" and
     * FDETAIL_BIZ_NO. For a message such as "Duplicate entry 'AB12-7' for key 'FDETAIL_BIZ_NO'",
     * the slice " 'AB12-7' for key '" splits on spaces, and the first piece with a '-' after
     * position 0 is "'AB12-7'". That piece is cut at its last '-' to "'AB12", and quotes are
     * stripped, giving tips + "[AB12]".
     */
    private String getDuplicateKeyDetailBizNo(String errorMsg,String tips) {
        String result =tips;
        int startIndex = errorMsg.indexOf(DUPLICATE_ENTRY_INFO) + DUPLICATE_ENTRY_INFO.length();
        int endIndex = errorMsg.indexOf(DUPLICATE_KEY_DETAIL_BIZ_NO);
        // The markers must appear in order. If FDETAIL_BIZ_NO comes before the end of "Duplicate
        // entry", the plain tips text is returned unchanged.
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
            String msg = errorMsg.substring(startIndex, endIndex);
            String[] items = msg.split(" ");
            StringBuilder sb= new StringBuilder();
            for (String item : items) {
                int index =item.lastIndexOf('-');
                if (index > 0) {
                    item = item.substring(0, index);
                    sb.append(tips);
                    sb.append('[');
                    sb.append(item.replaceAll("'",""));
                    sb.append(']');
                    // Only the first piece with a hyphen is used, so at most one business number
                    // is reported.
                    break;
                }
            }
            // If no piece contains a '-' after its first character, the builder stays empty and an
            // empty string is returned instead of tips.
            result = sb.toString();
            return result;
        }
        return result;
    }


    /**
     * Looks up one row by the bank-side detail sequence id through loadSingle. It returns null
     * when no row matches and packs the row otherwise.
     */
    public PaymentInfo findByBankDetailSeqID(String bankDetailSeqID) {
        QFilter filter = QFilter.of("bank_detail_seq_id = ?", new Object[]{bankDetailSeqID});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY,
                SELECT_ALL_PROPERTIES, filter.toArray());
        PaymentInfo paymentInfo = null;
        if (dynamicObject != null) {
            paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        }
        return paymentInfo;
    }
}
