/*
 * Declares four fixed constants; ordinal values follow declaration order, so reordering changes
 * ordinal().
 */
package kd.ebg.aqap.common.framework.properties;

public enum PropertyName {
    SYSTEM,
    ACC_NO,
    /**
     * 银企联需求配置
     */
    BANK_BUSINESS,
    /**
     * 经营分析需求配置
     */
    COMMON_BUSINESS;

}
