/*
 * Names the three field kinds used when building a transaction detail's uniqueness value. Each
 * constant carries a type label and a localized rule text.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * <pre>
 * 1、String类型字段，直接取值，不需格式化
 *
 * 2、时间戳类型字段，格式化时，直接替换-、空格和.
 *
 * 3、金额（BigDecimal）字段（收付金额，余额等），格式化时，乘以100然后去掉小数点
 *
 */
public enum DetailUniqueTypeEnum {

    STRING("String",new MultiLangEnumBridge("字符串类型，直接取值，不需格式化", "DetailUniqueTypeEnum_0", "ebg-aqap-common")),
    TIMESTAMP("TimeStamp", new MultiLangEnumBridge("时间戳，格式化时，直接替换-空格和.", "DetailUniqueTypeEnum_1", "ebg-aqap-common")),
    BIGDECIMAL("BigDecimal",new MultiLangEnumBridge("金额字段（收付金额，余额等），格式化时，乘以100然后去掉小数点", "DetailUniqueTypeEnum_2", "ebg-aqap-common"));

    /**
     * Label that matches a Java type name ("String", "TimeStamp", "BigDecimal"). It is fixed at
     * construction because there is no setter.
     */
    private String type;
    private MultiLangEnumBridge desc;

    DetailUniqueTypeEnum(String type, MultiLangEnumBridge desc){
        this.type=type;
        this.desc=desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

}
