/*
 * Supplies the localized message texts shown by the form plugins. Each static method asks
 * ResManager.loadKDString for the text under its own MultiLang resource key in the
 * ebg-aqap-formplugin project, with the Chinese text as the default. The methods that take
 * arguments fill them into the loaded pattern with String.format.
 */
package kd.ebg.aqap.formplugin.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言
 *
 */
public class MultiLang {

    public static String getSaveSuccessTip() {
        return ResManager.loadKDString("保存成功", "MultiLang_0", "ebg-aqap-formplugin");
    }

    public static String getAddNewSuccessTip() {
        return ResManager.loadKDString("新增成功", "MultiLang_1", "ebg-aqap-formplugin");
    }

    public static String getSelectBankTip() {
        return ResManager.loadKDString("请在左侧选择对应的银行节点", "MultiLang_2", "ebg-aqap-formplugin");
    }

    /**
     * The account login fills the single %s, so a translated pattern has to keep exactly one
     * placeholder for it.
     */
    public static String getDeleteBankAcntTip(String bankLogin) {
        return String.format(ResManager.loadKDString("删除配置%s失败，请先删除关联的银行账号！", "MultiLang_3", "ebg-aqap-formplugin"), bankLogin);
    }

    public static String getNotSupportTestTip() {
        return ResManager.loadKDString("当前银行不支持测试连接", "MultiLang_4", "ebg-aqap-formplugin");
    }

    public static String getCheckLinkErrorTip(String bankLogin) {
        return String.format(ResManager.loadKDString("测试连接失败！请检查%s的ip端口是否填写正确，或者网络连接是否通畅", "MultiLang_5", "ebg-aqap-formplugin"), bankLogin);
    }

    /**
     * The index is turned into text because the pattern uses %s; for example, num 3 yields the
     * message about the third phone number.
     */
    public static String getPhoneNumberFormatTip(int num) {
        String index = String.valueOf(num);
        return String.format(ResManager.loadKDString("第%s个手机号格式不正确，请录入正确的手机号", "MultiLang_6", "ebg-aqap-formplugin"), index);
    }

    /**
     * Positional placeholders %1$s and %2$s let a translation reorder the two indexes; for
     * example, (2, 5) puts 2 in the first slot and 5 in the second, whatever their order in the
     * text.
     */
    public static String getPhoneNumberRepeatTip(int firstNum, int secondNum) {
        String firstIndex = String.valueOf(firstNum);
        String secondIndex = String.valueOf(secondNum);
        return String.format(ResManager.loadKDString("第%1$s个手机号与第%2$s个手机号重复", "MultiLang_7", "ebg-aqap-formplugin"), firstIndex, secondIndex);
    }

    public static String getOverSevenDaysTip() {
        return ResManager.loadKDString("时间跨度不允许超过7天！", "MultiLang_8", "ebg-aqap-formplugin");
    }

    public static String getDateTip() {
        return ResManager.loadKDString("日期", "MultiLang_9", "ebg-aqap-formplugin");
    }

    public static String getTransAmountTip() {
        return ResManager.loadKDString("交易额(千元)", "MultiLang_10", "ebg-aqap-formplugin");
    }

    public static String getDataEmptyTip() {
        return ResManager.loadKDString("无数据", "MultiLang_11", "ebg-aqap-formplugin");
    }

    public static String getAddNewRepeatTip() {
        return ResManager.loadKDString("当前银行已经存在配置记录，请勿重复新增！", "MultiLang_12", "ebg-aqap-formplugin");
    }
}
