/*
 * Holds the shared string constant "KD@" for this package.
 */
package kd.ebg.aqap.banks.hbb.dc.util;

public class Constants {
    public static final String KDFlag = "KD@";
}
