/* Stand-in for the gateway framework library (kd.ebg.egf): display names of the account types. */
package kd.ebg.egf.common.framework.lang;

import java.util.HashMap;
import java.util.Map;

public final class MultiLang {
    private static final Map<String, MultiLangEnumBridge> ACCOUNT_TYPES = new HashMap<>();

    static {
        ACCOUNT_TYPES.put("normal", new MultiLangEnumBridge("普通类", "MultiLang_0", "ebg-egf-common"));
        ACCOUNT_TYPES.put("caizi", new MultiLangEnumBridge("财资类", "MultiLang_1", "ebg-egf-common"));
        ACCOUNT_TYPES.put("vcp", new MultiLangEnumBridge("虚拟现金池", "MultiLang_2", "ebg-egf-common"));
        ACCOUNT_TYPES.put("fixed", new MultiLangEnumBridge("定期户", "MultiLang_3", "ebg-egf-common"));
        ACCOUNT_TYPES.put("cashpool", new MultiLangEnumBridge("实体现金池", "MultiLang_4", "ebg-egf-common"));
        ACCOUNT_TYPES.put("cash_pool", new MultiLangEnumBridge("实体现金池", "MultiLang_4", "ebg-egf-common"));
        ACCOUNT_TYPES.put("notice", new MultiLangEnumBridge("通知存款户", "MultiLang_5", "ebg-egf-common"));
        ACCOUNT_TYPES.put("vitual", new MultiLangEnumBridge("虚拟账户", "MultiLang_6", "ebg-egf-common"));
    }

    private MultiLang() {
    }

    /**
     * An unknown type is shown as its code.
     */
    public static MultiLangEnumBridge getMlAccountType(String type) {
        MultiLangEnumBridge name = ACCOUNT_TYPES.get(type);
        return name != null ? name : new MultiLangEnumBridge(type, "", "");
    }

    public static String getAccountType(String type) {
        return getMlAccountType(type).loadKDString();
    }
}
