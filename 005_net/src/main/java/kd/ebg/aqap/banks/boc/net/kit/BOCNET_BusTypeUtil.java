/*
 * Turns four-digit business-type codes into display labels, and marks two codes as bank automatic
 * business. One lazily created instance builds a HashMap of 114 code-to-label entries in its
 * constructor, with each label obtained from ResManager.loadKDString. After that, getBusTypeByCode
 * only reads that map. isBankAutoBusiness is static and checks a separate two-element array, so it
 * works without the instance or the map. Callers that need labels must go through instance(),
 * since the constructor is private.
 */
package kd.ebg.aqap.banks.boc.net.kit;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * The lookup table lives in one shared instance. Nothing in the class writes to busTypeMap after
 * initMaps runs, so every caller of instance() sees the same 114 entries for as long as the class
 * stays loaded.
 */
public class BOCNET_BusTypeUtil {
    /**
     * Cached singleton. It is null until the first call to instance() and is assigned only inside
     * that synchronized method.
     */
    private static BOCNET_BusTypeUtil instance = null;
    /**
     * Maps a business-type code string to its label. It is null only until initMaps runs in the
     * constructor, so any instance returned by instance() already has it filled. Keys are exact
     * strings, so "7501", "07501" and " 7501" are three different keys.
     */
    private Map<String, String> busTypeMap = null;
    /**
     * The two codes treated as bank automatic business. They are kept apart from busTypeMap, so
     * isBankAutoBusiness can answer without building the singleton. The same two codes also appear
     * as ordinary map entries further down.
     */
    private static String[] bank_auto_business = {"0023", "0024"};

    /**
     * The only way to get an object is instance(), which keeps one map per class load. Building
     * the map here means the 114 resource lookups are paid once, on the first instance() call.
     */
    private BOCNET_BusTypeUtil() {
        this.initMaps();
    }

    /**
     * Lazy initialization under the class lock: the first caller builds the instance and later
     * callers get the cached one. Because the method is synchronized, two threads calling it at
     * once cannot both see null and build two maps. The check and the assignment happen as one
     * step.
     */
    public static synchronized BOCNET_BusTypeUtil instance() {
        // Null means no instance exists yet. After the first call this branch is not taken again.
        if (null == instance) {
            instance = new BOCNET_BusTypeUtil();
        }
        return instance;
    }

    /**
     * Returns the label stored for code, or null when code is not one of the 114 keys. A null code
     * also gives null, because HashMap accepts a null key and finds no entry for it. Matching is
     * exact and case-sensitive. The label is whatever loadKDString returned when the map was
     * built; it is not reloaded on each call. Example: "7502" returns the label stored under
     * resource key BOCNET_BusTypeUtil_1, and "9999" returns null.
     */
    public String getBusTypeByCode(String code) {
        return busTypeMap.get(code);
    }

