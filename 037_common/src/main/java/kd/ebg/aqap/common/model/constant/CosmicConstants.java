/*
 * Shared string codes for audited status, enable flags and a space separator.
 */
package kd.ebg.aqap.common.model.constant;

public interface CosmicConstants {
    String STATUS_AUDITED = "C";
    String ENABLE_ENABLE = "1";
    String ENABLE_DISABLE = "0";
    //空格符号
    String emptySplit = " ";
}
