/*
 * Runs each SDCS_DC job through Example.run on a JSON input and checks both sides: the requests
 * the bank front recorded in run.received, and the parsed result or run.error. The shared run
 * helper asserts the header fields on every message before a test looks at its own values, so a
 * changed operation name or login field fails there first. Each call produces a signing message
 * followed by a bank message, so bank requests sit at odd indexes: 1 for the first call, 3 for the
 * second.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of SDCS_DC (031_dc, length head + XML over HTTP in GBK, signed first through a signing
 * service on signPort) run the way the example runs it, against the bank front stand-in answering
 * with the sdcs-* replies in input/ (signPort is "front": each job sends the signing request, then
 * the bank request).
 */
class SdcsJobsTest extends JobsTestBase {

    /**
     * Runs the job and checks every message: the operation and the login's cstNo/userId/userNo;
     * each bank message (every second one) carries the URL-encoded signature.
     */
    private static Example.Run run(String job, String input, String opName) throws IOException {
        Example.Run run = Example.run("SDCS_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // The operation name is required in every message, the signing requests included,
            // since this loop does not skip them.
            assertTrue(message.contains("<opname>" + opName + "</opname>") && message.contains("<cstNo>SD880001</cstNo>")
                    && message.contains("<userId>UID0001</userId>") && message.contains("<userNo>OP01</userNo>"), message);
        }
        // Starting at 1 and stepping by 2 checks only the bank requests: with four messages it
        // checks indexes 1 and 3 and skips the signing requests at 0 and 2.
        for (int i = 1; i < run.received.size(); i += 2) {
            assertTrue(run.received.get(i).contains("<SignedData>MIIBSDCSSIGNED%2B01%2FA%3D%3D</SignedData>"), run.received.get(i));
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatcher wraps the balances in a BatchBalanceResponse body. Index 3 is the second
        // bank request, and it names account 370101000002.
        Example.Run run = run("dispatchBalance", "sdcs-balance.json", "enterpriseQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("76000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("8100.40"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(3).contains("<accountNo>370101000002</accountNo>"));
    }

    @Test
    void balanceError() throws IOException {
        // Uses the balance job rather than dispatchBalance, so the failure surfaces as run.error
        // with the exact message. The dispatcher's Balance entries carry a getError of their own
        // instead.
        Example.Run run = run("balance", "sdcs-balance-error.json", "enterpriseQry");
        assertEquals("余额查询失败，银行返回为空", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        // The first record is a debit and the second a credit. BigDecimal equality counts the
        // scale, so a parsed 1200.5 would not equal 1200.50.
        Example.Run run = run("detail", "sdcs-detail.json", "queryAccHisDetail");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        // Index 1 is the first bank request, the one right after its signing request, and it
        // carries the range as beginDate and endDate in yyyyMMdd form.
        Example.Run run = run("hisDetail", "sdcs-hisdetail.json", "queryAccHisDetail");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T23:59:59", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(1).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(1).contains("<endDate>20240603</endDate>"));
    }

    @Test
    void sameBankPay() throws IOException {
        // The second same-bank payment gets bank status 9999 and maps to UNKNOWN rather than FAIL.
        // Its request, at index 3, carries flow number SDB0002.
        Example.Run run = run("pay", "sdcs-pay.json", "enterpriseAccPay");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("9999", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(3).contains("<orderFlowNo>SDB0002</orderFlowNo>"));
    }

    @Test
    void interBankPay() throws IOException {
        // Both cross-bank payments use otherAccPay but go out with different remRoute values, 5 in
        // the first bank request and 7 in the second.
        Example.Run run = run("pay", "sdcs-pay-outer.json", "otherAccPay");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<remRoute>5</remRoute>") && run.received.get(1).contains("<recAccountOpenBank>103452000011</recAccountOpenBank>"));
        assertTrue(run.received.get(3).contains("<remRoute>7</remRoute>") && run.received.get(3).contains("<orderFlowNo>SDD0012</orderFlowNo>"));
    }

    @Test
    void allocationPay() throws IOException {
        // Allocation payments use enterpriseAcctranPay, and each request carries its own
        // dscrpcode: 8202 for the first and 8205 for the second.
        Example.Run run = run("pay", "sdcs-pay-allocation.json", "enterpriseAcctranPay");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<dscrpcode>8202</dscrpcode>"));
        assertTrue(run.received.get(3).contains("<dscrpcode>8205</dscrpcode>"));
    }

    @Test
    void queryPay() throws IOException {
        // The status query reports one success and one failure, and the bank's text for the
        // failure comes back through getBankMsg.
        Example.Run run = run("queryPay", "sdcs-querypay.json", "otherAccQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户状态异常", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(3).contains("<orderFlowNo>SDB0032</orderFlowNo>"));
    }
}
