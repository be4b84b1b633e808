/*
 * Declares the ANZ-specific configurable properties and static helpers that read their current
 * values. Five items are flagged isAccNo and are read per account through
 * getCurrentValueWithObjectID(accNo). The batch size and the payment-state timeout are read
 * without an account and parsed to int, with a default when the text is missing or not a number.
 * getAllPropertyConfigItems exposes the framework's additional items followed by these seven so
 * they can be configured.
 */
package kd.ebg.aqap.banks.anz.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Per-account item, read by getBicCode; its name and description use the same resource key.
     */
    public static final PropertyConfigItem ANZ_DC_BICCODE = PropertyConfigItem.builder()
            .key("ANZ_DC_BICCODE")
            .mlName(new MultiLangEnumBridge("付款银行BIC SWIFT CODE", "BankBusinessConfig_0", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行BIC SWIFT CODE",
                    "BankBusinessConfig_0", "ebg-aqap-banks-anz-dc")))
            .isAccNo(true)
            .build();
    public static final PropertyConfigItem ANZ_DC_BANKCITY = PropertyConfigItem.builder()
            .key("ANZ_DC_BANKCITY")
            .mlName(new MultiLangEnumBridge("付款银行国家/地区（英文）", "BankBusinessConfig_1", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行国家/地区（英文）",
                    "BankBusinessConfig_1", "ebg-aqap-banks-anz-dc")))
            .isAccNo(true)
            .build();
    public static final PropertyConfigItem ANZ_DC_PAY_COMPANY = PropertyConfigItem.builder()
            .key("ANZ_DC_PAY_COMPANY")
            .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）",
                    "BankBusinessConfig_2", "ebg-aqap-banks-anz-dc")))
            .isAccNo(true)
            .build();
    public static final PropertyConfigItem ANZ_DC_PAY_COMPANY_STREET = PropertyConfigItem.builder()
            .key("ANZ_DC_PAY_COMPANY_STREET")
            .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）",
                    "BankBusinessConfig_3", "ebg-aqap-banks-anz-dc")))
            .isAccNo(true)
            .build();
    /**
     * Its description limits its use to Australian ACH payments; it is read by getUserId.
     */
    public static final PropertyConfigItem ANZ_DC_USER_ID = PropertyConfigItem.builder()
            .key("ANZ_DC_USER_ID")
            .mlName(new MultiLangEnumBridge("用户ID", "BankBusinessConfig_4", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("用户ID（澳洲地区ACH付款使用）",
                    "BankBusinessConfig_5", "ebg-aqap-banks-anz-dc")))
            .isAccNo(true)
            .build();
    /**
     * Not tied to an account; getBatchNumber parses it and uses 100 when it is unset, as the third
     * description line also states.
     */
    public static final PropertyConfigItem ANZ_DC_BATCH_NUMBER = PropertyConfigItem.builder()
            .key("ANZ_DC_BATCH_NUMBER")
            .mlName(new MultiLangEnumBridge("付款文件包含的付款笔数上限", "BankBusinessConfig_6", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款文件中可包含的付款笔数上限。" ,"BankBusinessConfig_13","ebg-aqap-banks-anz-dc"),
                    new MultiLangEnumBridge("配置该参数后，银企平台将按照配置值设置批次大小。","BankBusinessConfig_14","ebg-aqap-banks-anz-dc"),
                    new MultiLangEnumBridge("不设置则默认100" ,"BankBusinessConfig_15","ebg-aqap-banks-anz-dc")
            ))
            .build();
    /**
     * isPayStateTimeout counts this value in hours; an unset or non-positive value switches the
     * check off.
     */
    public static final PropertyConfigItem ANZ_DC_PAY_STATE_TIMEOUT = PropertyConfigItem.builder()
            .key("ANZ_DC_PAY_STATE_TIMEOUT")
            .mlName(new MultiLangEnumBridge("付款状态超时时间", "BankBusinessConfig_10", "ebg-aqap-banks-anz-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。" ,"BankBusinessConfig_16","ebg-aqap-banks-anz-dc"),
                    new MultiLangEnumBridge("配置大于0的数字，单位：小时。不设置则不修改交易状态","BankBusinessConfig_17","ebg-aqap-banks-anz-dc")
            ))
            .build();

    public static int getBatchNumber() {
        String config = ANZ_DC_BATCH_NUMBER.getCurrentValue();
        // Examples: null or "" gives 100, "abc" gives 100 through the catch, and "50" gives 50;
        // any value that parses, zero or negative included, is returned unchanged.
        if (null != config && config.length() > 0) {
            try {
                int batchNumber = Integer.parseInt(config);
                return batchNumber;
            } catch (NumberFormatException e) {
                return 100;
            }
        }
        return 100;
    }

    public static int getPayStateTimeout() {
        String config = ANZ_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        // Zero is both the default and the disabled value: "2" gives 2, while "0", "-3", "x" or an
        // unset item all give 0.
        int timeout = 0;
        if (null != config && config.length() > 0) {
            try {
                if (Integer.parseInt(config) > 0) {
                    timeout = Integer.parseInt(config);
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return timeout;
    }

    public static String getUserId(String accNo) {
        return ANZ_DC_USER_ID.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCompany(String accNo) {
        return ANZ_DC_PAY_COMPANY.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCompanyStreet(String accNo) {
        return ANZ_DC_PAY_COMPANY_STREET.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime) {
        int payStateTimeout = getPayStateTimeout();
        // Returning here means submitSuccessTime is never read when the timeout is off, so a null
        // argument only fails once a positive timeout is configured.
        if (payStateTimeout <= 0) {
            return false;
        }
        // Hours are converted to seconds before adding: with 2 hours and a submission at 10:00,
        // the deadline is 10:00 plus 7200 seconds, which is 12:00, and the method returns true
        // once the current time is past 12:00; both are zone-less LocalDateTime values compared on
        // the same local clock.
        LocalDateTime time = submitSuccessTime.plus(payStateTimeout * 60 * 60, ChronoUnit.SECONDS);
        return time.isBefore(LocalDateTime.now());
    }

    public static String getBicCode(String accNo) {
        return ANZ_DC_BICCODE.getCurrentValueWithObjectID(accNo);
    }

    public static String getBankCity(String accNo) {
        return ANZ_DC_BANKCITY.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 是否是海外银行
     */
    @Override
    public boolean isForeignBank() {
        // Constant, independent of account or configuration.
        return true;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the framework's additional items and appends the seven ANZ items after them,
        // so those seven come last in the returned list.
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false,false);
        configItemList.addAll(Lists.newArrayList(
                ANZ_DC_BICCODE,
                ANZ_DC_BANKCITY,
                ANZ_DC_PAY_COMPANY,
                ANZ_DC_PAY_COMPANY_STREET,
                ANZ_DC_USER_ID,
                ANZ_DC_BATCH_NUMBER,
                ANZ_DC_PAY_STATE_TIMEOUT
        ));
        return configItemList;
    }
}
