/*
 * Labels how a record was changed (by the system, by hand, or by the system after a failed payment
 * submission) with a string id and a localized name. There is no lookup from id back to a
 * constant.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum UpdateOpState {
    SYSTEM("system", new MultiLangEnumBridge("系统修改","UpdateOpState_0","ebg-aqap-common")),
    MANUAL("manual", new MultiLangEnumBridge("人工修改","UpdateOpState_1","ebg-aqap-common")),
    PAY_FAIL("payFail", new MultiLangEnumBridge("系统修改，提交付款失败","UpdateOpState_2","ebg-aqap-common"));

    private String id;
    private MultiLangEnumBridge Name;

    UpdateOpState(String id, MultiLangEnumBridge Name) {
        this.id = id;
        this.Name = Name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name.loadKDString();
    }
}
