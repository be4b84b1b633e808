package kd.ebg.aqap.business;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.process.HisBalanceProcess;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.process.HisDetailProcess;
import kd.ebg.aqap.business.detail.process.TodayDetailProcess;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A process takes the request whose context names its sub-business, in the gateway's camel case
 * ("todayDetail") as well as by the constant's name ("HISTORY_BALANCE", as BalanceService names it).
 */
class ProcessMatchTest {

    /**
     * Removes the context so the next test starts without one.
     */
    @AfterEach
    void clearContext() {
        EBContext.destroy();
    }

    @Test
    void subBusinessInEitherForm() {
        EBContext context = new EBContext();
        context.setBizName("detail");
        context.setSubBizName("todayDetail");
        EBContext.setContext(context);
        assertTrue(new TodayDetailProcess().match(new BankDetailRequest()));
        // The history detail process refuses the today sub-business.
        assertFalse(new HisDetailProcess().match(new BankDetailRequest()));

        // The context already set is changed in place, with no second setContext. match reads it
        // at call time.
        context.setBizName("balance");
        context.setSubBizName("HISTORY_BALANCE");
        assertTrue(new HisBalanceProcess().match(new BankBalanceRequest()));
    }
}
