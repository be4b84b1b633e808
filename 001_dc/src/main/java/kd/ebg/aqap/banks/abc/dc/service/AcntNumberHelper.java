/*
 * Normalises account numbers and finds the two-character area code for accounts. fixAccNoTo15Or19
 * shortens an account number by length, and getFullAccNo puts the account's maintained area code
 * in front of that shortened number. An area code comes from the maintained value first. Failing
 * that, the city name and then the province name are matched against the static provinceCodes
 * table, which is filled from PropertiesConstants when the class loads. If none of these gives a
 * code, a service exception is thrown. The PaymentInfo entry point picks either the payer's or the
 * payee's fields.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;

public class AcntNumberHelper {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AcntNumberHelper.class);

    /**
     * 农行帐号长度必须等于15或19，否则处理规则是取最后15位。
     * 19位账号原样使用，21位账号去掉前两位。
     */
    public static String fixAccNoTo15Or19(String accNo) {
        // A null input returns null, and the null is still logged. Example results: 19 characters
        // are kept as they are; 21 characters lose the first two, leaving 19; 20 characters keep
        // the last 15; 12 characters stay unchanged, because getLastNString never pads.
        String retAccNo = null;
        if (null != accNo) {
            // Lengths are measured after trimming, so surrounding spaces do not change which rule
            // applies.
            String trimmedAccNo = accNo.trim();
            if (trimmedAccNo.length() == 19) {
                retAccNo = trimmedAccNo;
            } else if (trimmedAccNo.length() == 21) {
                retAccNo = trimmedAccNo.substring(2);
            } else {
                retAccNo = getLastNString(trimmedAccNo, 15);
            }
        }
        logger.info("SrcAcnt:" + accNo + ", RetAcnt:" + retAccNo);
        return retAccNo;
    }

    /**
     * Rule 1.1: 若账号长度超过15，接取最后15位<br/>
     * 若账号长度不够15，不截取<br/>
     */
    private static String getLastNString(String accNo, int count) {
        String result = accNo;
        // Example: an 18-character account with count 15 gives startIndex 3, so characters 3–17
        // are kept. Input of count characters or fewer is returned whole.
        if (accNo.length() > count) {
            int startIndex = accNo.length() - count;
            result = accNo.substring(startIndex);
        }
        return result;
    }

    /**
     * Rule 1.2: 取账号前两位，作为通讯地区标识
     **/
    public static String getPrefix2AsAreaCode(String accNo) {
        // Null or one-character input is returned unchanged; for example, "1" gives "1".
        String retP2 = accNo;
        if (null != accNo && accNo.length() >= 2) {
            retP2 = accNo.substring(0, 2);
        }
        logger.info("SrcAcnt:" + accNo + ", Prefix2AsAreaCode:" + retP2);
        return retP2;
    }

    public static String getAreaCodeByAcnt(BankAcnt acnt) {
        // The account's own area code, city and province are used. The account number is only
        // needed for the error message.
        return getAreaCode(acnt.getAreaCode(), acnt.getCity(), acnt.getProvince(), acnt.getAccNo());
    }

    public static String getAreaCodeByPaymentInfo(PaymentInfo paymentInfo, boolean isIncomeAccno) {
        // true selects the payee (income) fields; false selects the payer's own account fields.
        if (isIncomeAccno) { //收款账户
            return getAreaCode(paymentInfo.getIncomeAreaCode(),
                    paymentInfo.getIncomeCity(), paymentInfo.getIncomeProvince(), paymentInfo.getIncomeAccNo());
        } else { //付款账户
            return getAreaCode(paymentInfo.getAreaCode(), paymentInfo.getAccCity(),
                    paymentInfo.getAccProvince(), paymentInfo.getAccNo());
        }
    }

    /**
     * 优先使用已维护的地区码，否则依次按城市、省份名称匹配地区码，都匹配不到则抛出异常。
     */
    private static String getAreaCode(String areaCode, String city, String provice, String accNo) {
        // A maintained area code is returned trimmed and is not checked against the provinceCodes
        // table.
        if (!StrUtil.isEmpty(areaCode)) {
            return areaCode.trim();
        }
        String resultAreaCode = null;

        if (!StrUtil.isEmpty(city)) {
            // A city that contains the configured HAINAN_ZANGZU_ZIZHIZHOU name gets "28" directly,
            // before any table lookup.
            if (city.contains(PropertiesConstants.getValue("HAINAN_ZANGZU_ZIZHIZHOU"))) {
                return "28";
            }
            // getCode returns "" when nothing matches, so the empty check below moves on to the
            // province.
            resultAreaCode = getCode(city.trim());
        }

        if (!StrUtil.isEmpty(resultAreaCode)) {
            return resultAreaCode;
        }

        if (!StrUtil.isEmpty(provice)) {
            resultAreaCode = getCode(provice.trim());
        }
        if (!StrUtil.isEmpty(resultAreaCode)) {
            return resultAreaCode;
        }

        // Reached only when neither the maintained code, the city nor the province gives a code.
        // The account number is shown in the message.
        throw EBExceiptionUtil.serviceException(String.format(
                ResManager.loadKDString("银企平台校验不通过：账号[%s]的地区码为空，业务无法进行。请维护该账号的地区码。",
                        "AcntNumberHelper_43", "ebg-aqap-banks-abc-dc", new Object[0]), accNo));
    }


    /**
     * Maps two-digit area codes to region names read from PropertiesConstants, and is filled once
     * in the static block. Because it is a HashMap, getCode walks the entries in hash order, not
     * in the order they were put.
     */
    private static Map<String, String> provinceCodes = new HashMap<String, String>(16);

    static {
        provinceCodes.put("02", PropertiesConstants.getValue("AcntNumberHelper_2"));
        provinceCodes.put("04", PropertiesConstants.getValue("AcntNumberHelper_3"));
        provinceCodes.put("05", PropertiesConstants.getValue("AcntNumberHelper_4"));
        provinceCodes.put("06", PropertiesConstants.getValue("AcntNumberHelper_5"));
        provinceCodes.put("07", PropertiesConstants.getValue("AcntNumberHelper_6"));
        provinceCodes.put("08", PropertiesConstants.getValue("AcntNumberHelper_7"));
        provinceCodes.put("03", PropertiesConstants.getValue("AcntNumberHelper_8"));
        provinceCodes.put("10", PropertiesConstants.getValue("AcntNumberHelper_9"));
        provinceCodes.put("11", PropertiesConstants.getValue("AcntNumberHelper_10"));
        provinceCodes.put("12", PropertiesConstants.getValue("AcntNumberHelper_11"));
        provinceCodes.put("13", PropertiesConstants.getValue("AcntNumberHelper_12"));
        provinceCodes.put("14", PropertiesConstants.getValue("AcntNumberHelper_13"));
        provinceCodes.put("15", PropertiesConstants.getValue("AcntNumberHelper_14"));
        provinceCodes.put("16", PropertiesConstants.getValue("AcntNumberHelper_15"));
        provinceCodes.put("17", PropertiesConstants.getValue("AcntNumberHelper_16"));
        provinceCodes.put("18", PropertiesConstants.getValue("AcntNumberHelper_17"));
        provinceCodes.put("19", PropertiesConstants.getValue("AcntNumberHelper_18"));
        provinceCodes.put("20", PropertiesConstants.getValue("AcntNumberHelper_19"));
        provinceCodes.put("21", PropertiesConstants.getValue("AcntNumberHelper_20"));
        provinceCodes.put("22", PropertiesConstants.getValue("AcntNumberHelper_21"));
        provinceCodes.put("23", PropertiesConstants.getValue("AcntNumberHelper_22"));
        provinceCodes.put("24", PropertiesConstants.getValue("AcntNumberHelper_23"));
        provinceCodes.put("25", PropertiesConstants.getValue("AcntNumberHelper_24"));
        provinceCodes.put("26", PropertiesConstants.getValue("AcntNumberHelper_25"));
        provinceCodes.put("27", PropertiesConstants.getValue("AcntNumberHelper_26"));
        provinceCodes.put("28", PropertiesConstants.getValue("AcntNumberHelper_27"));
        provinceCodes.put("29", PropertiesConstants.getValue("AcntNumberHelper_28"));
        provinceCodes.put("30", PropertiesConstants.getValue("AcntNumberHelper_29"));
        provinceCodes.put("31", PropertiesConstants.getValue("AcntNumberHelper_30"));
        provinceCodes.put("34", PropertiesConstants.getValue("AcntNumberHelper_31"));
        provinceCodes.put("38", PropertiesConstants.getValue("AcntNumberHelper_32"));
        provinceCodes.put("39", PropertiesConstants.getValue("AcntNumberHelper_33"));
        provinceCodes.put("40", PropertiesConstants.getValue("AcntNumberHelper_34"));
        provinceCodes.put("41", PropertiesConstants.getValue("AcntNumberHelper_35"));
        provinceCodes.put("44", PropertiesConstants.getValue("AcntNumberHelper_36"));
        provinceCodes.put("50", PropertiesConstants.getValue("AcntNumberHelper_37"));
        provinceCodes.put("71", PropertiesConstants.getValue("AcntNumberHelper_38"));
        provinceCodes.put("81", PropertiesConstants.getValue("AcntNumberHelper_39"));
        provinceCodes.put("97", PropertiesConstants.getValue("AcntNumberHelper_40"));
        provinceCodes.put("98", PropertiesConstants.getValue("AcntNumberHelper_41"));
        provinceCodes.put("99", PropertiesConstants.getValue("AcntNumberHelper_42"));
    }

    /**
     * 按省份或城市名称匹配地区码，匹配不到则返回空字符串
     */
    private static String getCode(String provinceOrCity) {
        if (StrUtil.isEmpty(provinceOrCity)) {
            return "";
        }
        Iterator it = provinceCodes.entrySet().iterator();
        // Matching is by substring: the first entry whose name appears anywhere in the input wins.
        // If an input contains two names, the iteration order of the HashMap decides which code is
        // returned.
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String pName = (String) entry.getValue();
            String pCode = (String) entry.getKey();
            if (-1 != provinceOrCity.indexOf(pName)) {
                return pCode;
            }
        }
        return "";
    }

    /**
     * 若有areaCode,则需加上areaCode,若没有就直接使用
     */
    public static String getFullAccNo(BankAcnt acnt) {
        // The account number is shortened before the prefix is added. For example, area code "12"
        // plus a 15-character tail gives 17 characters. Unlike getAreaCode, the area code here is
        // used untrimmed and no city or province lookup is done.
        String fixedAccNo = AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo());
        String areaCode = acnt.getAreaCode();
        StringBuilder sBuffer = new StringBuilder();
        if (!StrUtil.isEmpty(areaCode)) {
            sBuffer.append(areaCode);
        }
        sBuffer.append(fixedAccNo);
        return sBuffer.toString();
    }


}