    /**
     * Static check that needs no instance. Returns true when code equals an entry of
     * bank_auto_business, ignoring case, and false otherwise, including for an empty string. A
     * null code throws NullPointerException at equalsIgnoreCase, because the method is called on
     * code itself. Spaces are not trimmed, so " 0023" gives false.
     */
    public static boolean isBankAutoBusiness(String code) {
        for (String key : bank_auto_business) {
            // Trace: "0024" is compared with "0023" first and fails, then matches "0024" on the
            // second pass and returns true. "0025" fails both comparisons and reaches the final
            // return false.
            if (code.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills busTypeMap with 114 fixed code-to-label pairs. Each loadKDString call gets a default
     * text, a resource key numbered BOCNET_BusTypeUtil_0 through BOCNET_BusTypeUtil_113 in put
     * order, the resource project name ebg-aqap-banks-boc-net, and an empty argument array. Codes
     * are grouped by leading digits rather than sorted, which has no effect since HashMap keeps no
     * order. All keys are distinct, so no later put replaces an earlier one.
     */
    private void initMaps() {

        // 16 is only the starting capacity. With the default load factor of 0.75, the table
        // doubles each time its size passes three quarters of capacity (12, 24, 48, 96). By the
        // 114th entry it has grown from 16 to 256 buckets.
        busTypeMap = new HashMap<String, String>(16);
        // new Object[0] passes no format arguments to loadKDString for the label. The same call
        // shape repeats on every following line, changing only the code, the default text and the
        // key suffix.
        busTypeMap.put("7501", ResManager.loadKDString("资金归集", "BOCNET_BusTypeUtil_0", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7502", ResManager.loadKDString("资金下拨", "BOCNET_BusTypeUtil_1", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7503", ResManager.loadKDString("现金管理收费", "BOCNET_BusTypeUtil_2", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2401", ResManager.loadKDString("国债买入", "BOCNET_BusTypeUtil_3", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2402", ResManager.loadKDString("国债卖出", "BOCNET_BusTypeUtil_4", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2403", ResManager.loadKDString("国债还本付息", "BOCNET_BusTypeUtil_5", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2404", ResManager.loadKDString("国债收费", "BOCNET_BusTypeUtil_6", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2405", ResManager.loadKDString("国债调账", "BOCNET_BusTypeUtil_7", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2301", ResManager.loadKDString("基金认购", "BOCNET_BusTypeUtil_8", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2302", ResManager.loadKDString("基金申购", "BOCNET_BusTypeUtil_9", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2303", ResManager.loadKDString("基金失败退款", "BOCNET_BusTypeUtil_10", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2304", ResManager.loadKDString("基金赎回", "BOCNET_BusTypeUtil_11", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2305", ResManager.loadKDString("基金现金分红", "BOCNET_BusTypeUtil_12", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2306", ResManager.loadKDString("基金撤单", "BOCNET_BusTypeUtil_13", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("2307", ResManager.loadKDString("基金调账", "BOCNET_BusTypeUtil_14", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("3701", ResManager.loadKDString("国际结算", "BOCNET_BusTypeUtil_15", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7401", ResManager.loadKDString("电子银承汇票", "BOCNET_BusTypeUtil_16", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7402", ResManager.loadKDString("电子商承汇票", "BOCNET_BusTypeUtil_17", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7403", ResManager.loadKDString("纸质银承汇票", "BOCNET_BusTypeUtil_18", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7404", ResManager.loadKDString("纸质商承汇票", "BOCNET_BusTypeUtil_19", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7405", ResManager.loadKDString("保证金转出", "BOCNET_BusTypeUtil_20", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7406", ResManager.loadKDString("保证金预存", "BOCNET_BusTypeUtil_21", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7407", ResManager.loadKDString("咨询服务费", "BOCNET_BusTypeUtil_22", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6101", ResManager.loadKDString("境内外币", "BOCNET_BusTypeUtil_23", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6102", ResManager.loadKDString("代理业务", "BOCNET_BusTypeUtil_24", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6201", ResManager.loadKDString("境内外币结算", "BOCNET_BusTypeUtil_25", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7001", ResManager.loadKDString("净额清算", "BOCNET_BusTypeUtil_26", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8101", ResManager.loadKDString("网上支付", "BOCNET_BusTypeUtil_27", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8102", ResManager.loadKDString("第三方支付", "BOCNET_BusTypeUtil_28", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8103", ResManager.loadKDString("大额支付", "BOCNET_BusTypeUtil_29", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8104", ResManager.loadKDString("小额普通支付", "BOCNET_BusTypeUtil_30", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8105", ResManager.loadKDString("小额定期支付", "BOCNET_BusTypeUtil_31", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("8106", ResManager.loadKDString("小额实时支付", "BOCNET_BusTypeUtil_32", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4101", ResManager.loadKDString("报关预扣", "BOCNET_BusTypeUtil_33", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4102", ResManager.loadKDString("报关预扣退款", "BOCNET_BusTypeUtil_34", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4103", ResManager.loadKDString("报关核单", "BOCNET_BusTypeUtil_35", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4104", ResManager.loadKDString("隔日退款", "BOCNET_BusTypeUtil_36", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4105", ResManager.loadKDString("电子商务", "BOCNET_BusTypeUtil_37", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5201", ResManager.loadKDString("B股转账", "BOCNET_BusTypeUtil_38", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5202", ResManager.loadKDString("代收付", "BOCNET_BusTypeUtil_39", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5101", ResManager.loadKDString("信用卡还款", "BOCNET_BusTypeUtil_40", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5102", ResManager.loadKDString("实时代收", "BOCNET_BusTypeUtil_41", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5104", ResManager.loadKDString("个人小额结汇", "BOCNET_BusTypeUtil_42", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5105", ResManager.loadKDString("个人小额售汇", "BOCNET_BusTypeUtil_43", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7601", ResManager.loadKDString("B2B支付", "BOCNET_BusTypeUtil_44", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7602", ResManager.loadKDString("B2B实付", "BOCNET_BusTypeUtil_45", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7603", ResManager.loadKDString("B2B返款", "BOCNET_BusTypeUtil_46", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("7604", ResManager.loadKDString("B2B退货", "BOCNET_BusTypeUtil_47", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5111", ResManager.loadKDString("代发扣款", "BOCNET_BusTypeUtil_48", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5112", ResManager.loadKDString("代发失败退款", "BOCNET_BusTypeUtil_49", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("5113", ResManager.loadKDString("代收入账", "BOCNET_BusTypeUtil_50", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6001", ResManager.loadKDString("中央财政支付", "BOCNET_BusTypeUtil_51", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6002", ResManager.loadKDString("中央财政退回", "BOCNET_BusTypeUtil_52", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6003", ResManager.loadKDString("专户资金上划", "BOCNET_BusTypeUtil_53", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6004", ResManager.loadKDString("上划异常冲正", "BOCNET_BusTypeUtil_54", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4801", ResManager.loadKDString("国库实时缴税", "BOCNET_BusTypeUtil_55", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4802", ResManager.loadKDString("国库批量缴税", "BOCNET_BusTypeUtil_56", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4803", ResManager.loadKDString("国库柜台缴税", "BOCNET_BusTypeUtil_57", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6401", ResManager.loadKDString("银期转账", "BOCNET_BusTypeUtil_58", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("6402", ResManager.loadKDString("出入金", "BOCNET_BusTypeUtil_59", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4900", ResManager.loadKDString("银证转帐", "BOCNET_BusTypeUtil_60", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("4902", ResManager.loadKDString("银商转帐", "BOCNET_BusTypeUtil_61", "ebg-aqap-banks-boc-net", new Object[0]));
        // The largest block starts here. It runs 0001 to 0024, then 0029 to 0032, 0041, 0098,
        // 0099, 0051 to 0066 and 0069 to 0073. Numbers in the gaps, such as 0025 to 0028 or 0067,
        // have no entry, and getBusTypeByCode returns null for them.
        busTypeMap.put("0001", ResManager.loadKDString("国内汇款", "BOCNET_BusTypeUtil_62", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0002", ResManager.loadKDString("国外汇款", "BOCNET_BusTypeUtil_63", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0003", ResManager.loadKDString("人行大额", "BOCNET_BusTypeUtil_64", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0004", ResManager.loadKDString("人行小额", "BOCNET_BusTypeUtil_65", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0005", ResManager.loadKDString("现金存款", "BOCNET_BusTypeUtil_66", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0006", ResManager.loadKDString("转帐收入", "BOCNET_BusTypeUtil_67", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0007", ResManager.loadKDString("汇票", "BOCNET_BusTypeUtil_68", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0008", ResManager.loadKDString("本票 ", "BOCNET_BusTypeUtil_69", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0009", ResManager.loadKDString("支票圈存", "BOCNET_BusTypeUtil_70", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0010", ResManager.loadKDString("冲账", "BOCNET_BusTypeUtil_71", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0011", ResManager.loadKDString("冲正", "BOCNET_BusTypeUtil_72", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0012", ResManager.loadKDString("承兑汇票", "BOCNET_BusTypeUtil_73", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0013", ResManager.loadKDString("委托托收", "BOCNET_BusTypeUtil_74", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0014", ResManager.loadKDString("保证金", "BOCNET_BusTypeUtil_75", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0015", ResManager.loadKDString("现金取款", "BOCNET_BusTypeUtil_76", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0016", ResManager.loadKDString("转帐支出", "BOCNET_BusTypeUtil_77", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0017", ResManager.loadKDString("贷款放款", "BOCNET_BusTypeUtil_78", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0018", ResManager.loadKDString("贷款还款", "BOCNET_BusTypeUtil_79", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0019", ResManager.loadKDString("转账", "BOCNET_BusTypeUtil_80", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0020", ResManager.loadKDString("光票业务", "BOCNET_BusTypeUtil_81", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0021", ResManager.loadKDString("实时汇划", "BOCNET_BusTypeUtil_82", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0022", ResManager.loadKDString("退汇", "BOCNET_BusTypeUtil_83", "ebg-aqap-banks-boc-net", new Object[0]));
        // These two keys match the entries of bank_auto_business, so a caller can test "0023" with
        // isBankAutoBusiness and still fetch its label here. The two lists are separate, so
        // editing a code in one does not change the other.
        busTypeMap.put("0023", ResManager.loadKDString("自动归集", "BOCNET_BusTypeUtil_84", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0024", ResManager.loadKDString("自动下拨", "BOCNET_BusTypeUtil_85", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0029", ResManager.loadKDString("预收息", "BOCNET_BusTypeUtil_86", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0030", ResManager.loadKDString("结利息税", "BOCNET_BusTypeUtil_87", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0031", ResManager.loadKDString("结息", "BOCNET_BusTypeUtil_88", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0032", ResManager.loadKDString("批量收费", "BOCNET_BusTypeUtil_89", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0041", ResManager.loadKDString("收费", "BOCNET_BusTypeUtil_90", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0098", ResManager.loadKDString("尾记录", "BOCNET_BusTypeUtil_91", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0099", ResManager.loadKDString("其他", "BOCNET_BusTypeUtil_92", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0051", ResManager.loadKDString("ATM存款", "BOCNET_BusTypeUtil_93", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0052", ResManager.loadKDString("ATM取款", "BOCNET_BusTypeUtil_94", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0053", ResManager.loadKDString("ATM转帐", "BOCNET_BusTypeUtil_95", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0054", ResManager.loadKDString("POS转帐", "BOCNET_BusTypeUtil_96", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0055", ResManager.loadKDString("POS消费", "BOCNET_BusTypeUtil_97", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0056", ResManager.loadKDString("POS消费撤销", "BOCNET_BusTypeUtil_98", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0057", ResManager.loadKDString("POS退货", "BOCNET_BusTypeUtil_99", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0058", ResManager.loadKDString("利息调整", "BOCNET_BusTypeUtil_100", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0059", ResManager.loadKDString("费用垫款销账", "BOCNET_BusTypeUtil_101", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0060", ResManager.loadKDString("费用垫款挂账", "BOCNET_BusTypeUtil_102", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0061", ResManager.loadKDString("暂付款挂账", "BOCNET_BusTypeUtil_103", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0062", ResManager.loadKDString("暂付款销账", "BOCNET_BusTypeUtil_104", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0063", ResManager.loadKDString("账户结清", "BOCNET_BusTypeUtil_105", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0064", ResManager.loadKDString("本金调整", "BOCNET_BusTypeUtil_106", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0065", ResManager.loadKDString("拖欠金额调整", "BOCNET_BusTypeUtil_107", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0066", ResManager.loadKDString("贷款结本息", "BOCNET_BusTypeUtil_108", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0069", ResManager.loadKDString("同城交换", "BOCNET_BusTypeUtil_109", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0070", ResManager.loadKDString("国际汇出汇款", "BOCNET_BusTypeUtil_110", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0071", ResManager.loadKDString("国际汇入汇款", "BOCNET_BusTypeUtil_111", "ebg-aqap-banks-boc-net", new Object[0]));
        busTypeMap.put("0072", ResManager.loadKDString("国际汇出汇票", "BOCNET_BusTypeUtil_112", "ebg-aqap-banks-boc-net", new Object[0]));
        // Last entry, with resource key BOCNET_BusTypeUtil_113. The key suffixes run without gaps
        // from 0 to 113, one per put. Adding a code means one more put with its own resource key.
        busTypeMap.put("0073", ResManager.loadKDString("国际汇入汇票", "BOCNET_BusTypeUtil_113", "ebg-aqap-banks-boc-net", new Object[0]));
    }
}
