/*
 * Groups bank status codes into three lookup tables, which are filled once when the class loads
 * and are read by three static predicates. Each predicate ignores null or empty input, trims the
 * code and looks it up case-sensitively in its own map. A code counts as present when it maps to a
 * non-empty label. QueryPayParserProxy uses isDoingCode to choose SUBMITED over UNKNOWN when a
 * query reply's root status is not the success code.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

public class StatusCodeHelper {
    /**
     * Holds ten codes known to the bank, each with a localized label. isFailCode treats any code
     * outside this map as a failure.
     */
    private static Map<String, String> statusCodesMap = new HashMap<>(16);
    /**
     * Holds the eight codes, from "AAAAAAA" to "CCCCCCC", that isDoingCode reports as still being
     * processed. It leaves out "EEEEEEE" and "UNKNOWN", which sit in statusCodesMap.
     */
    private static Map<String, String> doingCodesMap = new HashMap<>(16);
    /**
     * Holds ten codes, "UNKNOWN", "EEEEEEE" and eight ED020xx codes, for which isUnkownCode
     * returns true.
     */
    private static Map<String, String> unKnownCodesMap = new HashMap<>(16);

    static {
        statusCodesMap.put("AAAAAAA", ResManager.loadKDString("交易处理成功", "StatusCodeHelper_0", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("AAAAAAB", ResManager.loadKDString("经办成功待审核", "StatusCodeHelper_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("AAAAAAC", ResManager.loadKDString("预约支付成功", "StatusCodeHelper_2", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("AAAAAAD", ResManager.loadKDString("现金管理代理收款信息查询交易专用，表示扣款方审核通过，扣款成功", "StatusCodeHelper_3", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("AAAAAAE", ResManager.loadKDString("已提交银行处理，需稍后使用“交易状态查询”交易进行查询", "StatusCodeHelper_4", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("AAAAAAF", ResManager.loadKDString("批次导入提交成功", "StatusCodeHelper_5", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("BBBBBBB", ResManager.loadKDString("批次处理部分成功", "StatusCodeHelper_6", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("CCCCCCC", ResManager.loadKDString("交易处理中", "StatusCodeHelper_7", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("EEEEEEE", ResManager.loadKDString("交易未产生", "StatusCodeHelper_8", "ebg-aqap-banks-citic-dc", new Object[0]));
        statusCodesMap.put("UNKNOWN", ResManager.loadKDString("交易状态未知", "StatusCodeHelper_9", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAA", ResManager.loadKDString("交易处理成功", "StatusCodeHelper_0", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAB", ResManager.loadKDString("经办成功待审核", "StatusCodeHelper_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAC", ResManager.loadKDString("预约支付成功", "StatusCodeHelper_2", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAD", ResManager.loadKDString("现金管理代理收款信息查询交易专用，表示扣款方审核通过，扣款成功", "StatusCodeHelper_3", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAE", ResManager.loadKDString("已提交银行处理，需稍后使用“交易状态查询”交易进行查询", "StatusCodeHelper_4", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("AAAAAAF", ResManager.loadKDString("批次导入提交成功", "StatusCodeHelper_5", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("BBBBBBB", ResManager.loadKDString("批次处理部分成功", "StatusCodeHelper_6", "ebg-aqap-banks-citic-dc", new Object[0]));
        doingCodesMap.put("CCCCCCC", ResManager.loadKDString("交易处理中", "StatusCodeHelper_7", "ebg-aqap-banks-citic-dc", new Object[0]));
        // "UNKNOWN" and "EEEEEEE" also appear in statusCodesMap, so isFailCode returns false for
        // them while isUnkownCode returns true.
        unKnownCodesMap.put("UNKNOWN", ResManager.loadKDString("交易状态未知", "StatusCodeHelper_9", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("EEEEEEE", ResManager.loadKDString("交易未产生", "StatusCodeHelper_8", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02086", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02087", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02088", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02090", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02093", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02094", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02095", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));
        unKnownCodesMap.put("ED02096", ResManager.loadKDString("审核状态", "StatusCodeHelper_10", "ebg-aqap-banks-citic-dc", new Object[0]));

    }

    //判断是否为未处理成功的code
    public static boolean isFailCode(String status) {
        // A null or blank code is never reported as a failure.
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        // Trimming lets " AAAAAAA " match, but case still matters. For example "aaaaaaa" is not
        // found, so isFailCode returns true.
        String valueStr = statusCodesMap.get(status.trim());
        // Any non-empty code that has no label counts as a failure. For example "ED02086" is not
        // in statusCodesMap, so the result is true.
        if (StringUtils.isEmpty(valueStr)) {
            return true;
        }
        return false;
    }

    //银行一直处理中的状态
    public static boolean isDoingCode(String status) {
        // With a null or empty code, the caller's unknown-state branch is taken.
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        // A trimmed "CCCCCCC" is found and gives true. "EEEEEEE" is missing from this map and
        // gives false.
        String valueStr = doingCodesMap.get(status.trim());
        if (StringUtils.isEmpty(valueStr)) {
            return false;
        }
        return true;
    }

    //银行未知的code
    public static boolean isUnkownCode(String status) {
        if (StringUtils.isEmpty(status)) {
            return false;
        }
        // A trimmed "ED02093" gives true. "CCCCCCC" is not in this map and gives false.
        String valueStr = unKnownCodesMap.get(status.trim());
        if (StringUtils.isEmpty(valueStr)) {
            return false;
        }
        return true;
    }
}
