/*
 * Runs each TFYH_DC job through Example.run with the tfyh-* replies under input/ and checks both
 * the requests the bank received and the typed results. The run helper checks every received
 * message for the single expected trade code and the login's corpCode. The messages go over HTTP,
 * so no length head is checked, unlike the TCP banks. The tests then read results through
 * JobsTestBase.result and states, and look at single requests by index.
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
 * Each job of TFYH_DC (035_dc, XML over HTTP in UTF-8; the input's login sets exchangeProtocol HTTP
 * for the plain bank front stand-in) run the way the example runs it, with the tfyh-* replies in input/.
 */
class TfyhJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its trade code and the login's corpCode in the header. */
    private static Example.Run run(String job, String input, String tradeCode) throws IOException {
        Example.Run run = Example.run("TFYH_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // A message with any other trade code, or without the login's corpCode, fails the run,
            // and the message itself is the failure text.
            assertTrue(message.contains("<tradeCode>" + tradeCode + "</tradeCode>")
                    && message.contains("<corpCode>TF0001</corpCode>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatched balance job sends one QueryCurBal request per account. Index 1 is the
        // second account's.
        Example.Run run = run("dispatchBalance", "tfyh-balance.json", "QueryCurBal");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("61000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("7300.25"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<accountCode>8100123402</accountCode>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "tfyh-balance-error.json", "QueryCurBal");
        // An error reply surfaces as run.error, with the return code and message in the job's
        // fixed wording.
        assertEquals("本次余额查询异常，异常返回码：E1001，异常信息：账号不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "tfyh-detail.json", "QueryDtl");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1500.00"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("260.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // The detail job sends curSign 0. The hisDetail job sends 1.
        assertTrue(run.received.get(0).contains("<curSign>0</curSign>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "tfyh-hisdetail.json", "QueryDtl");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The history transaction time keeps minutes.
        assertEquals("2024-06-03T16:45", details.get(2).getTransTime().toString());
        // History dates are sent as yyyy-MM-dd.
        assertTrue(run.received.get(0).contains("<curSign>1</curSign>") && run.received.get(0).contains("<startDate>2024-06-01</startDate>"));
        // The second request asks for page 2, so the three records came from two pages.
        assertTrue(run.received.get(1).contains("<pageNo>2</pageNo>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "tfyh-pay.json", "Transfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("系统繁忙", response.getPaymentInfos().get(1).getBankMsg());
        // The first request carries the login's user code, plus an urgent flag and the payee's
        // deposit code.
        assertTrue(run.received.get(0).contains("<userCode>tfuser01</userCode>"));
        assertTrue(run.received.get(0).contains("<urgentFlag>1</urgentFlag>") && run.received.get(0).contains("<depositCode>102651020001</depositCode>"));
        // The second payment is sent with privateFlag 1 and its own serial id.
        assertTrue(run.received.get(1).contains("<privateFlag>1</privateFlag>") && run.received.get(1).contains("<serialId>TFP0002</serialId>"));
        // Each request's billCode ends with its own payment's serial, one payment per request and
        // in input order.
        assertTrue(run.received.get(0).contains("TFP0001</billCode>") && run.received.get(1).contains("TFP0002</billCode>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "tfyh-querypay.json", "QueryTransfer");
        EBBankPayResponse response = result(run);
        // The first payment maps to SUCCESS and the second to FAIL, whose bank message is kept.
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("查询成功,户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // Each status query names its payment by billCode.
        assertTrue(run.received.get(1).contains("<billCode>B2406100022</billCode>"));
    }
}
