/*
 * Stores bank transaction detail rows in the aqap_second_detailinfo entity, and queries or prunes
 * them by bank login, creation day and transaction-date range. saveAll turns each DetailInfo into
 * a DynamicObject through packDetailInfo and saves them all in one batch. packDetailInfo also
 * derives system columns at write time, such as create_date, reversed1, enable and status.
 * transDetailInfo does the reverse mapping, from a stored row back to a DetailInfo. The existence
 * check and the delete share the same four-part filter, so a caller can test a login's rows for
 * one creation day and date range before pruning them by account.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

import org.springframework.stereotype.Component;

@Component
public class SecondDetailInfoRepository {
    /**
     * Entity name shared by every write, query and delete here.
     */
    private String DETAILINFO_ENTITY = "aqap_second_detailinfo";

    /**
     * A null or empty list saves nothing. Otherwise each detail becomes a new object, and all of
     * them go to a single save call.
     */
    public void saveAll(List<DetailInfo> detailInfos) {
        if (detailInfos != null && detailInfos.size() > 0) {
            DynamicObject[] dynamicObjects = new DynamicObject[detailInfos.size()];
            for (int i = 0; i < detailInfos.size(); i++) {
                DetailInfo detailInfo = detailInfos.get(i);
                dynamicObjects[i] = packDetailInfo(null, detailInfo);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
    }

    /**
     * True when at least one row matches the login, the exact create_date, and a trans_date inside
     * the inclusive range from startDate to endDate. create_date holds the yyyyMMdd digits of the
     * day the row was written, so the integer compared is that eight-digit number.
     */
    public boolean exitsByBankLoginIdAndCreateDateAndTransDateBetween(String bankLoginID, Integer createDate, LocalDate startDate, LocalDate endDate) {
        return QueryServiceHelper.exists(DETAILINFO_ENTITY
                , QFilter.of("bank_login_id = ? and create_date = ? and trans_date>=? and trans_date<=?", bankLoginID, createDate, startDate, endDate)
                        .toArray());
    }

    /**
     * Both filters apply together. Only rows of this login, create_date and inclusive trans_date
     * range whose acc_no is not in accNos are deleted, so rows of the listed accounts survive.
     */
    public void deleteByBankLoginIdAndCreateDateAndAccNoNotIn(String bankLoginID, Integer createDate, LocalDate startDate, LocalDate endDate, List<String> accNos) {
        DeleteServiceHelper.delete(DETAILINFO_ENTITY
                , new QFilter[]{QFilter.of("bank_login_id = ? and create_date = ? and trans_date>=? and trans_date<=?", bankLoginID, createDate, startDate, endDate)
                , new QFilter("acc_no", "not in", accNos)});
    }

    /**
     * Passing null creates a new object, which is how saveAll uses it. insertTime, transDate,
     * transTime and updateTime are each converted without a null check, so a null value throws
     * NullPointerException.
     */
    private DynamicObject packDetailInfo(DynamicObject dynamicObject, DetailInfo info) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(DETAILINFO_ENTITY);
        }
        dynamicObject.set("acc_name", info.getAccName());
        dynamicObject.set("acc_no", info.getAccNo());
        dynamicObject.set("acc_type", info.getAccType());
        dynamicObject.set("agent_acc_bank_name", info.getAgentAccBankName());
        dynamicObject.set("agent_acc_name", info.getAgentAccName());
        dynamicObject.set("agent_acc_no", info.getAgentAccNo());
        dynamicObject.set("available_balance", info.getAvailableBalance());
        dynamicObject.set("balance", info.getBalance());
        dynamicObject.set("bank_login_id", info.getBankLoginID());
        dynamicObject.set("bank_name", info.getBankName());
        dynamicObject.set("bank_version_id", info.getBankVersionID());
        dynamicObject.set("biz_ref_no", info.getBizRefNo());
        dynamicObject.set("bus_type", info.getBusType());
        dynamicObject.set("credit_amount", info.getCreditAmount());
        dynamicObject.set("currency", info.getCurrency());
        dynamicObject.set("custom_id", info.getCustomID());
        dynamicObject.set("debit_amount", info.getDebitAmount());
        dynamicObject.set("explanation", info.getExplanation());
        dynamicObject.set("impl_class_name", info.getImplClassName());

        // LocalDateTime carries no zone, so each such value is read in the JVM's default zone
        // before it becomes a Date.
        Date insertTime = Date.from(info.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("insert_time", insertTime);

        dynamicObject.set("kd_flag", info.getKdFlag());
        dynamicObject.set("opp_acc_name", info.getOppAccName());
        dynamicObject.set("opp_acc_no", info.getOppAccNo());
        dynamicObject.set("opp_bank_name", info.getOppBankName());
        dynamicObject.set("pay_detail_seq_id", info.getPayBankDetailSeqID());
        dynamicObject.set("receipt_no", info.getReceiptNo());

        dynamicObject.set("serial_no", info.getSerialNo());
        dynamicObject.set("sort_id", info.getSortID());
        dynamicObject.set("detail_id", info.getId());

        // The transaction day is stored as midnight at the start of that day in the default zone.
        // This same Date is reused below for the reversed1 day count.
        Date transDate = Date.from(info.getTransDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("trans_date", transDate);

        Date transTime = Date.from(info.getTransTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("trans_time", transTime);

        dynamicObject.set("trans_type", info.getTransType());
        // Falls back to the detail id when uniqueSeq is null or empty, so unique_seq is filled
        // whenever the id is.
        dynamicObject.set("unique_seq", StringUtils.isEmpty(info.getUniqueSeq()) ? info.getId() : info.getUniqueSeq());
        dynamicObject.set("unique_version", info.getUniqueVersion());

        dynamicObject.set("bank_detail_no", info.getBankDetailNo());
        // Every row written here is marked enable "1" and, further down, status "A", whatever the
        // DetailInfo holds.
        dynamicObject.set("enable", "1");
        Date updateTime = Date.from(info.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("update_time", updateTime);

        dynamicObject.set("use_cn", info.getUseCN());
        dynamicObject.set("vouh_no", info.getVouhNo());
        dynamicObject.set("transfer_charge", info.getTransferCharge());

        // reversed1 holds the number of days between the transaction date and now
        Date date = new Date();
        long days = DateUtil.getDayDiff(transDate, date);
        dynamicObject.set("reversed1", String.valueOf(days));
        dynamicObject.set("reversed2", info.getReversed2());
        dynamicObject.set("reversed3", info.getReversed3());
        dynamicObject.set("reversed4", info.getReversed4());
        dynamicObject.set("reversed_biz_field", info.getReversedBizField());
        dynamicObject.set("reversed_sys_field", info.getReversedSysField());

        // The same current time used for reversed1 is formatted as yyyyMMdd and parsed to a long.
        // This gives an eight-digit number of year, month and day digits, which the existence
        // check and the delete compare against.
        dynamicObject.set("create_date", Long.parseLong(DateUtil.formatDate(date, "yyyyMMdd")));
        // Like unique_seq, sort_field falls back to the detail id when its own value is null or
        // empty.
        dynamicObject.set("sort_field", StringUtils.isEmpty(info.getSortField()) ? info.getId() : info.getSortField());
        dynamicObject.set("status", "A");
        return dynamicObject;
    }

    /**
     * Rebuilds a DetailInfo from a loaded row and always marks it as not history.
     */
    private DetailInfo transDetailInfo(DynamicObject dynamicObject) {
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setId(dynamicObject.getString("id"));
        detailInfo.setAccNo(dynamicObject.getString("acc_no"));
        detailInfo.setAccName(dynamicObject.getString("acc_name"));
        detailInfo.setAccType(dynamicObject.getString("acc_type"));
        detailInfo.setAgentAccBankName(dynamicObject.getString("agent_acc_bank_name"));
        detailInfo.setAgentAccName(dynamicObject.getString("agent_acc_name"));
        detailInfo.setAgentAccNo(dynamicObject.getString("agent_acc_no"));
        // setScale(2) without a rounding mode pads values that have fewer decimals, so 5 becomes
        // 5.00. It throws ArithmeticException for a value that would need rounding, such as 1.005,
        // and a null amount throws NullPointerException. The other three amounts and
        // transfer_charge behave the same way.
        detailInfo.setAvailableBalance(dynamicObject.getBigDecimal("available_balance").setScale(2));
        detailInfo.setBalance(dynamicObject.getBigDecimal("balance").setScale(2));
        detailInfo.setBankLoginID(dynamicObject.getString("bank_login_id"));
        detailInfo.setBankName(dynamicObject.getString("bank_name"));
        detailInfo.setBankVersionID(dynamicObject.getString("bank_version_id"));
        detailInfo.setBizRefNo(dynamicObject.getString("biz_ref_no"));
        detailInfo.setBusType(dynamicObject.getString("bus_type"));
        detailInfo.setCreditAmount(dynamicObject.getBigDecimal("credit_amount").setScale(2));
        detailInfo.setCurrency(dynamicObject.getString("currency"));
        detailInfo.setCustomID(dynamicObject.getString("custom_id"));
        detailInfo.setDebitAmount(dynamicObject.getBigDecimal("debit_amount").setScale(2));
        detailInfo.setExplanation(dynamicObject.getString("explanation"));
        detailInfo.setImplClassName(dynamicObject.getString("impl_class_name"));

        // Time columns are read as text and parsed by DTFactoryUtil only when non-empty, so a
        // missing value leaves the DetailInfo field unset.
        String insertTime = dynamicObject.getString("insert_time");
        if (StringUtils.isNotEmpty(insertTime)) {
            detailInfo.setInsertTime(DTFactoryUtil.parseDateTime(insertTime));
        }

        detailInfo.setHistory(false);
        detailInfo.setKdFlag(dynamicObject.getString("kd_flag"));
        detailInfo.setOppAccName(dynamicObject.getString("opp_acc_name"));
        detailInfo.setOppAccNo(dynamicObject.getString("opp_acc_no"));
        detailInfo.setOppBankName(dynamicObject.getString("opp_bank_name"));
        detailInfo.setPayBankDetailSeqID(dynamicObject.getString("pay_detail_seq_id"));
        detailInfo.setReceiptNo(dynamicObject.getString("receipt_no"));

        // serial_no must hold digits, because an empty, null or non-numeric value throws
        // NumberFormatException.
        detailInfo.setSerialNo(Integer.parseInt(dynamicObject.getString("serial_no")));
        detailInfo.setSortID(dynamicObject.getString("sort_id"));

        String transDate = dynamicObject.getString("trans_date");
        if (StringUtils.isNotEmpty(transDate)) {
            detailInfo.setTransDate(DTFactoryUtil.parseDate(transDate));
        }

        String transTime = dynamicObject.getString("trans_time");
        if (StringUtils.isNotEmpty(transTime)) {
            detailInfo.setTransTime(DTFactoryUtil.parseDateTime(transTime));
        }

        detailInfo.setTransType(dynamicObject.getString("trans_type"));
        detailInfo.setUniqueSeq(dynamicObject.getString("unique_seq"));
        detailInfo.setUniqueVersion(dynamicObject.getString("unique_version"));

        detailInfo.setBankDetailNo(dynamicObject.getString("bank_detail_no"));
        // is_key_repeat, is_confirm and match_node are not written by packDetailInfo, so they
        // carry whatever the stored row holds.
        detailInfo.setIsKeyRepeat(dynamicObject.getInt("is_key_repeat"));
        detailInfo.setIsConfirm(dynamicObject.getString("is_confirm"));
        detailInfo.setMatchNode(dynamicObject.getInt("match_node"));

        String updateTime = dynamicObject.getString("update_time");
        if (StringUtils.isNotEmpty(updateTime)) {
            detailInfo.setUpdateTime(DTFactoryUtil.parseDateTime(updateTime));
        }

        detailInfo.setUseCN(dynamicObject.getString("use_cn"));
        detailInfo.setTransferCharge(dynamicObject.getBigDecimal("transfer_charge").setScale(2));
        detailInfo.setVouhNo(dynamicObject.getString("vouh_no"));
        detailInfo.setReversed1(dynamicObject.getString("reversed1"));
        detailInfo.setReversed2(dynamicObject.getString("reversed2"));
        detailInfo.setReversed3(dynamicObject.getString("reversed3"));
        detailInfo.setReversed4(dynamicObject.getString("reversed4"));
        detailInfo.setReversedBizField(dynamicObject.getString("reversed_biz_field"));
        detailInfo.setReversedSysField(dynamicObject.getString("reversed_sys_field"));
        detailInfo.setSortField(dynamicObject.getString("sort_field"));
        return detailInfo;
    }
}
