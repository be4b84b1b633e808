/*
 * Maps payment records between the PaymentInfo model and the aqap_bd_paymentinfo dynamic entity in
 * both directions, and writes batches of them back with hand-built UPDATE statements.
 * transPaymentInfo fills every entity field, defaulting missing times, counts and version and
 * deriving detail_biz_no and back_bank_status, while packPaymentInfo reads the fields back and
 * parses stored times. For saving, PaymentInfo objects become fresh entity objects, the platform
 * data manager turns those into a SaveDataSet of dirty column values, and a collector builder
 * turns that into one parameterised SQL plus one parameter array per row. updateWithVersion guards
 * each row by its version and fails the whole transaction on any unmatched row, whereas
 * updateWithStatus guards by status and update operation and, for skipped rows, only refreshes
 * update time, sync count and version. Both raise the version kept in each PaymentInfo after the
 * batch executes.
 */
package kd.ebg.aqap.common.model.transform;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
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
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.crypto.PayPrivacyUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Holds no per-instance state besides the entity key; getInstance hands out one shared object,
 * though the implicit public constructor still lets other code create more instances.
 */
public class PaymentTransFormer {

    /**
     * Shared by all instances; both update paths log their progress and failures through it.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentTransFormer.class);
    /**
     * Null until the first getInstance call, then set once under the class lock.
     */
    private static PaymentTransFormer instance;

    /**
     * Entity key used to create new objects in transPaymentInfo and updateWithVersion and to
     * reload rows in updateWithStatus.
     */
    private final String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";

    /**
     * One comma-separated string of entity property names with no spaces, in the form the platform
     * takes as a field list; if a load uses this list, a new property must be added here too for
     * packPaymentInfo to read it from that load.
     */
    public static final String SELECT_ALL_PROPERTIES =
            "id,custom_id,version,bank_login_id,ebg_id,bank_version_id,biz_type,sub_biz_type,impl_class_name," +
                    "query_impl_class_name,package_key,total_count,total_amount,batch_seq_id,detail_seq_id,detail_biz_no," +
                    "insert_batch_seq,insert_time,request_seq,request_time,update_time,update_batch_seq," +
                    "update_operation,verify_field,amount,currency,use_code,use_cn,explanation," +
                    "same_bank,same_city,urgent,individual,force,merge,fee_type,booking_time,emails,mobiles,acc_no,acc_name," +
                    "bank_name,bank_address,area_code,acc_dept,acc_country,acc_province,acc_city," +
                    "third_acc_no,third_acc_name,third_bank_name,third_bank_address,third_area_code,third_acc_dept," +
                    "income_acc_no,income_acc_name,income_bank_name,income_bank_address,income_area_code,income_acc_dept," +
                    "income_swift_code,income_cnaps,income_country,income_province,income_city," +
                    "status_id,status_name,status_msg,bank_status,bank_msg,error_msg,error_stack,back_status,back_status_msg," +
                    "back_bank_status,back_bank_msg,back_error_msg,back_error_stack,package_time," +
                    "bank_batch_seq_id,bank_detail_seq_id,bank_serial_no,last_submit_time,last_submit_request_req,submit_count," +
                    "submit_success_time,last_sync_time,last_sync_request_req,sync_count,pay_finish_date,to_give_up," +
                    "payer_fee_type,payer_fee_acc_no,payer_fee_currency,exchange_rate,actual_amount," +
                    "payee_bank_code,transaction_remarks,proxy_acc_no,proxy_acc_name,proxy_bank_country,proxy_bank_area," +
                    "proxy_bank_swift_code,proxy_bank_name,proxy_bank_address,proxy_fee_type,proxy_fee_currency," +
                    "pay_currency,ex_contract,bochk_message_bank,bbc_code_words,bank_ref_id,to_ground," +
                    "iso_currency_code,iso_currency_name,clearing_code,clearing_branch_code,clearing_branch_sub_code," +
                    "delivery_method,cheque_type,payment_method,service_level,trans_up,linkpay_type,relative_id," +
                    "linkpay_detail_seq_id,reason,operator,reversed1,reversed2,reversed3,reversed4,reversed_biz_field," +
                    "reversed_sys_field";

    /**
     * Takes the class lock on every call, even after the instance exists, so the null check and
     * creation cannot interleave between threads and every caller receives the same object.
     */
    public static PaymentTransFormer getInstance() {
        synchronized (PaymentTransFormer.class) {
            if (instance == null) {
                instance = new PaymentTransFormer();
            }
        }
        return instance;
    }

