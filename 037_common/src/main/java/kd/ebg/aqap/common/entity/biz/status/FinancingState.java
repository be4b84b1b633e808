/*
 * States of a financing item, each with a numeric id, an English name and a display name loaded
 * through MultiLangEnumBridge. The static lookups scan values() in order and return ERROR when
 * nothing matches. EbStatus.convertBankState2EBG maps these states to EbStatus.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum FinancingState {
    INITIAL(0, "INITIAL", new MultiLangEnumBridge("尚未处理,还未打包", "FinancingState_0", "ebg-aqap-common")),
    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败,需要重发", "FinancingState_1", "ebg-aqap-common")),
    /**
     * Ids jump from 1 to 7. The states shared with CurAndFixedState have the same ids, but this
     * enum has no state with id 2 or 3.
     */
    PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中", "FinancingState_2", "ebg-aqap-common")),
    SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行", "FinancingState_3", "ebg-aqap-common")),
    SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中", "FinancingState_4", "ebg-aqap-common")),
    UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认", "FinancingState_5", "ebg-aqap-common")),
    SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功", "FinancingState_6", "ebg-aqap-common")),
    FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败", "FinancingState_7", "ebg-aqap-common")),
    ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了", "FinancingState_8", "ebg-aqap-common")),
    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复", "FinancingState_9", "ebg-aqap-common"));


    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    FinancingState(int id, String enName, MultiLangEnumBridge cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }

    public static FinancingState getEnumById(int id) {
        for (FinancingState state : values())
            if (state.getId() == id)
                return state;
        return ERROR;
    }

    /**
     * Matching ignores case, and a null argument never matches, so it returns ERROR.
     */
    public static FinancingState getEnumByEnName(String enName) {
        for (FinancingState state : values())
            if (state.getEnName().equalsIgnoreCase(enName))
                return state;
        return ERROR;
    }

    /**
     * Matches against the text loadKDString returns at call time, so only that exact display text
     * (ignoring case) finds a state; anything else gives ERROR.
     */
    public static FinancingState getEnumByCnName(String cnName) {
        for (FinancingState state : values())
            if (state.getCnName().equalsIgnoreCase(cnName))
                return state;
        return ERROR;
    }
}
