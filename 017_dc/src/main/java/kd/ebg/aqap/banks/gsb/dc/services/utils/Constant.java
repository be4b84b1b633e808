/*
 * Holds the shared success return code and the element names along the reply body path.
 */
package kd.ebg.aqap.banks.gsb.dc.services.utils;

public class Constant {
    public final static String SUCCESS_CODE = "000000";
    public final static String BODY = "Body";
    public final static String LIST = "List";
    public final static String MAP = "Map";


}
