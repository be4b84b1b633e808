/*
 * Enumerates the categories of business account parameter configuration. Each constant carries a
 * stored code, a localizable description and a group tag: ebg for the payment, log, sync, access
 * and detail categories, and receipt for the two receipt categories. getDescByName and
 * getTypeByName look up a code, ignoring case, by a linear scan over the constants. RECEIPT_PARAM
 * shares its code with the bank-side enum but has its own description.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Description: 业务账号参数配置类型
 * 用于存储业务账号参数类型
 * 请勿修改
 */
public enum BusinessPropertyConfigType {

    PAY_PARAM("pay_param", new MultiLangEnumBridge("付款参数", "BusinessPropertyConfigType_0", "ebg-aqap-common"), "ebg"),
    LOG_PARAM("log_param", new MultiLangEnumBridge("日志参数", "BusinessPropertyConfigType_1", "ebg-aqap-common"), "ebg"),
    BIG_PAY_PARAM("big_pay_param", new MultiLangEnumBridge("大额付款参数", "BusinessPropertyConfigType_2", "ebg-aqap-common"), "ebg"),
    SYNC_PAY_PARAM("sync_pay_param", new MultiLangEnumBridge("同步参数", "BusinessPropertyConfigType_3", "ebg-aqap-common"), "ebg"),
    JOIN_UP_PARAM("join_up_param", new MultiLangEnumBridge("接入方参数", "BusinessPropertyConfigType_4", "ebg-aqap-common"), "ebg"),
    DETAIL_PARAM("detail_param", new MultiLangEnumBridge("交易明细参数", "BusinessPropertyConfigType_5", "ebg-aqap-common"), "ebg"),
    /**
     * The receipt tag sets these two constants apart from the ebg ones, so getTypeByName returns
     * receipt for their codes.
     */
    RECEIPT_PARAM("receipt_param", new MultiLangEnumBridge("基础参数", "BusinessPropertyConfigType_6", "ebg-aqap-common"), "receipt"),
    RECEIPT_UPLOAD_PARAM("receipt_upload_param", new MultiLangEnumBridge("文件上传参数", "BusinessPropertyConfigType_7", "ebg-aqap-common"), "receipt");

    private String name;

    private MultiLangEnumBridge desc;

    private String type;

    BusinessPropertyConfigType(String name, MultiLangEnumBridge desc, String type) {
        this.name = name;
        this.desc = desc;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    public static String getDescByName(String name) {
        // Unknown or null names give an empty string, as in getTypeByName.
        for (BusinessPropertyConfigType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * BIG_PAY_PARAM in any case gives ebg, and receipt_upload_param gives receipt.
     */
    public static String getTypeByName(String name) {
        for (BusinessPropertyConfigType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type.getType();
            }
        }
        return "";
    }
}
