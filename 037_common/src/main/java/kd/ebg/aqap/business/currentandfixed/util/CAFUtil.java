package kd.ebg.aqap.business.currentandfixed.util;

import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;

/**
 * What the current/fixed deposit parsers do to a transaction: set its state with the bank's answer.
 */
public class CAFUtil {

    /**
     * An empty statusMsg is replaced by the state's own text.
     */
    public static void setState(CurAndFixedInfo info, CurAndFixedState state, String statusMsg, String bankStatus,
                                String bankMsg) {
        // Status ID and English name always come from the state; only the message can come from
        // the caller.
        info.setStatus(state.getId());
        info.setStatusName(state.getEnName());
        // A null or empty statusMsg takes the state's CN name. bankStatus and bankMsg are stored
        // as given, even null.
        info.setStatusMsg(statusMsg == null || statusMsg.isEmpty() ? state.getCnName() : statusMsg);
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMsg);
    }
}
