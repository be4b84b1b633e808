/* Stand-in for the gateway framework library (kd.ebg.egf): the modules a gateway licence covers. */
package kd.ebg.egf.common.license;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum EbgLicenseModuleEnum {
    PAY("EBG_PAY", new MultiLangEnumBridge("银企接口", "EbgLicenseModuleEnum_0", "ebg-egf-common"), 1,
            new MultiLangEnumBridge("余额、明细、付款及付款状态查询", "EbgLicenseModuleEnum_1", "ebg-egf-common")),
    NOTE("EBG_NOTE", new MultiLangEnumBridge("银企电子商业汇票接口", "EbgLicenseModuleEnum_2", "ebg-egf-common"), 2,
            new MultiLangEnumBridge("电子商业汇票", "EbgLicenseModuleEnum_3", "ebg-egf-common"));

    private final String moduleCode;
    private final MultiLangEnumBridge moduleName;
    private final int sort;
    private final MultiLangEnumBridge businessScope;

    EbgLicenseModuleEnum(String moduleCode, MultiLangEnumBridge moduleName, int sort, MultiLangEnumBridge businessScope) {
        this.moduleCode = moduleCode;
        this.moduleName = moduleName;
        this.sort = sort;
        this.businessScope = businessScope;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getModuleName() {
        return moduleName.loadKDString();
    }

    public int getSort() {
        return sort;
    }

    /** The businesses the module covers, or "" for an unknown code. */
    public static String getBusinessScopeWithModuleCode(String moduleCode) {
        for (EbgLicenseModuleEnum e : values()) {
            if (e.moduleCode.equalsIgnoreCase(moduleCode)) {
                return e.businessScope.loadKDString();
            }
        }
        return "";
    }
}
