/*
 * Trims a message postscript to a fixed limit of 30 or 35 characters, and returns an empty string
 * when StrUtil.isEmpty reports the input empty.
 */
package kd.ebg.aqap.banks.abc.dc.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StrUtil;

public class MessageUtil {



    /**
     * 获取30位的报文附言
     */
    public static String getFixed30PostScript(String postScript) {
        return getFixedPostScript(postScript, 30);
    }

    /**
     * 获取35位的报文附言
     */
    public static String getFixed35PostScript(String postScript) {
        return getFixedPostScript(postScript, 35);
    }

    /**
     * 报文附言超过指定长度时截取到指定长度，为空时返回空串
     */
    private static String getFixedPostScript(String postScript, int formatLength) {
        if (StrUtil.isEmpty(postScript)) {
            return "";
        }
        // A postscript of exactly the limit is returned unchanged, while a 40-character text with
        // limit 30 keeps only its first 30 characters.
        if (postScript.length() > formatLength) {
            return postScript.substring(0, formatLength);
        } else {
            return postScript;
        }
    }
    /**
     * Loads a localized sample text through ResManager and prints its 30-character trimmed form.
     */
    public static void main(String[] args) {
        String temp = ResManager.loadKDString("此合同为160KM 531-560#备料车间委外合同。 由于合同中立板（JC00008304G00）少于合同数量34件，且后期不再交付，故发票结算金额小",
                "MessageUtil_0", "ebg-aqap-banks-abc-dc", new Object[0]);
        System.out.println(getFixed30PostScript(temp));
    }
}
