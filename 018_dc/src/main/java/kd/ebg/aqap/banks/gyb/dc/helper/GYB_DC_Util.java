/*
 * Holds the response codes that DetailImpl compares against the respondCode read by GYB_Parser.
 */
package kd.ebg.aqap.banks.gyb.dc.helper;

public class GYB_DC_Util {
    /**
     * 返回成功代码
     */
    public static final String RETURNSUCCESSCODE = "0000";
    /**
     * 无数据返回
     */
    public static final String NO_RETURN = "RET2003";
    public static final String NOT_EXIST = "RET200RET300RET400";


}
