/*
 * Coarse status names reported outward. The three overloads of convertBankState2EBG collapse a
 * PaymentState, CurAndFixedState or FinancingState into them. Each overload tests the same seven
 * states in the same order and returns EB_PROCESSING when none match.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum EbStatus {
    /**
     * Only INVALIDATED has a name that differs from its constant ("EB_INVALIDATED"), so name() and
     * getName() disagree for it alone.
     */
    EB_PROCESSING("EB_PROCESSING"), BANK_PROCESSING("BANK_PROCESSING"), BANK_SUCCESS("BANK_SUCCESS"), BANK_FAIL("BANK_FAIL"), BANK_UNKNOWN("BANK_UNKNOWN"), INVALIDATED("EB_INVALIDATED");

    private String name;


    EbStatus(String name) {
        setName(name);
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * INITIAL and SUBMITTING both map to EB_PROCESSING, and SUBMITED, FAIL, UNKNOWN, SUCCESS and
     * DETAIL_BIZ_NO_INVALIDATED map to their matching EbStatus. Any other state, and a null
     * argument, falls through to EB_PROCESSING.
     */
    public static EbStatus convertBankState2EBG(PaymentState bankState) {

        if (bankState == PaymentState.INITIAL)
            return EB_PROCESSING;
        if (bankState == PaymentState.SUBMITTING)
            return EB_PROCESSING;
        if (bankState == PaymentState.SUBMITED)
            return BANK_PROCESSING;
        if (bankState == PaymentState.FAIL)
            return BANK_FAIL;
        if (bankState == PaymentState.UNKNOWN)
            return BANK_UNKNOWN;
        if (bankState == PaymentState.SUCCESS)
            return BANK_SUCCESS;
        if (bankState == PaymentState.DETAIL_BIZ_NO_INVALIDATED)
            return INVALIDATED;
        return EB_PROCESSING;
    }

    /**
     * Same mapping for CurAndFixedState. PACKAGED, the three resend states and ERROR are not
     * tested, so each of them yields EB_PROCESSING; for example, ERROR is reported as processing,
     * not as a failure.
     */
    public static EbStatus convertBankState2EBG(CurAndFixedState bankState) {

        if (bankState == CurAndFixedState.INITIAL)
            return EB_PROCESSING;
        if (bankState == CurAndFixedState.SUBMITTING)
            return EB_PROCESSING;
        if (bankState == CurAndFixedState.SUBMITED)
            return BANK_PROCESSING;
        if (bankState == CurAndFixedState.FAIL)
            return BANK_FAIL;
        if (bankState == CurAndFixedState.UNKNOWN)
            return BANK_UNKNOWN;
        if (bankState == CurAndFixedState.SUCCESS)
            return BANK_SUCCESS;
        if (bankState == CurAndFixedState.DETAIL_BIZ_NO_INVALIDATED)
            return INVALIDATED;
        return EB_PROCESSING;
    }

    /**
     * Same mapping for FinancingState. PACKAGED, SEND_FAIL_TO_RESEND, ERROR and null all fall
     * through to EB_PROCESSING.
     */
    public static EbStatus convertBankState2EBG(FinancingState bankState) {

        if (bankState == FinancingState.INITIAL)
            return EB_PROCESSING;
        if (bankState == FinancingState.SUBMITTING)
            return EB_PROCESSING;
        if (bankState == FinancingState.SUBMITED)
            return BANK_PROCESSING;
        if (bankState == FinancingState.FAIL)
            return BANK_FAIL;
        if (bankState == FinancingState.UNKNOWN)
            return BANK_UNKNOWN;
        if (bankState == FinancingState.SUCCESS)
            return BANK_SUCCESS;
        if (bankState == FinancingState.DETAIL_BIZ_NO_INVALIDATED)
            return INVALIDATED;
        return EB_PROCESSING;
    }

}
