/*
 * Holds the transaction codes that requests carry in the TransCode head field and the version ID
 * string. It also maps the bank's one-character status codes to localized messages through
 * getStatusMsg.
 */
package kd.ebg.aqap.banks.cbhb.dc.services;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @Description渤海银行,交易代码的常量类
 */
public class CBHB_DC_Contants {

    /**
     * Used as the bank version ID, and it equals what BankBusinessConfig.getBankVersionID returns.
     */
    public static final String JNB_DC = "CBHB_DC";

    /**
     * 余额查询
     */
    public static final String balanceCode = "QRACBL";

    /**
     * 历史明细
     */
    public static final String detailCode = "QRACHS";

    /**
     * 系统内付款 即同行转账
     */
    public static final String innerPayCode = "TXAC21";

    /**
     * 跨行付款 即跨行转账
     */
    public static final String outerPayCode = "TXAC32";

    /**
     * 付款交易查询
     */
    public static final String queryPayCode = "QRTXST";

    /**
     * 状态码
     */
    private static Map<String, String> statusMap = new HashMap<>(16);

    static {

        // Codes 2 and 5 load the same resource key, so both show the same message. Codes 7 and 8
        // have no entry.
        statusMap.put("0", ResManager.loadKDString("交易成功", "CBHB_DC_Contants_0", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("1", ResManager.loadKDString("通讯失败", "CBHB_DC_Contants_1", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("2", ResManager.loadKDString("主机拒绝", "CBHB_DC_Contants_2", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("3", ResManager.loadKDString("网银异常", "CBHB_DC_Contants_3", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("4", ResManager.loadKDString("交易冲正", "CBHB_DC_Contants_4", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("5", ResManager.loadKDString("主机拒绝", "CBHB_DC_Contants_2", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("6", ResManager.loadKDString("通讯超时,状态未明", "CBHB_DC_Contants_5", "ebg-aqap-banks-cbhb-dc"));
        statusMap.put("9", ResManager.loadKDString("待处理", "CBHB_DC_Contants_6", "ebg-aqap-banks-cbhb-dc"));

    }

    /**
     * Returns "" for a null or empty status. For a code with no entry, such as "7", the map lookup
     * returns null, so callers must handle both "" and null.
     */
    public static String getStatusMsg(String status) {

        String msg = "";

        if (StringUtils.isEmpty(status)) {

            return msg;
        }

        msg = statusMap.get(status);

        return msg;

    }


}
