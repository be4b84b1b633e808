/*
 * Runs each EBG_SIM job through Example.run on a JSON input and checks only what comes back,
 * run.result or run.error, never the requests sent. Most tests go through the local result helper,
 * which fails on any error before handing back the typed result. The one failing case calls
 * Example.run directly so that it can read the error.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of the simulator bank (EBG_SIM) run the way the example runs it, on the inputs in input/.
 */
class SimulatorJobsTest extends JobsTestBase {

    /**
     * The unchecked cast takes T from the call site, as in
     * this.<EBBankBalanceResponse>result(...). A wrong type argument fails only where the value is
     * used, with a ClassCastException. Checking run.error first makes a failed job show up as that
     * assertion rather than as a null result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T result(String job, String input) throws IOException {
        Example.Run run = Example.run("EBG_SIM", job, Paths.get("input", input));
        assertNull(run.error);
        return (T) run.result;
    }

    @Test
    void balance() throws IOException {
        // The accounts are expected in the order 6200001001, then 6200001002, each with
        // 100000000.00 current and available balance.
        List<BalanceInfo> balances = this.<EBBankBalanceResponse>result("balance", "sim-balance.json").getBalances();
        assertEquals(List.of("6200001001", "6200001002"), balances.stream().map(b -> b.getBankAcnt().getAccNo()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("100000000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("100000000.00"), balances.get(1).getAvailableBalance());
    }

    @Test
    void hisBalance() throws IOException {
        // The history job returns six balances, and the time of the last one is compared through
        // toString.
        List<BalanceInfo> balances = this.<EBBankBalanceResponse>result("hisBalance", "sim-hisbalance.json").getBalances();
        assertEquals(6, balances.size());
        assertEquals("2024-06-03T00:00", balances.get(5).getBalanceDateTime().toString());
    }

    @Test
    void balanceThroughDispatcher() throws IOException {
        // Same input as balance, but through the dispatcher, where each Balance carries its own
        // error field. That field is null here for the second account.
        List<Balance> balances = this.<BatchBalanceResponse>result("dispatchBalance", "sim-balance.json").getBody().getBalances();
        assertEquals(2, balances.size());
        assertNull(balances.get(1).getError());
        assertEquals(new BigDecimal("100000000.00"), balances.get(1).getCurrentBalance());
    }

    @Test
    void detail() throws IOException {
        List<DetailInfo> details = this.<EBBankDetailResponse>result("detail", "sim-detail.json").getDetails();
        assertEquals(2, details.size());
        // Amounts are compared as BigDecimal, whose equality counts the scale, so 1200.5 would not
        // match.
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("6200009001", details.get(0).getOppAccNo());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
    }

    @Test
    void hisDetail() throws IOException {
        List<DetailInfo> details = this.<EBBankDetailResponse>result("hisDetail", "sim-hisdetail.json").getDetails();
        // The explanations are expected in this order, so a change in record order fails the test
        // as well.
        assertEquals(List.of("supplier invoice 17", "customer payment"),
                details.stream().map(DetailInfo::getExplanation).collect(Collectors.toList()));
    }

    @Test
    void pay() throws IOException {
        // The second payment's KdFlagID must come back as PY0002.
        EBBankPayResponse response = result("pay", "sim-pay.json");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(response));
        assertEquals("PY0002", response.getPaymentInfos().get(1).getKdFlagID());
    }

    @Test
    void salary() throws IOException {
        // Salary input goes through the same pay job. Its bank status is the text 提交成功 rather than
        // a code.
        EBBankPayResponse response = result("pay", "sim-salary.json");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(response));
        assertEquals("提交成功", response.getPaymentInfos().get(0).getBankStatus());
    }

    @Test
    void queryPay() throws IOException {
        EBBankPayResponse response = result("queryPay", "sim-querypay.json");
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // getSys reads an extra value kept under the key bal, compared here as the string
        // 99999000.00.
        assertEquals("99999000.00", response.getPaymentInfos().get(0).getSys("bal"));
    }

    @Test
    void payToFailingAccount() throws IOException {
        // Calls Example.run directly because the result helper asserts no error. The whole message
        // text is compared.
        Example.Run run = Example.run("EBG_SIM", "pay", Paths.get("input", "sim-pay-mistake.json"));
        assertEquals("存在 F 失败收款账户,交易失败！", run.error.getMessage());
    }
}
