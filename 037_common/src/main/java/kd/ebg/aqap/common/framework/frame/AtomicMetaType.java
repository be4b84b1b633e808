/*
 * Marks a collector's atomic businesses as business-facing or framework support.
 */
package kd.ebg.aqap.common.framework.frame;

public enum AtomicMetaType {
    /**
     * 业务相关的接口
     */
    BIZ,
    /**
     * 技术相关的支持接口
     */
    FRAMEWORK
}
