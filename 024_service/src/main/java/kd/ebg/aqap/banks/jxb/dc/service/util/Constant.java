/*
 * Holds constants shared across this package; Packer uses BODY as the request body element's name.
 */
package kd.ebg.aqap.banks.jxb.dc.service.util;

public class Constant {

    public static final String SUCCESS_CODE = "FIN0000";
    public static final String BODY = "Body";
    public static final int PAGESIZE = 1000;
}
