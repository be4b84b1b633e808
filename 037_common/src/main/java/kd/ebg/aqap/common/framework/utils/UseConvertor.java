/*
 * Turns the free-text purpose written for a payment into a standard purpose description, and
 * answers yes/no purpose questions about a PaymentInfo. getUseKey scans the text for the first
 * keyword in USECN_KEYS. getUse and getUseNotNull then look that keyword up in USEMAP to get the
 * fuller description. Both tables are static and filled once from localized resources when the
 * class is initialized, whereas the predicates load their comparison texts on each call. The
 * predicates handle only use code "-1" and throw a service exception for any other code.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class UseConvertor {

    /**
     * getUseKey scans this array in order, so array position decides which keyword wins when a
     * text contains several. It is built by a method that never reads USEMAP, so initializing it
     * before USEMAP's static block causes no problem.
     */
    private static final String[] USECN_KEYS = getUsecnKeys();


    /**
     * Each entry here passes the same resource id as the one used for the same word in
     * USEMAP, such as "差旅" or "上划". A key only matches when both lookups return the same localized
     * text for the current language.
     */
    private static String[] getUsecnKeys() {
        // A longer keyword that contains a shorter one sits before it, e.g. "基金赎回" and "基金撤销"
        // before "基金". With the Chinese texts, "基金赎回款" therefore yields "基金赎回" rather than "基金",
        // which USEMAP would turn into "基金分红". "其他" is last, so it is chosen only when no other
        // keyword occurs.
        return new String[]{
                ResManager.loadKDString("工资", "UseConvertor_3", "ebg-aqap-common"),
                ResManager.loadKDString("佣金", "UseConvertor_7", "ebg-aqap-common"),
                ResManager.loadKDString("报销", "UseConvertor_5", "ebg-aqap-common"),
                ResManager.loadKDString("差旅", "UseConvertor_8", "ebg-aqap-common"),
                ResManager.loadKDString("杂费", "UseConvertor_9", "ebg-aqap-common"),
                ResManager.loadKDString("上划", "UseConvertor_10", "ebg-aqap-common"),
                ResManager.loadKDString("下拨", "UseConvertor_11", "ebg-aqap-common"),
                ResManager.loadKDString("保险", "UseConvertor_12", "ebg-aqap-common"),
                ResManager.loadKDString("稿费", "UseConvertor_13", "ebg-aqap-common"),
                ResManager.loadKDString("交通", "UseConvertor_14", "ebg-aqap-common"),
                ResManager.loadKDString("货款", "UseConvertor_15", "ebg-aqap-common"),
                ResManager.loadKDString("小商品", "UseConvertor_16", "ebg-aqap-common"),
                ResManager.loadKDString("保费", "UseConvertor_17", "ebg-aqap-common"),
                ResManager.loadKDString("基金赎回", "UseConvertor_18", "ebg-aqap-common"),
                ResManager.loadKDString("基金撤销", "UseConvertor_19", "ebg-aqap-common"),
                ResManager.loadKDString("基金", "UseConvertor_20", "ebg-aqap-common"),
                ResManager.loadKDString("期货", "UseConvertor_21", "ebg-aqap-common"),
                ResManager.loadKDString("劳务", "UseConvertor_22", "ebg-aqap-common"),
                ResManager.loadKDString("补贴", "UseConvertor_23", "ebg-aqap-common"),
                ResManager.loadKDString("奖金", "UseConvertor_24", "ebg-aqap-common"),
                ResManager.loadKDString("年金", "UseConvertor_25", "ebg-aqap-common"),
                ResManager.loadKDString("纳税", "UseConvertor_26", "ebg-aqap-common"),
                ResManager.loadKDString("助学", "UseConvertor_27", "ebg-aqap-common"),
                ResManager.loadKDString("产品收购", "UseConvertor_28", "ebg-aqap-common"),
                ResManager.loadKDString("继承", "UseConvertor_29", "ebg-aqap-common"),
                ResManager.loadKDString("代返还", "UseConvertor_30", "ebg-aqap-common"),
                ResManager.loadKDString("证券交易", "UseConvertor_31", "ebg-aqap-common"),
                ResManager.loadKDString("个人贷款", "UseConvertor_32", "ebg-aqap-common"),
                ResManager.loadKDString("业务", "UseConvertor_33", "ebg-aqap-common"),
                ResManager.loadKDString("理赔", "UseConvertor_34", "ebg-aqap-common"),
                ResManager.loadKDString("养老", "UseConvertor_35", "ebg-aqap-common"),
                ResManager.loadKDString("福利", "UseConvertor_36", "ebg-aqap-common"),
                ResManager.loadKDString("水电", "UseConvertor_37", "ebg-aqap-common"),
                ResManager.loadKDString("公积金", "UseConvertor_38", "ebg-aqap-common"),
                ResManager.loadKDString("招待费", "UseConvertor_39", "ebg-aqap-common"),
                ResManager.loadKDString("演出", "UseConvertor_40", "ebg-aqap-common"),
                ResManager.loadKDString("其他", "UseConvertor_41", "ebg-aqap-common")};
    }

    /**
     * Maps each keyword from USECN_KEYS to the description handed to callers, with 37 put calls,
     * one per array entry. Some keywords are expanded, e.g. "上划" to "资金上划", which is exactly the
     * text isTransfer and isTransUp compare against.
     */
    private static final Map<String, String> USEMAP = new HashMap<String, String>();

    static {
        // Several entries map a keyword to its own text, so for those purposes getUse returns the
        // keyword unchanged, e.g. "工资" stays "工资".
        USEMAP.put(ResManager.loadKDString("工资", "UseConvertor_3", "ebg-aqap-common"), ResManager.loadKDString("工资", "UseConvertor_3", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("差旅", "UseConvertor_8", "ebg-aqap-common"), ResManager.loadKDString("差旅费", "UseConvertor_42", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("其他", "UseConvertor_41", "ebg-aqap-common"), ResManager.loadKDString("代发其他", "UseConvertor_43", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("佣金", "UseConvertor_7", "ebg-aqap-common"), ResManager.loadKDString("佣金", "UseConvertor_7", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("报销", "UseConvertor_5", "ebg-aqap-common"), ResManager.loadKDString("报销", "UseConvertor_5", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("杂费", "UseConvertor_9", "ebg-aqap-common"), ResManager.loadKDString("杂费", "UseConvertor_9", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("交通", "UseConvertor_14", "ebg-aqap-common"), ResManager.loadKDString("代发交通费", "UseConvertor_44", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("上划", "UseConvertor_10", "ebg-aqap-common"), ResManager.loadKDString("资金上划", "UseConvertor_0", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("下拨", "UseConvertor_11", "ebg-aqap-common"), ResManager.loadKDString("资金下拨", "UseConvertor_1", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("保险", "UseConvertor_12", "ebg-aqap-common"), ResManager.loadKDString("保险到期还款 ", "UseConvertor_45", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("理赔", "UseConvertor_34", "ebg-aqap-common"), ResManager.loadKDString("理赔支付", "UseConvertor_46", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("业务", "UseConvertor_33", "ebg-aqap-common"), ResManager.loadKDString("业务支付", "UseConvertor_47", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("养老", "UseConvertor_35", "ebg-aqap-common"), ResManager.loadKDString("代发养老金", "UseConvertor_48", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("福利", "UseConvertor_36", "ebg-aqap-common"), ResManager.loadKDString("福利费", "UseConvertor_49", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("水电", "UseConvertor_37", "ebg-aqap-common"), ResManager.loadKDString("水电费", "UseConvertor_50", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("公积金", "UseConvertor_38", "ebg-aqap-common"), ResManager.loadKDString("公积金", "UseConvertor_38", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("演出", "UseConvertor_40", "ebg-aqap-common"), ResManager.loadKDString("演出费", "UseConvertor_51", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("稿费", "UseConvertor_13", "ebg-aqap-common"), ResManager.loadKDString("稿费", "UseConvertor_13", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("货款", "UseConvertor_15", "ebg-aqap-common"), ResManager.loadKDString("货款", "UseConvertor_15", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("小商品", "UseConvertor_16", "ebg-aqap-common"), ResManager.loadKDString("个人小件商品付款", "UseConvertor_52", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("保费", "UseConvertor_17", "ebg-aqap-common"), ResManager.loadKDString("保费退还", "UseConvertor_53", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("基金", "UseConvertor_20", "ebg-aqap-common"), ResManager.loadKDString("基金分红", "UseConvertor_54", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("期货", "UseConvertor_21", "ebg-aqap-common"), ResManager.loadKDString("期货投资本金和收益", "UseConvertor_55", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("劳务", "UseConvertor_22", "ebg-aqap-common"), ResManager.loadKDString("劳务费", "UseConvertor_56", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("补贴", "UseConvertor_23", "ebg-aqap-common"), ResManager.loadKDString("补贴", "UseConvertor_23", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("奖金", "UseConvertor_24", "ebg-aqap-common"), ResManager.loadKDString("奖金", "UseConvertor_24", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("年金", "UseConvertor_25", "ebg-aqap-common"), ResManager.loadKDString("企业年金", "UseConvertor_57", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("基金赎回", "UseConvertor_18", "ebg-aqap-common"), ResManager.loadKDString("基金赎回", "UseConvertor_18", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("纳税", "UseConvertor_26", "ebg-aqap-common"), ResManager.loadKDString("纳税退还", "UseConvertor_58", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("助学", "UseConvertor_27", "ebg-aqap-common"), ResManager.loadKDString("助学金", "UseConvertor_59", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("产品收购", "UseConvertor_28", "ebg-aqap-common"), ResManager.loadKDString("农、副、矿产品收购款", "UseConvertor_60", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("继承", "UseConvertor_29", "ebg-aqap-common"), ResManager.loadKDString("继承或赠与款项", "UseConvertor_61", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("基金撤销", "UseConvertor_19", "ebg-aqap-common"), ResManager.loadKDString("基金撤销", "UseConvertor_19", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("代返还", "UseConvertor_30", "ebg-aqap-common"), ResManager.loadKDString("代返还", "UseConvertor_30", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("招待费", "UseConvertor_39", "ebg-aqap-common"), ResManager.loadKDString("招待费", "UseConvertor_39", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("证券交易", "UseConvertor_31", "ebg-aqap-common"), ResManager.loadKDString("证券交易结算资金 ", "UseConvertor_62", "ebg-aqap-common"));
        USEMAP.put(ResManager.loadKDString("个人贷款", "UseConvertor_32", "ebg-aqap-common"), ResManager.loadKDString("个人贷款转存 ", "UseConvertor_63", "ebg-aqap-common"));
    }

    /**
     * Returns the description for the first keyword found in explain, or null when the map holds
     * nothing for the key getUseKey returns. With the Chinese texts, "差旅报销" gives "报销", not "差旅费",
     * because "报销" precedes "差旅" in USECN_KEYS even though it comes later in the text.
     */
    public static String getUse(String explain) {
        return USEMAP.get(getUseKey(explain));
    }

    /**
     * 没有匹配的返回银行原文
     */
    public static String getUseNotNull(String explain) {
        // HashMap.get gives null for a key it does not hold, so the unmatched case shows up here
        // as a null result.
        String result = USEMAP.get(getUseKey(explain));
        // Whenever StrUtil.isEmpty judges the looked-up description empty, the caller's own
        // explain is handed back unchanged instead of the missing description.
        if (StrUtil.isEmpty(result)) {
            return explain;
        }
        return result;
    }

    /**
     * Returns the first USECN_KEYS entry that occurs anywhere in explain, checked in array order
     * rather than by position in the text. Returns an empty string when explain is empty or no
     * keyword occurs.
     */
    public static String getUseKey(String explain) {
        String useKey = "";
        if (!StrUtil.isEmpty(explain)) {
            for (String key : USECN_KEYS) {
                // indexOf is a plain substring test, so a keyword inside a longer phrase also
                // matches, e.g. "代发工资" matches "工资".
                if (explain.indexOf(key) != -1) {
                    useKey = key;
                    // Stopping at the first hit keeps the earliest array entry. Without the break,
                    // the last matching keyword would win, and "基金赎回款" would resolve to "基金".
                    break;
                }
            }
        }
        return useKey;
    }

    /**
     * 是否是转账类的付款
     */
    public static boolean isTransfer(PaymentInfo paymentInfo) {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCN();
        // Only use code "-1" is handled. For it, the answer rests solely on the purpose text,
        // which must equal "资金上划" or "资金下拨" exactly (the values USEMAP gives for "上划" and "下拨"). A
        // null or differently worded text therefore returns false.
        if ("-1".equals(useCode)) {
            return ResManager.loadKDString("资金上划", "UseConvertor_0", "ebg-aqap-common").equals(useCn)
                    || ResManager.loadKDString("资金下拨", "UseConvertor_1", "ebg-aqap-common").equals(useCn);
        } else {
            // Any other code, including a null one, fails with a service exception naming the code
            // instead of returning false.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "UseConvertor_64", "ebg-aqap-common"), paymentInfo.getUseCode()));
        }
    }

    /**
     * 是否是工资
     */
    public static boolean isSalary(PaymentInfo paymentInfo) {
        // This uses exact equality, not containment: "工资" or "代发工资" returns true, while "工资发放"
        // returns false. That differs from isReim, which tests containment.
        if ("-1".equals(paymentInfo.getUseCode())) {
            return ResManager.loadKDString("工资", "UseConvertor_3", "ebg-aqap-common").equals(paymentInfo.getUseCN())
                    || ResManager.loadKDString("代发工资", "UseConvertor_4", "ebg-aqap-common").equals(paymentInfo.getUseCN());
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "UseConvertor_64", "ebg-aqap-common"), paymentInfo.getUseCode()));
        }
    }

    /**
     * 是否是报销
     */
    public static boolean isReim(PaymentInfo paymentInfo) {
        if ("-1".equals(paymentInfo.getUseCode())) {
            // A purpose text that StringUtils.isEmpty judges empty counts as not reimbursement,
            // and returns false before contains is reached.
            if (!StringUtils.isEmpty(paymentInfo.getUseCN())) {
                // This is a containment test, so any text with "报销" anywhere in it, e.g. "差旅报销",
                // counts as reimbursement.
                return paymentInfo.getUseCN().contains(ResManager.loadKDString("报销", "UseConvertor_5", "ebg-aqap-common"));
            } else {
                return false;
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "UseConvertor_64", "ebg-aqap-common"), paymentInfo.getUseCode()));
        }
    }

    /**
     * 是否是转账上划
     */
    public static boolean isTransUp(PaymentInfo paymentInfo) {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCN();

        if ("-1".equals(useCode)) {
            // isTransfer is checked first so that a text that is neither transfer kind raises a
            // developer-error exception instead of quietly giving false. Callers should therefore
            // ask this only of payments already known to be transfers.
            if (!isTransfer(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("开发错误,不是资金上划,也不是资金下拨", "UseConvertor_6", "ebg-aqap-common"));
            }
            // Past the guard the text must be one of the two transfer texts, so false here means
            // "资金下拨".
            return ResManager.loadKDString("资金上划", "UseConvertor_0", "ebg-aqap-common").equals(useCn);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "UseConvertor_64", "ebg-aqap-common"), paymentInfo.getUseCode()));
        }

    }

    /**
     * 是否是转账下拨
     */
    public static boolean isTransDown(PaymentInfo paymentInfo) {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCN();

        if ("-1".equals(useCode)) {
            // This mirrors isTransUp: the same guard throws for any non-transfer text before the
            // direction is tested.
            if (!isTransfer(paymentInfo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("开发错误,不是资金上划,也不是资金下拨", "UseConvertor_6", "ebg-aqap-common"));
            }
            // Past the guard, false here means the text is "资金上划".
            return ResManager.loadKDString("资金下拨", "UseConvertor_1", "ebg-aqap-common").equals(useCn);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s", "UseConvertor_64", "ebg-aqap-common"), paymentInfo.getUseCode()));
        }
    }



}
