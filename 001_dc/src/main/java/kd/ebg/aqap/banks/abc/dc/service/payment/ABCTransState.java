/*
 * Maps a bank transaction-status code to a localized label, and falls back to a formatted message
 * that embeds any code missing from the table.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StrUtil;

public class ABCTransState {

    private static Map<String, String> map;

    static {
        // Filled once at class load with keys 1 to 7 and 9, so a code such as 8 is not found and
        // falls through to the fallback message in getValue.
        map = new HashMap<>(16);
        map.put("1", ResManager.loadKDString("待复核", "ABCTransState_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("2", ResManager.loadKDString("待发送", "ABCTransState_1", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("3", ResManager.loadKDString("正在发送", "ABCTransState_2", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("4", ResManager.loadKDString("成功", "ABCTransState_3", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("5", ResManager.loadKDString("失败", "ABCTransState_4", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("6", ResManager.loadKDString("落地", "ABCTransState_5", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("7", ResManager.loadKDString("预约", "ABCTransState_6", "ebg-aqap-banks-abc-dc", new Object[0]));
        map.put("9", ResManager.loadKDString("未知", "ABCTransState_7", "ebg-aqap-banks-abc-dc", new Object[0]));
    }

    /**
     * A null or empty code gives an empty string, and a known code gives its label. Any other
     * non-empty code, such as 8, gives the fallback text with the code put in place of %1$s.
     */
    public static String getValue(String code) {
        if (StrUtil.isEmpty(code)) {
            return "";
        }
        String value = map.get(code);
        if (!StrUtil.isEmpty(value)) {
            return value;
        }
        return String.format(ResManager.loadKDString("未知的流水状态(TransSta):%1$s,请咨询银行", "ABCTransState_10", "ebg-aqap-banks-abc-dc", new Object[0]), code);
    }
}
