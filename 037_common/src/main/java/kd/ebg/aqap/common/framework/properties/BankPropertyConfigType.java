/*
 * Enumerates the categories of bank account parameter configuration and pairs each stored code
 * with a localizable description. getDescByName resolves a code, ignoring case, to the description
 * text. The class comment marks these codes as stored values that must not be changed.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Description: 银行账号参数配置类型
 * 用于存储银行账号参数类型
 * 请勿修改
 */
public enum BankPropertyConfigType {

    /**
     * The first argument is the code that getDescByName matches. The bridge carries a default text
     * and the resource key used when the description is loaded.
     */
    SALARY_PAY_PARAM("salary_pay_param", new MultiLangEnumBridge("代发工资参数", "BankPropertyConfigType_0", "ebg-aqap-common")),
    COMMON_PAY_PARAM("common_pay_param", new MultiLangEnumBridge("普通付款参数", "BankPropertyConfigType_1", "ebg-aqap-common")),
    ALLOCATION_PAY_PARAM("allocation_pay_param", new MultiLangEnumBridge("上划下拨参数", "BankPropertyConfigType_2", "ebg-aqap-common")),
    LINK_PAY_PARAM("link_pay_param", new MultiLangEnumBridge("联动支付参数", "BankPropertyConfigType_3", "ebg-aqap-common")),
    COMMON_PARAM("common_param", new MultiLangEnumBridge("公共参数", "BankPropertyConfigType_4", "ebg-aqap-common")),
    UPLOAD_PARAM("upload_param", new MultiLangEnumBridge("附件参数", "BankPropertyConfigType_5", "ebg-aqap-common")),
    PAY_FOR_SALARY_PARAM("pay_for_salary_param", new MultiLangEnumBridge("代发业务参数", "BankPropertyConfigType_6", "ebg-aqap-common")),
    RECEIPT_PARAM("receipt_param", new MultiLangEnumBridge("回单参数", "BankPropertyConfigType_7", "ebg-aqap-common")),
    SAFE_PREVENT_DUP("safe_prevent_dup", new MultiLangEnumBridge("安全防重参数", "BankPropertyConfigType_8", "ebg-aqap-common")),
    BAL_DETAIL_PARAM("bal_detail_param", new MultiLangEnumBridge("余额明细参数", "BankPropertyConfigType_9", "ebg-aqap-common")),
    PAY_BIZ_PARAM("pay_biz_param", new MultiLangEnumBridge("付款业务参数", "BankPropertyConfigType_10", "ebg-aqap-common"));

    private String name;

    private MultiLangEnumBridge desc;

    BankPropertyConfigType(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        // The text is resolved through the bridge on each call rather than kept in a field.
        return desc.loadKDString();
    }

    public static String getDescByName(String name) {
        for (BankPropertyConfigType type : values()) {
            // The match ignores case and the first matching constant wins. An unknown code gives
            // an empty string, and a null name never matches because equalsIgnoreCase returns
            // false for null.
            if (type.getName().equalsIgnoreCase(name)) {
                return type.getDesc();
            }
        }
        return "";
    }
}
