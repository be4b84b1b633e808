/*
 * Shared string constants: a version label, run-mode names, the UTF-8 encoding, a hyphen separator
 * and a totalNum key.
 */
package kd.ebg.aqap.common.core.constant;

public interface EBConstant {
    String version = "8.5.0";
    String mode_single = "single";
    String mode_cluster = "cluster";
    String mode_beta = "beta";
    String mode_dev = "dev";
    String mode_prod = "prod";
    String mode_sentinel = "sentinel";

    String ENCODING = "UTF-8"; //统一编码

    String SEPARATOR = "-";

    String TOTALNUM = "totalNum";
}
