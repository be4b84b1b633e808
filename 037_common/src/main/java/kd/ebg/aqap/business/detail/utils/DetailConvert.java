/*
 * Copies a DetailInfo field by field into a new Detail. Date and time values become fixed text
 * formats, and every other value passes through unchanged.
 */
package kd.ebg.aqap.business.detail.utils;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.common.entity.biz.detail.Detail;
import kd.ebg.aqap.common.model.DetailInfo;

/**
 * Turns a stored transaction detail into the detail the gateway shows and answers.
 */
public class DetailConvert {

    /**
     * DateTimeFormatter is immutable and thread-safe, so these shared statics can serve concurrent
     * calls.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * Uses year to second with no separators, fourteen digits in all.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * Used for the insert and update stamps, with dashes, a space and colons, unlike the compact
     * transaction formats.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * info must not be null, because its getters are called directly and a null throws
     * NullPointerException.
     */
    public static Detail convert(DetailInfo info) {
        Detail detail = new Detail();
        detail.setId(info.getId());
        detail.setAccNo(info.getAccNo());
        detail.setAccName(info.getAccName());
        detail.setBankName(info.getBankName());
        // Each temporal value is null-checked before format is called on it, since that would
        // throw on null. A missing value becomes a null string.
        detail.setTransDate(info.getTransDate() == null ? null : info.getTransDate().format(DATE));
        // transTime is stored under detailDateTime and keeps no separate time field.
        detail.setDetailDateTime(info.getTransTime() == null ? null : info.getTransTime().format(DATE_TIME));
        detail.setUniqueSeq(info.getUniqueSeq());
        detail.setBankDetailNo(info.getBankDetailNo());
        detail.setIsKeyRepeat(info.getIsKeyRepeat());
        detail.setMatchNode(info.getMatchNode());
        detail.setCurrency(info.getCurrency());
        detail.setDebitAmount(info.getDebitAmount());
        detail.setCreditAmount(info.getCreditAmount());
        detail.setBalance(info.getBalance());
        detail.setOppAccNo(info.getOppAccNo());
        detail.setOppAccName(info.getOppAccName());
        detail.setOppBankName(info.getOppBankName());
        detail.setReceiptNo(info.getReceiptNo());
        detail.setExplanation(info.getExplanation());
        detail.setSortField(info.getSortField());
        // Both stamps share STAMP, so they read differently from transDate and detailDateTime.
        detail.setInsertTime(info.getInsertTime() == null ? null : info.getInsertTime().format(STAMP));
        detail.setUpdateTime(info.getUpdateTime() == null ? null : info.getUpdateTime().format(STAMP));
        return detail;
    }
}
