/*
 * States of a CurAndFixed item, each with a numeric id, an English name and a display name loaded
 * through MultiLangEnumBridge. Each of the three static lookups scans values() in declaration
 * order and falls back to ERROR when nothing matches, so an unknown input looks the same as a real
 * ERROR state. EbStatus.convertBankState2EBG collapses these states into its coarser set.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum CurAndFixedState {
    INITIAL(0, "INITIAL", new MultiLangEnumBridge("尚未处理,还未打包", "CurAndFixedState_0", "ebg-aqap-common")),
    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败,需要重发", "CurAndFixedState_1", "ebg-aqap-common")),
    KNOWN_BANK_ERROR_TO_RESEND(2, "KNOWN_BANK_ERROR_TO_RESEND", new MultiLangEnumBridge("已知的银行处理出错的情况,需要重发", "CurAndFixedState_2", "ebg-aqap-common")),
    MANUAL_CTRL_RESEND(3, "MANUAL_CTRL_RESEND", new MultiLangEnumBridge("人工干预,需要重发", "CurAndFixedState_3", "ebg-aqap-common")),
    /**
     * Ids are not contiguous: 4 to 6 and 8 are unused, so getEnumById(5) returns ERROR.
     */
    PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中", "CurAndFixedState_4", "ebg-aqap-common")),
    SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行", "CurAndFixedState_5", "ebg-aqap-common")),
    SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中", "CurAndFixedState_6", "ebg-aqap-common")),
    UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认", "CurAndFixedState_7", "ebg-aqap-common")),
    SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功", "CurAndFixedState_8", "ebg-aqap-common")),
    FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败", "CurAndFixedState_9", "ebg-aqap-common")),
    /**
     * Its id is -1, so getEnumById(-1) and any unmatched id both give ERROR.
     */
    ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了", "CurAndFixedState_10", "ebg-aqap-common")),
    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复", "CurAndFixedState_11", "ebg-aqap-common"));


    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    CurAndFixedState(int id, String enName, MultiLangEnumBridge cnName) {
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

    public static CurAndFixedState getEnumById(int id) {
        for (CurAndFixedState state : values())
            if (state.getId() == id)
                return state;
        return ERROR;
    }

    /**
     * Matching ignores case, so "success" returns SUCCESS. A null argument matches nothing,
     * because equalsIgnoreCase(null) is false, and yields ERROR.
     */
    public static CurAndFixedState getEnumByEnName(String enName) {
        for (CurAndFixedState state : values())
            if (state.getEnName().equalsIgnoreCase(enName))
                return state;
        return ERROR;
    }

    /**
     * Compares against the text loadKDString returns at call time, so an argument only matches
     * when it equals that loaded display text.
     */
    public static CurAndFixedState getEnumByCnName(String cnName) {
        for (CurAndFixedState state : values())
            if (state.getCnName().equalsIgnoreCase(cnName))
                return state;
        return ERROR;
    }
}