    /**
     * Copies every PaymentInfo field into the entity object and returns it, creating a new object
     * when none is passed. It also writes into info itself: a null version becomes 1, and
     * detailBizNo and backBankStatus are derived at the end, so the caller's model changes even if
     * the returned object is discarded. Most values go through setDynamicParamater, while time
     * fields are converted here and set directly.
     */
    public DynamicObject transPaymentInfo(DynamicObject dynamicObject, PaymentInfo info) {
        if (dynamicObject == null) {
            // A new object keeps whatever id the platform assigns; info's id is not read on this
            // path, so it may be null or non-numeric here.
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
        } else {
            // On an existing object the id comes from info and must parse as a long; a null or
            // non-numeric id throws NumberFormatException before any other field is written.
            setDynamicParamater(dynamicObject, "id", Long.parseLong(info.getId()));
        }
        setDynamicParamater(dynamicObject, "custom_id", info.getCustomID());
        // A null version is written back into info as 1 so the entity and the model agree; an
        // explicit 0 is kept.
        if (info.getVersion() == null) {
            info.setVersion(1);
        }
        setDynamicParamater(dynamicObject, "version", info.getVersion());
        setDynamicParamater(dynamicObject, "bank_login_id", info.getBankLoginID());
        setDynamicParamater(dynamicObject, "ebg_id", info.getEbgID());
        setDynamicParamater(dynamicObject, "bank_version_id", info.getBankVersionID());
        setDynamicParamater(dynamicObject, "biz_type", info.getBizType());
        setDynamicParamater(dynamicObject, "sub_biz_type", info.getSubBizType());
        setDynamicParamater(dynamicObject, "impl_class_name", info.getImplClassName());
        setDynamicParamater(dynamicObject, "query_impl_class_name", info.getQueryImplClassName());
        setDynamicParamater(dynamicObject, "package_key", info.getPackageKey());
        setDynamicParamater(dynamicObject, "total_count", info.getTotalCount());
        setDynamicParamater(dynamicObject, "total_amount", info.getTotalAmount());
        setDynamicParamater(dynamicObject, "batch_seq_id", info.getBatchSeqID());
        setDynamicParamater(dynamicObject, "detail_seq_id", info.getDetailSeqID());
        setDynamicParamater(dynamicObject, "insert_batch_seq", info.getInsertBatchSeq());
        // Each LocalDateTime is read as wall-clock time in the JVM default zone and stored as a
        // Date. A null value is replaced by the current moment, so insert, request, update,
        // booking, package, last-submit and last-sync times are never left empty on the entity.
        if (info.getInsertTime() != null) {
            Date insertTime = Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("insert_time", insertTime);
        } else {
            Date insertTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("insert_time", insertTime);
        }
        setDynamicParamater(dynamicObject, "request_seq", info.getRequestSeq());
        if (info.getRequestTime() != null) {
            Date requestTime = Date.from(info.getRequestTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("request_time", requestTime);
        } else {
            Date requestTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("request_time", requestTime);
        }
        // updateWithStatus later reads info.getUpdateTime() directly, and the now-default applied
        // here goes only to the entity, not into info, so that later read needs info's own value.
        if (info.getUpdateTime() != null) {
            Date updateTime = Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("update_time", updateTime);
        } else {
            Date updateTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("update_time", updateTime);
        }
        setDynamicParamater(dynamicObject, "update_batch_seq", info.getUpdateBatchSeq());
        setDynamicParamater(dynamicObject, "update_operation", info.getUpdateOperation());
        setDynamicParamater(dynamicObject, "verify_field", info.getVerifyField());
        setDynamicParamater(dynamicObject, "amount", info.getAmount());
        setDynamicParamater(dynamicObject, "currency", info.getCurrency());
        setDynamicParamater(dynamicObject, "use_cn", info.getUseCN());
        setDynamicParamater(dynamicObject, "use_code", info.getUseCode());
        setDynamicParamater(dynamicObject, "explanation", info.getExplanation());
        setDynamicParamater(dynamicObject, "same_bank", info.getSameBank());
        setDynamicParamater(dynamicObject, "same_city", info.getSameCity());
        setDynamicParamater(dynamicObject, "urgent", info.getUrgent());
        setDynamicParamater(dynamicObject, "individual", info.getIndividual());
        setDynamicParamater(dynamicObject, "force", info.getForce());
        setDynamicParamater(dynamicObject, "merge", info.getMerge());
        setDynamicParamater(dynamicObject, "fee_type", info.getFeeType());
        if (info.getBookingTime() != null) {
            Date bookingTime = Date.from(info.getBookingTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("booking_time", bookingTime);
        } else {
            Date bookingTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("booking_time", bookingTime);
        }
        setDynamicParamater(dynamicObject, "emails", info.getEmails());
        setDynamicParamater(dynamicObject, "mobiles", info.getMobiles());
        setDynamicParamater(dynamicObject, "acc_no", info.getAccNo());
        setDynamicParamater(dynamicObject, "acc_name", info.getAccName());
        setDynamicParamater(dynamicObject, "bank_name", info.getBankName());
        setDynamicParamater(dynamicObject, "bank_address", info.getBankAddress());
        setDynamicParamater(dynamicObject, "area_code", info.getAreaCode());
        setDynamicParamater(dynamicObject, "acc_dept", info.getAccDept());
        setDynamicParamater(dynamicObject, "acc_country", info.getAccCountry());
        setDynamicParamater(dynamicObject, "acc_province", info.getAccProvince());
        setDynamicParamater(dynamicObject, "acc_city", info.getAccCity());
        setDynamicParamater(dynamicObject, "third_acc_no", info.getThirdAccNo());
        setDynamicParamater(dynamicObject, "third_acc_name", info.getThirdAccName());
        setDynamicParamater(dynamicObject, "third_bank_name", info.getThirdBankName());
        setDynamicParamater(dynamicObject, "third_bank_address", info.getThirdBankAddress());
        setDynamicParamater(dynamicObject, "third_area_code", info.getThirdAreaCode());
        setDynamicParamater(dynamicObject, "third_acc_dept", info.getThirdAccDept());
        setDynamicParamater(dynamicObject, "income_acc_no", info.getIncomeAccNo());
        setDynamicParamater(dynamicObject, "income_acc_name", info.getIncomeAccName());
        setDynamicParamater(dynamicObject, "income_bank_name", info.getIncomeBankName());
        setDynamicParamater(dynamicObject, "income_bank_address", info.getIncomeBankAddress());
        setDynamicParamater(dynamicObject, "income_area_code", info.getIncomeAreaCode());
        setDynamicParamater(dynamicObject, "income_acc_dept", info.getIncomeAccDept());
        setDynamicParamater(dynamicObject, "income_swift_code", info.getIncomeSwiftCode());
        setDynamicParamater(dynamicObject, "income_cnaps", info.getIncomeCnaps());
        setDynamicParamater(dynamicObject, "income_country", info.getIncomeCountry());
        setDynamicParamater(dynamicObject, "income_province", info.getIncomeProvince());
        setDynamicParamater(dynamicObject, "income_city", info.getIncomeCity());
        // The numeric status goes to status_id; the same getStatus value drives the FAIL check
        // near the end of this method.
        setDynamicParamater(dynamicObject, "status_id", info.getStatus());
        setDynamicParamater(dynamicObject, "status_name", info.getStatusName());
        setDynamicParamater(dynamicObject, "status_msg", info.getStatusMsg());
        setDynamicParamater(dynamicObject, "bank_status", info.getBankStatus());
        setDynamicParamater(dynamicObject, "bank_msg", info.getBankMsg());
        setDynamicParamater(dynamicObject, "error_msg", info.getErrorMsg());
        setDynamicParamater(dynamicObject, "error_stack", info.getErrorStack());
        setDynamicParamater(dynamicObject, "back_status", info.getBackStatus());
        setDynamicParamater(dynamicObject, "back_status_msg", info.getBackStatusMsg());
        setDynamicParamater(dynamicObject, "back_bank_msg", info.getBackBankMsg());
        setDynamicParamater(dynamicObject, "back_error_msg", info.getBackErrorMsg());
        setDynamicParamater(dynamicObject, "back_error_stack", info.getBackErrorStack());
        if (info.getPackageTime() != null) {
            Date packageTime = Date.from(info.getPackageTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("package_time", packageTime);
        } else {
            Date packageTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("package_time", packageTime);
        }
        setDynamicParamater(dynamicObject, "bank_batch_seq_id", info.getBankBatchSeqID());
        setDynamicParamater(dynamicObject, "bank_detail_seq_id", info.getBankDetailSeqID());
        setDynamicParamater(dynamicObject, "bank_serial_no", info.getBankSerialNo());
        if (info.getLastSubmitTime() != null) {
            Date lastSubmitTime = Date.from(info.getLastSubmitTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_submit_time", lastSubmitTime);
        } else {
            Date lastSubmitTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_submit_time", lastSubmitTime);
        }
        setDynamicParamater(dynamicObject, "last_submit_request_req", info.getLastSubmitRequestReq());
        // A null or zero submit count is stored as 1, so 0 becomes 1 while 4 stays 4; the count
        // inside info is left unchanged.
        if (info.getSubmitCount() != null && info.getSubmitCount() != 0) {
            setDynamicParamater(dynamicObject, "submit_count", info.getSubmitCount());
        } else {
            dynamicObject.set("submit_count", 1);
        }
        // Unlike the other times, a null success time is not defaulted, so the property keeps its
        // prior or default value instead of the current moment.
        if (info.getSubmitSuccessTime() != null) {
            Date submitSuccessTime = Date.from(info.getSubmitSuccessTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("submit_success_time", submitSuccessTime);
        }
        if (info.getLastSyncTime() != null) {
            Date lastSyncTime = Date.from(info.getLastSyncTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_sync_time", lastSyncTime);
        } else {
            Date lastSyncTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("last_sync_time", lastSyncTime);
        }
        setDynamicParamater(dynamicObject, "last_sync_request_req", info.getLastSyncRequestReq());
        // Same rule as submit_count: null or 0 is stored as 1, other counts as given.
        if (info.getSyncCount() != null && info.getSyncCount() != 0) {
            setDynamicParamater(dynamicObject, "sync_count", info.getSyncCount());
        } else {
            dynamicObject.set("sync_count", 1);
        }
        // The finish date is a LocalDate stored as midnight of that day in the default zone; a
        // null date becomes midnight of today, so any call during a given day yields that day's
        // 00:00.
        if (info.getPayFinishDate() != null) {
            Date payFinishDate = Date.from(info.getPayFinishDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("pay_finish_date", payFinishDate);
        } else {
            Date payFinishDate = Date.from(LocalDate.now().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("pay_finish_date", payFinishDate);
        }
        setDynamicParamater(dynamicObject, "to_give_up", info.getToGiveUp());
        setDynamicParamater(dynamicObject, "payer_fee_type", info.getPayerFeeType());
        setDynamicParamater(dynamicObject, "payer_fee_acc_no", info.getPayerFeeAccNo());
        setDynamicParamater(dynamicObject, "payer_fee_currency", info.getPayerFeeCurrency());
        setDynamicParamater(dynamicObject, "exchange_rate", info.getExchangeRate());
        setDynamicParamater(dynamicObject, "actual_amount", info.getActualAmount());
        setDynamicParamater(dynamicObject, "payee_bank_code", info.getPayeeBankCode());
        setDynamicParamater(dynamicObject, "transaction_remarks", info.getTransactionRemarks());
        setDynamicParamater(dynamicObject, "proxy_acc_no", info.getProxyAccNo());
        setDynamicParamater(dynamicObject, "proxy_acc_name", info.getProxyAccName());
        setDynamicParamater(dynamicObject, "proxy_bank_country", info.getProxyBankCountry());
        setDynamicParamater(dynamicObject, "proxy_bank_area", info.getProxyBankArea());
        setDynamicParamater(dynamicObject, "proxy_bank_swift_code", info.getProxyBankSwiftCode());
        setDynamicParamater(dynamicObject, "proxy_bank_name", info.getProxyBankName());
        setDynamicParamater(dynamicObject, "proxy_bank_address", info.getProxyBankAddress());
        setDynamicParamater(dynamicObject, "proxy_fee_type", info.getProxyFeeType());
        setDynamicParamater(dynamicObject, "proxy_fee_currency", info.getProxyFeeCurrency());
        setDynamicParamater(dynamicObject, "pay_currency", info.getPayCurrency());
        setDynamicParamater(dynamicObject, "ex_contract", info.getExContract());
        setDynamicParamater(dynamicObject, "bochk_message_bank", info.getBochkMessageBank());
        setDynamicParamater(dynamicObject, "bbc_code_words", info.getBbcCodeWords());
        setDynamicParamater(dynamicObject, "bank_ref_id", info.getBankRefID());
        setDynamicParamater(dynamicObject, "to_ground", info.getToGround());
        setDynamicParamater(dynamicObject, "iso_currency_code", info.getIsoCurrencyCode());
        setDynamicParamater(dynamicObject, "iso_currency_name", info.getIsoCurrencyName());
        setDynamicParamater(dynamicObject, "clearing_code", info.getClearingCode());
        setDynamicParamater(dynamicObject, "clearing_branch_code", info.getClearingBranchCode());
        setDynamicParamater(dynamicObject, "clearing_branch_sub_code", info.getClearingBranchSubCode());
        setDynamicParamater(dynamicObject, "delivery_method", info.getDeliveryMethod());
        setDynamicParamater(dynamicObject, "cheque_type", info.getChequeType());
        setDynamicParamater(dynamicObject, "payment_method", info.getPaymentMethod());
        setDynamicParamater(dynamicObject, "service_level", info.getServiceLevel());
        setDynamicParamater(dynamicObject, "trans_up", info.getTransUp());
        setDynamicParamater(dynamicObject, "linkpay_type", info.getLinkpayType());
        setDynamicParamater(dynamicObject, "relative_id", info.getRelativeId());
        setDynamicParamater(dynamicObject, "linkpay_detail_seq_id", info.getLinkpayDetailSeqId());
        setDynamicParamater(dynamicObject, "operator", info.getOperator());
        setDynamicParamater(dynamicObject, "reason", info.getReason());
        // status is always the constant A, whatever info holds; it is a separate property from
        // status_id above.
        setDynamicParamater(dynamicObject, "status", "A");
        setDynamicParamater(dynamicObject, "reversed1", info.getReversed1());
        setDynamicParamater(dynamicObject, "reversed2", info.getReversed2());
        setDynamicParamater(dynamicObject, "reversed3", info.getReversed3());
        setDynamicParamater(dynamicObject, "reversed4", info.getReversed4());
        setDynamicParamater(dynamicObject, "reversed_biz_field", info.getReversedBizField());
        setDynamicParamater(dynamicObject, "reversed_sys_field", info.getReversedSysField());
        // detail_biz_no and back_bank_status are derived after all other fields and written last,
        // so the derived values, not the ones info arrived with, reach the entity; both are also
        // stored back into info.
        if (info.isIdempotency()) {
            // When the business number is empty it falls back to the detail sequence id, so for
            // example an empty number with detail seq D7 becomes D7.
            if (StringUtils.isEmpty(info.getDetailBizNo())) {
                info.setDetailBizNo(info.getDetailSeqID());
            }
            // getStatus must be non-null on this path, since intValue is called on it before
            // comparing with the FAIL state's id.
            if (info.getStatus().intValue() == PaymentState.FAIL.getId()) {
                // 失败时back_bank_status保持为detailSeqID，其余状态置为1
                info.setBackBankStatus(info.getDetailSeqID());
            } else {
                info.setBackBankStatus("1");
            }
        } else {
            // Without idempotency the back bank status is the detail sequence id for every status,
            // and detailBizNo is not defaulted.
            info.setBackBankStatus(info.getDetailSeqID());
        }
        setDynamicParamater(dynamicObject, "detail_biz_no", info.getDetailBizNo());
        setDynamicParamater(dynamicObject, "back_bank_status", info.getBackBankStatus());
        return dynamicObject;
    }

    /**
     * Sets one property, replacing an empty string with a single space first; null values, null
     * strings included, and every non-string value are passed to the entity unchanged.
     */
    public void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        if (value instanceof String) {
            if (StringUtils.isEmpty((String) value)) {
                value = " ";
            }
        } else if (value instanceof Integer) {
            if (value == null) {
                value = 0;
            }
        }
        dynamicObject.set(key, value);
    }
    /**
     * Always builds a new entity object, so info's id is not read; see the null branch of the
     * two-argument form.
     */
    public DynamicObject transPaymentInfo(PaymentInfo info) {
        return transPaymentInfo(null, info);
    }

    /**
     * Builds a new PaymentInfo from an entity object, the reverse of transPaymentInfo. Times are
     * read as strings and parsed with DTFactoryUtil, empty ones leaving the model field null, and
     * the derived and defaulted values are copied exactly as stored, with no defaults re-applied.
     */
    public PaymentInfo packPaymentInfo(DynamicObject dynamicObject) {
        PaymentInfo paymentInfo = new PaymentInfo();
        // Scratch holder reused for each stored time string before it is parsed.
        String time = "";
        paymentInfo.setId(dynamicObject.getString("id"));
        paymentInfo.setCustomID(dynamicObject.getString("custom_id"));
        paymentInfo.setVersion(dynamicObject.getInt("version"));
        paymentInfo.setBankLoginID(dynamicObject.getString("bank_login_id"));
        paymentInfo.setEbgID(dynamicObject.getString("ebg_id"));
        paymentInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        paymentInfo.setBizType(dynamicObject.getString("biz_type"));
        paymentInfo.setSubBizType(dynamicObject.getString("sub_biz_type"));
        paymentInfo.setImplClassName(dynamicObject.getString("impl_class_name"));
        paymentInfo.setQueryImplClassName(dynamicObject.getString("query_impl_class_name"));
        paymentInfo.setPackageKey(dynamicObject.getString("package_key"));
        paymentInfo.setTotalCount(dynamicObject.getInt("total_count"));
        // setScale(2) without a rounding mode only pads or drops trailing zeros: 100.5 becomes
        // 100.50, but a stored 100.555 would throw ArithmeticException. amount and actual_amount
        // follow the same rule.
        paymentInfo.setTotalAmount(dynamicObject.getBigDecimal("total_amount").setScale(2));
        paymentInfo.setBatchSeqID(dynamicObject.getString("batch_seq_id"));
        paymentInfo.setDetailSeqID(dynamicObject.getString("detail_seq_id"));
        paymentInfo.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        paymentInfo.setInsertBatchSeq(dynamicObject.getString("insert_batch_seq"));
        // Null or zero-length time strings are skipped through isEmpty, so the model keeps null
        // rather than passing them to the parser.
        time = dynamicObject.getString("insert_time");
        if (!isEmpty(time)) {
            paymentInfo.setInsertTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setRequestSeq(dynamicObject.getString("request_seq"));
        time = dynamicObject.getString("request_time");
        if (!isEmpty(time)) {
            paymentInfo.setRequestTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("update_time");
        if (!isEmpty(time)) {
            paymentInfo.setUpdateTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setUpdateBatchSeq(dynamicObject.getString("update_batch_seq"));
        paymentInfo.setUpdateOperation(dynamicObject.getString("update_operation"));
        paymentInfo.setVerifyField(dynamicObject.getString("verify_field"));
        paymentInfo.setAmount(dynamicObject.getBigDecimal("amount").setScale(2));
        paymentInfo.setCurrency(dynamicObject.getString("currency"));
        paymentInfo.setUseCode(dynamicObject.getString("use_code"));
        paymentInfo.setUseCN(dynamicObject.getString("use_cn"));
        paymentInfo.setExplanation(dynamicObject.getString("explanation"));
        paymentInfo.setSameBank(dynamicObject.getBoolean("same_bank"));
        paymentInfo.setSameCity(dynamicObject.getBoolean("same_city"));
        paymentInfo.setUrgent(dynamicObject.getBoolean("urgent"));
        paymentInfo.setIndividual(dynamicObject.getBoolean("individual"));
        paymentInfo.setForce(dynamicObject.getBoolean("force"));
        paymentInfo.setMerge(dynamicObject.getBoolean("merge"));
        paymentInfo.setFeeType(dynamicObject.getString("fee_type"));
        time = dynamicObject.getString("booking_time");
        if (!isEmpty(time)) {
            paymentInfo.setBookingTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setEmails(dynamicObject.getString("emails"));
        paymentInfo.setMobiles(dynamicObject.getString("mobiles"));
        paymentInfo.setAccNo(dynamicObject.getString("acc_no"));
        paymentInfo.setAccName(dynamicObject.getString("acc_name"));
        paymentInfo.setBankName(dynamicObject.getString("bank_name"));
        paymentInfo.setBankAddress(dynamicObject.getString("bank_address"));
        paymentInfo.setAreaCode(dynamicObject.getString("area_code"));
        paymentInfo.setAccDept(dynamicObject.getString("acc_dept"));
        paymentInfo.setAccCountry(dynamicObject.getString("acc_country"));
        paymentInfo.setAccProvince(dynamicObject.getString("acc_province"));
        paymentInfo.setAccCity(dynamicObject.getString("acc_city"));
        paymentInfo.setThirdAccNo(dynamicObject.getString("third_acc_no"));
        paymentInfo.setThirdAccName(dynamicObject.getString("third_acc_name"));
        paymentInfo.setThirdBankName(dynamicObject.getString("third_bank_name"));
        paymentInfo.setThirdBankAddress(dynamicObject.getString("third_bank_address"));
        paymentInfo.setThirdAreaCode(dynamicObject.getString("third_area_code"));
        paymentInfo.setThirdAccDept(dynamicObject.getString("third_acc_dept"));
        paymentInfo.setIncomeAccNo(dynamicObject.getString("income_acc_no"));
        paymentInfo.setIncomeAccName(dynamicObject.getString("income_acc_name"));
        paymentInfo.setIncomeBankName(dynamicObject.getString("income_bank_name"));
        paymentInfo.setIncomeBankAddress(dynamicObject.getString("income_bank_address"));
        paymentInfo.setIncomeAreaCode(dynamicObject.getString("income_area_code"));
        paymentInfo.setIncomeAccDept(dynamicObject.getString("income_acc_dept"));
        paymentInfo.setIncomeSwiftCode(dynamicObject.getString("income_swift_code"));
        paymentInfo.setIncomeCnaps(dynamicObject.getString("income_cnaps"));
        paymentInfo.setIncomeCountry(dynamicObject.getString("income_country"));
        paymentInfo.setIncomeProvince(dynamicObject.getString("income_province"));
        paymentInfo.setIncomeCity(dynamicObject.getString("income_city"));
        // status_id is read back into status, the field transPaymentInfo checks against the FAIL
        // state.
        paymentInfo.setStatus(dynamicObject.getInt("status_id"));
        paymentInfo.setStatusName(dynamicObject.getString("status_name"));
        paymentInfo.setStatusMsg(dynamicObject.getString("status_msg"));
        paymentInfo.setBankStatus(dynamicObject.getString("bank_status"));
        paymentInfo.setBankMsg(dynamicObject.getString("bank_msg"));
        paymentInfo.setErrorMsg(dynamicObject.getString("error_msg"));
        paymentInfo.setErrorStack(dynamicObject.getString("error_stack"));
        paymentInfo.setBackStatus(dynamicObject.getInt("back_status"));
        paymentInfo.setBackStatusMsg(dynamicObject.getString("back_status_msg"));
        paymentInfo.setBackBankStatus(dynamicObject.getString("back_bank_status"));
        paymentInfo.setBackBankMsg(dynamicObject.getString("back_bank_msg"));
        paymentInfo.setBackErrorMsg(dynamicObject.getString("back_error_msg"));
        paymentInfo.setBackErrorStack(dynamicObject.getString("back_error_stack"));
        time = dynamicObject.getString("package_time");
        if (!isEmpty(time)) {
            paymentInfo.setPackageTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setBankBatchSeqID(dynamicObject.getString("bank_batch_seq_id"));
        paymentInfo.setBankDetailSeqID(dynamicObject.getString("bank_detail_seq_id"));
        paymentInfo.setBankSerialNo(dynamicObject.getString("bank_serial_no"));
        time = dynamicObject.getString("last_submit_time");
        if (!isEmpty(time)) {
            paymentInfo.setLastSubmitTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setLastSubmitRequestReq(dynamicObject.getString("last_submit_request_req"));
        // Counts come back as stored; the null-or-zero-to-one rule of transPaymentInfo is not
        // undone, so a stored 1 may have started as 0.
        paymentInfo.setSubmitCount(dynamicObject.getInt("submit_count"));
        time = dynamicObject.getString("submit_success_time");
        if (!isEmpty(time)) {
            paymentInfo.setSubmitSuccessTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("last_sync_time");
        if (!isEmpty(time)) {
            paymentInfo.setLastSyncTime(DTFactoryUtil.parseDateTime(time));
        }
        paymentInfo.setLastSyncRequestReq(dynamicObject.getString("last_sync_request_req"));
        paymentInfo.setSyncCount(dynamicObject.getInt("sync_count"));
        // Parsed as a date only, matching the LocalDate that transPaymentInfo stored as midnight
        // of that day.
        time = dynamicObject.getString("pay_finish_date");
        if (!isEmpty(time)) {
            paymentInfo.setPayFinishDate(DTFactoryUtil.parseDate(time));
        }
        paymentInfo.setToGiveUp(dynamicObject.getBoolean("to_give_up"));
        paymentInfo.setPayerFeeType(dynamicObject.getString("payer_fee_type"));
        paymentInfo.setPayerFeeAccNo(dynamicObject.getString("payer_fee_acc_no"));
        paymentInfo.setPayerFeeCurrency(dynamicObject.getString("payer_fee_currency"));
        paymentInfo.setExchangeRate(dynamicObject.getString("exchange_rate"));
        paymentInfo.setActualAmount(dynamicObject.getBigDecimal("actual_amount").setScale(2));
        paymentInfo.setPayeeBankCode(dynamicObject.getString("payee_bank_code"));
        paymentInfo.setTransactionRemarks(dynamicObject.getString("transaction_remarks"));
        paymentInfo.setProxyAccNo(dynamicObject.getString("proxy_acc_no"));
        paymentInfo.setProxyAccName(dynamicObject.getString("proxy_acc_name"));
        paymentInfo.setProxyBankCountry(dynamicObject.getString("proxy_bank_country"));
        paymentInfo.setProxyBankArea(dynamicObject.getString("proxy_bank_area"));
        paymentInfo.setProxyBankSwiftCode(dynamicObject.getString("proxy_bank_swift_code"));
        paymentInfo.setProxyBankName(dynamicObject.getString("proxy_bank_name"));
        paymentInfo.setProxyBankAddress(dynamicObject.getString("proxy_bank_address"));
        paymentInfo.setProxyFeeType(dynamicObject.getString("proxy_fee_type"));
        paymentInfo.setProxyFeeCurrency(dynamicObject.getString("proxy_fee_currency"));
        paymentInfo.setPayCurrency(dynamicObject.getString("pay_currency"));
        paymentInfo.setExContract(dynamicObject.getString("ex_contract"));
        paymentInfo.setBochkMessageBank(dynamicObject.getString("bochk_message_bank"));
        paymentInfo.setBbcCodeWords(dynamicObject.getString("bbc_code_words"));
        paymentInfo.setBankRefID(dynamicObject.getString("bank_ref_id"));
        paymentInfo.setToGround(dynamicObject.getBoolean("to_ground"));
        paymentInfo.setIsoCurrencyCode(dynamicObject.getString("iso_currency_code"));
        paymentInfo.setIsoCurrencyName(dynamicObject.getString("iso_currency_name"));
        paymentInfo.setClearingCode(dynamicObject.getString("clearing_code"));
        paymentInfo.setClearingBranchCode(dynamicObject.getString("clearing_branch_code"));
        paymentInfo.setClearingBranchSubCode(dynamicObject.getString("clearing_branch_sub_code"));
        paymentInfo.setDeliveryMethod(dynamicObject.getString("delivery_method"));
        paymentInfo.setChequeType(dynamicObject.getString("cheque_type"));
        paymentInfo.setPaymentMethod(dynamicObject.getString("payment_method"));
        paymentInfo.setServiceLevel(dynamicObject.getString("service_level"));
        paymentInfo.setTransUp(dynamicObject.getString("trans_up"));
        paymentInfo.setLinkpayType(dynamicObject.getString("linkpay_type"));
        paymentInfo.setRelativeId(dynamicObject.getString("relative_id"));
        paymentInfo.setLinkpayDetailSeqId(dynamicObject.getString("linkpay_detail_seq_id"));
        paymentInfo.setOperator(dynamicObject.getString("operator"));
        paymentInfo.setReason(dynamicObject.getString("reason"));
        paymentInfo.setReversed1(dynamicObject.getString("reversed1"));
        paymentInfo.setReversed2(dynamicObject.getString("reversed2"));
        paymentInfo.setReversed3(dynamicObject.getString("reversed3"));
        paymentInfo.setReversed4(dynamicObject.getString("reversed4"));
        paymentInfo.setReversedBizField(dynamicObject.getString("reversed_biz_field"));
        paymentInfo.setReversedSysField(dynamicObject.getString("reversed_sys_field"));
        // Runs after every field is copied; agentAccNo is set from getSys only when the result is
        // non-empty, so an empty lookup leaves the field as PaymentInfo initialises it.
        String agentAccNo = paymentInfo.getSys("agentAccNo");
        if (StringUtils.isNotEmpty(agentAccNo)) {
            paymentInfo.setAgentAccNo(agentAccNo);
        }
        return paymentInfo;
    }


    /**
     * 初始化sql语句：用于批量更新
     */
    public BatchUpdateCollector getBatchUpdateCollector(SaveDataSet saveDataSet) {
        // Builds one UPDATE per saved row, keyed by id and version. Dirty null values are written
        // as null unless they are mapped.
        BatchUpdateCollector batchUpdateCollector = new BatchUpdateCollector();
        // One parameter array per save row, in row order; the update methods match each result
        // count to its record by this same index.
        List<Object[]> parasList = new ArrayList<>(1);
        Iterator<ISaveDataTable> dataTableIterator = saveDataSet.getTables().iterator();
        // Only the first table of the save data set is read: a data set with no tables throws
        // NoSuchElementException here, and any further tables are ignored.
        ISaveDataTable dataTable = dataTableIterator.next();
        ISaveMetaRow[] saveMetaRows = dataTable.getSaveRows();
        for (ISaveMetaRow row : saveMetaRows) {
            List<IColumnValuePair> privateDirtyValues = row.getDirtyValues();
            List<Object> paras = new ArrayList<>(1);
            StringBuilder sql = new StringBuilder();
            int version = 0;
            long id = 0L;
            // The column-to-value map is fetched again for every row; dirty column names are
            // compared with its keys exactly as the column names appear.
            Map<String, Object> map = PayPrivacyUtil.getPYDefaultValue(dataTable);
            // The table name comes from the save table's schema, not from the entity key.
            sql.append("UPDATE ").append(dataTable.getSchema().getName()).append(" SET ");
            String columName;
            for (IColumnValuePair field : privateDirtyValues) {
                columName = field.getColumn().getName();
                // id and version are moved out of the SET list into the WHERE clause, matched
                // case-insensitively; their values must be Long and Integer or the casts throw. If
                // fid is not dirty, id stays 0 and the statement matches only a row whose id is 0.
                if (columName.equalsIgnoreCase("fid")) {
                    id = (Long) field.getValue();
                    continue;
                }
                if (columName.equalsIgnoreCase("fversion")) {
                    version = (Integer) field.getValue();
                    continue;
                }
                // Columns in this map are written with the mapped value instead of the dirty
                // value, so they are set even when the dirty value is null. Other columns are
                // always written, null included, so every row yields the same SET clause.
                if (map.containsKey(columName)) {
                    sql.append(columName).append("=?,");
                    paras.add(map.get(columName));
                } else {
                    sql.append(columName).append("=?,");
                    paras.add(field.getValue());
                }
            }
            // Example: dirty values fid=5, fversion=3, fbank_msg='ok' give SET
            // fbank_msg=?,fversion=fversion+1 WHERE fversion=? and Fid=? with parameters ['ok', 3,
            // 5], so the row changes only if its stored version is still 3, and then becomes 4.
            sql.append("fversion=fversion+1 ");
            sql.append("WHERE fversion=? and Fid=?");
            paras.add(version);
            paras.add(id);
            parasList.add(paras.toArray());
            // The SQL text is kept from the first row and reused for every row, so all rows must
            // carry the same dirty columns in the same order; isEmpty covers both a null and an
            // empty starting value.
            if (isEmpty(batchUpdateCollector.getSql())) {
                batchUpdateCollector.setSql(sql.toString());
            }
        }
        batchUpdateCollector.setListParas(parasList);
        return batchUpdateCollector;
    }

    /**
     * 付款记录更新
     */
    public List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        // An empty list skips all mapping and database work and is returned unchanged.
        if (paymentInfos.size() > 0) {
            try {
                List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
                // Each record is mapped onto a fresh object rather than null, which takes
                // transPaymentInfo's branch that copies info's numeric id onto the object; every
                // id must therefore parse as a long.
                for (PaymentInfo paymentInfo : paymentInfos) {
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
                    dynamicObjectList.add(getInstance().transPaymentInfo(dynamicObject, paymentInfo));
                }
                DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[paymentInfos.size()]);
                logger.info("待更新付款记录：{}条", paymentInfos.size());
                // Throws when any row fails its version match; the catch below turns that into a
                // null return.
                updateWithVersion(dynamicObjects, paymentInfos);
                logger.info("付款记录更新完成");
            } catch (Exception e) {
                logger.error("付款记录更新失败", e);
                return null;
            }
        }
        // On success the same list is returned, each element's version now one higher than before
        // the call.
        return paymentInfos;
    }

    /**
     * 批量更新
     */
    public void updateWithVersion(DynamicObject[] dynamicObjects, List<PaymentInfo> paymentInfos) {
        // The entity type, and with it the data manager and database route, come from the first
        // object, so the array must be non-empty and all objects of the same entity.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();
        IDataManager dataManager = DataManagerUtils.getDataManager(type);
        SaveDataSet saveDataSet = (SaveDataSet)dataManager.getSaveDataSet(dynamicObjects, true);
        BatchUpdateCollector batchUpdateCollector = getBatchUpdateCollector(saveDataSet);
        // The transaction handle is opened only after the SQL is built, so errors while collecting
        // occur outside it; from the batch on, any error marks it for rollback.
        TXHandle h = TX.required();
        try {
            int[] result;
            logger.info("批量付款记录进行更新");
            result = DB.executeBatch(DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),
                    batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
            // A count of 0 means no row matched both the id and the expected version; one such row
            // fails the whole batch. The exception thrown here is caught below, so it too marks
            // the transaction for rollback before being rethrown.
            for (int i = 0; i < result.length; i++) {
                if (result[i] == 0) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前付款记录更新失败，乐观锁检查不通过",
                            "PaymentTransFormer_0", "ebg-aqap-common"));
                }
            }
            // Model versions are raised only after every count has been checked, so when any row
            // fails they all keep their old values.
            for (PaymentInfo info : paymentInfos) {
                info.setVersion(info.getVersion() + 1);
            }
        } catch (Throwable ex) {
            // Every Throwable, including the version-check failure above, marks rollback and is
            // rethrown as a service exception carrying the original message and cause.
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
        } finally {
            // Errors from closing the handle are swallowed, so they never replace the exception
            // already leaving the try block.
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable ex) {
                }
            }
        }
    }

    /**
     * 初始化状态sql语句：用于批量更新
     */
    public BatchUpdateCollector getBatchUpdateStatusCollector(SaveDataSet saveDataSet) {
        // Builds rows the same way as getBatchUpdateCollector, but guards each UPDATE by status,
        // id and update operation instead of version, so a stored version that differs from the
        // model's does not block the write.
        BatchUpdateCollector batchUpdateCollector = new BatchUpdateCollector();
        List<Object[]> parasList = new ArrayList<>(1);
        Iterator<ISaveDataTable> dataTableIterator = saveDataSet.getTables().iterator();
        ISaveDataTable dataTable = dataTableIterator.next();
        ISaveMetaRow[] saveMetaRows = dataTable.getSaveRows();
        for (ISaveMetaRow row : saveMetaRows) {
            List<IColumnValuePair> privateDirtyValues = row.getDirtyValues();
            List<Object> paras = new ArrayList<>(1);
            StringBuilder sql = new StringBuilder();
            int statusID = 0;
            long id = 0L;
            Map<String, Object> map = PayPrivacyUtil.getPYDefaultValue(dataTable);
            sql.append("UPDATE ").append(dataTable.getSchema().getName()).append(" SET ");
            String columName;
            for (IColumnValuePair field : privateDirtyValues) {
                columName = field.getColumn().getName();
                // The id must be a Long; if fid is not dirty, id stays 0 and only a row with id 0
                // can match.
                if (columName.equalsIgnoreCase("fid")) {
                    id = (Long) field.getValue();
                    continue;
                }
                // 版本号不取脏值，在SQL中自增
                if (columName.equalsIgnoreCase("fversion")) {
                    continue;
                }
                if (map.containsKey(columName)) {
                    sql.append(columName).append("=?,");
                    paras.add(map.get(columName));
                } else {
                    // Null values are written too, as in getBatchUpdateCollector. The new status is
                    // also bound into the WHERE clause, so the row is skipped when the stored
                    // status already equals it.
                    if (columName.equalsIgnoreCase("fstatus_id") && field.getValue() != null) {
                        // statusID stays 0 when fstatus_id is not dirty or its value is null, and
                        // the guard then becomes fstatus_id<>0.
                        statusID = (Integer) field.getValue();
                    }
                    sql.append(columName).append("=?,");
                    paras.add(field.getValue());
                }
            }
            sql.append("fversion=fversion+1 ");
            // Example: new status 3 for id 5 appends parameters 3, 5 and the manual operation id,
            // so the row changes only if its stored update operation differs from the manual one;
            // rows marked as manually updated are never overwritten here.
            sql.append("WHERE fstatus_id<>? and Fid=? and fupdate_operation<>?");
            paras.add(statusID);
            paras.add(id);
            paras.add(UpdateOpState.MANUAL.getId());
            parasList.add(paras.toArray());
            // As in getBatchUpdateCollector, the first row's SQL serves every row, so all rows
            // need the same dirty columns in the same order.
            if (isEmpty(batchUpdateCollector.getSql())) {
                batchUpdateCollector.setSql(sql.toString());
            }
        }
        batchUpdateCollector.setListParas(parasList);
        return batchUpdateCollector;
    }

    /**
     * Runs the status-guarded batch; rows it skips are not errors but get a smaller save of update
     * time, sync count and version. paymentInfos must follow the order of dynamicObjects and be at
     * least as long, since result counts are matched to it by index.
     */
    public void updateWithStatus(DynamicObject[] dynamicObjects, List<PaymentInfo> paymentInfos) {
        // The array must be non-empty; entity type, data manager and route come from its first
        // object.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();
        IDataManager dataManager = DataManagerUtils.getDataManager(type);
        SaveDataSet saveDataSet = (SaveDataSet)dataManager.getSaveDataSet(dynamicObjects, true);
        BatchUpdateCollector batchUpdateCollector = getBatchUpdateStatusCollector(saveDataSet);
        TXHandle h = TX.required();
        try {
            int[] result;
            logger.info("批量付款记录进行更新");
            result = DB.executeBatch(DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),
                    batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
            for (int i = 0; i < result.length; i++) {
                PaymentInfo info = paymentInfos.get(i);
                // A zero count here covers an unchanged status, a manual update operation or an
                // unmatched id; unlike updateWithVersion it does not fail the batch.
                if (result[i] == 0) {
                    logger.info("当前付款状态未发生变化或已被手工修改，付款状态不做更新");
                    // 仅刷新当前记录的更新时间、同步次数和版本号
                    QFilter filter = QFilter.of("id=?", Long.parseLong(info.getId()));
                    DynamicObject[] paymentDynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY,
                            "update_time,sync_count,version", filter.toArray());
                    for (DynamicObject dynamicObject : paymentDynamicObjects) {
                        // info's own updateTime must be non-null here, because the now-default in
                        // transPaymentInfo was applied only to the entity.
                        dynamicObject.set("update_time",
                                Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant()));
                        dynamicObject.set("sync_count", info.getSyncCount());
                        // The stored version is raised from its loaded value, not from the version
                        // held in info.
                        dynamicObject.set("version", dynamicObject.getInt("version") + 1);
                    }
                    // Saved while the transaction handle is still open; a failure here is caught
                    // below like any other and marks the handle for rollback.
                    SaveServiceHelper.save(paymentDynamicObjects);
                } else {
                    // 当前付款状态更新完成
                    logger.info("当前付款状态已更新完成");
                }
                // Each model version is raised by one whichever branch ran, as the loop reaches
                // that record, so a failure on a later record leaves earlier ones already raised.
                info.setVersion(info.getVersion() + 1);
            }
        } catch (Throwable ex) {
            // Same handling as updateWithVersion: mark rollback, then rethrow as a service
            // exception with the original message and cause.
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
        } finally {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable ex) {
                }
            }
        }
    }

    /**
     * Tests only null or zero length; a whitespace string such as the single space written by
     * setDynamicParamater counts as non-empty.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
