/*
 * Declares the general per-account configuration items in the bank business property group:
 * account type, whether receipts are enabled, and the payroll unit number. The items are static
 * PropertyConfigItem instances collected in CONFIG_ITEMS, which getAllPropertyConfigItems returns
 * as a new list for the property framework. The static getters read one item's current value for
 * an account number. Each getter falls back to a fixed result when the lookup throws.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLang;

import org.springframework.stereotype.Component;

/**
 * Description:银行账号配置
 */
@Component
public class BankAcntPropertyConfig implements PropertyConfig {

    /**
     * 账户类别
     */
    static final PropertyConfigItem ACC_NO_TYPE = PropertyConfigItem.builder()
            .key("bank_accType")
            .name(ResManager.loadKDString("账户类别", "BankAcntPropertyConfig_0", "ebg-aqap-common", new Object[0]))
            .desc(ResManager.loadKDString("账户类别(普通类、财资类、定期户等)", "BankAcntPropertyConfig_1", "ebg-aqap-common", new Object[0]))
            .sourceNames(getAccountTypeNameList(getAccountTypeList()))
            .sourceValues(getAccountTypeList())
            .defaultValues(Lists.newArrayList("normal"))
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .build();

    /**
     * 是否开启电子回单
     */
    static final PropertyConfigItem HAS_RECEIPT = PropertyConfigItem.builder()
            .key("has_receipt")
            .name(ResManager.loadKDString("电子回单账号", "BankAcntPropertyConfig_2", "ebg-aqap-common", new Object[0]))
            .desc(ResManager.loadKDString("是否启用该账号的回单功能", "BankAcntPropertyConfig_3", "ebg-aqap-common", new Object[0]))
            .sourceNames(trueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.newArrayList(trueFalseChecker))
            .mustInput(true)
            .build();

    /**
     * Only a key, a name and description sharing resource key _4, and a null default are set;
     * there are no source lists, value counts, checkers or mustInput flag.
     */
    static final PropertyConfigItem COMPNO = PropertyConfigItem.builder()
            .key("compNo")
            .name(ResManager.loadKDString("代发工资业务的'单位编号'（银行提供）", "BankAcntPropertyConfig_4", "ebg-aqap-common", new Object[0]))
            .desc(ResManager.loadKDString("代发工资业务的'单位编号'（银行提供）", "BankAcntPropertyConfig_4", "ebg-aqap-common", new Object[0]))
            .defaultValues(null)
            .build();

    /**
     * The array must be declared after the three items, because static initializers run in text
     * order; placed above them, it would hold nulls.
     */
    public static PropertyConfigItem[] CONFIG_ITEMS = {
            ACC_NO_TYPE,
            HAS_RECEIPT,
            COMPNO
    };

    /**
     * 获取账户类型名称
     */
    public static List<String> getAccountTypeNameList(List<String> itemList) {
        // Each type code maps to its display name through MultiLang in input order, so names line
        // up by index with the sourceValues list.
        List<String> accountTypeList = new ArrayList<>(16);
        for (String item : itemList) {
            accountTypeList.add(MultiLang.getAccountType(item));
        }
        return accountTypeList;
    }

    /**
     * 获取账号类型
     */
    private static List<String> getAccountTypeList() {
        // These codes are the stored values of the account type item. The item's names are built
        // from this same list, so the order stays consistent.
        return Lists.newArrayList(
                "normal",
                "caizi",
                "vcp",
                "fixed",
                "cash_pool",
                "notice",
                "vitual",
                "multilevel");
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // A new list is returned, so callers cannot resize CONFIG_ITEMS through it.
        return Lists.newArrayList(CONFIG_ITEMS);
    }


    @Override
    public String getPropertyConfigID() {
        return "NAN";
    }

    @Override
    public PropertyName getPropertyName() {
        // Places this configuration under the bank business property group.
        return PropertyName.BANK_BUSINESS;
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("账号配置", "BankAcntPropertyConfig_5", "ebg-aqap-common", new Object[0]);
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("账号通用配置", "BankAcntPropertyConfig_6", "ebg-aqap-common", new Object[0]);
    }

    /**
     * Returns the stored account type, or normal when the lookup throws; a null returned without
     * an exception is passed through.
     */
    public static String getAccType(String accNo) {
        try {
            String objectID = ACC_NO_TYPE.getCurrentValueWithObjectID(accNo);
            return objectID;
        } catch (Exception e) {
            return "normal";
        }
    }

    public static boolean isReceiptAccNo(String accNo) {
        try {
            // True only when the stored value equals true ignoring case. Any exception, including
            // the one a null value raises here, gives false.
            boolean aTrue = HAS_RECEIPT.getCurrentValueWithObjectID(accNo).equalsIgnoreCase("true");
            return aTrue;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the payroll unit number, or null when the lookup throws.
     */
    public static String getCompNO(String accNo) {
        try {
            String currentValueWithObjectID = COMPNO.getCurrentValueWithObjectID(accNo);
            return currentValueWithObjectID;
        } catch (Exception e) {
            return null;
        }
    }
}
