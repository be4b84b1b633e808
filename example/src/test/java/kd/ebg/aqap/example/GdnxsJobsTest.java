/*
 * Runs each GDNXS_DC job through Example.run against a recorded bank reply from input/, then
 * checks both what the job produced and the XML it sent. Every test goes through the private run
 * helper, which passes the bank code, job name and reply file to Example.run and asserts on each
 * captured outgoing message before the test reads anything else. A test then reads either
 * run.error, for replies that end the job with an exception, or the typed response from
 * JobsTestBase.result, and picks single outgoing messages from run.received by position.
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
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of GDNXS_DC (015_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the gdnxs-* replies in input/.
 */
class GdnxsJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries the trade code in its Head. */
    private static Example.Run run(String job, String input, String trsCode) throws IOException {
        // Paths.get("input", input) is a relative path, so it resolves against the working
        // directory, and the tests only find their replies when run from the example module.
        Example.Run run = Example.run("GDNXS_DC", job, Paths.get("input", input));
        // Every captured message must carry the same trade code, so a job that sends several
        // requests has to use one code throughout; if nothing was sent, the loop passes without
        // checking anything.
        for (String message : run.received) {
            assertTrue(message.contains("<TrsCode>" + trsCode + "</TrsCode>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Two accounts are read back, and the second message sent names the second account number,
        // so the accounts go to the bank in separate messages.
        Example.Run run = run("dispatchBalance", "gdnxs-balance.json", "B2EActBalQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("73000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("9100.80"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<AcNo>80020000123402</AcNo>"));
    }

    @Test
    void balanceError() throws IOException {
        // The plain balance job ends in run.error rather than a result, and the whole message is
        // compared, so any change to its wording, the return code or the bank text fails this
        // test.
        Example.Run run = run("balance", "gdnxs-balance-error.json", "B2EActBalQry");
        assertEquals("本次余额查询异常，异常返回码：EBLN1001，异常信息：账户未签约", run.error.getMessage());
    }

    /** The login's signDate4Test (20240603) replaces today's dates. */
    @Test
    void detail() throws IOException {
        // BeginDate and EndDate carry the same day, so the current-day query spans exactly one
        // date.
        Example.Run run = run("detail", "gdnxs-detail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1800.00"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("320.00"), details.get(1).getCreditAmount());
        assertTrue(run.received.get(0).contains("<BeginDate>20240603</BeginDate>") && run.received.get(0).contains("<EndDate>20240603</EndDate>"));
    }

    @Test
    void hisDetail() throws IOException {
        // Three details come back from a single request, in reply order, and the request sets
        // BeginNo to 1 as its starting row.
        Example.Run run = run("hisDetail", "gdnxs-hisdetail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T16:45", details.get(2).getTransTime().toString());
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate>") && run.received.get(0).contains("<BeginNo>1</BeginNo>"));
    }

    @Test
    void innerPay() throws IOException {
        // Each inner transfer is sent as its own message, because the second message carries the
        // second payment's ListNo and payee name.
        Example.Run run = run("pay", "gdnxs-pay.json", "B2EBankInnerTransfer");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<ListNo>GDP0002</ListNo>") && run.received.get(1).contains("<PayeeAcName>广州服务有限公司</PayeeAcName>"));
    }

    @Test
    void outerPay() throws IOException {
        // Two cross-bank payments lead to only one message, yet the second payment still gets a
        // state (UNKNOWN), and the first message carries the payee bank's code in UnionDeptId.
        Example.Run run = run("pay", "gdnxs-pay-outer.json", "B2ECrossBankTransfer");
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(result(run)));
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<UnionDeptId>103588000018</UnionDeptId>"));
    }

    @Test
    void payError() throws IOException {
        // A failing pay reply does not throw: the payment is marked UNKNOWN and keeps the bank's
        // return code in bankStatus and its text in bankMsg.
        Example.Run run = run("pay", "gdnxs-pay-error.json", "B2EBankInnerTransfer");
        PaymentInfo payment = JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0);
        assertEquals("UNKNOWN", payment.getStatusName());
        assertEquals("EBLN0009", payment.getBankStatus());
        assertEquals("通讯密码错误", payment.getBankMsg());
    }

    @Test
    void innerQueryPay() throws IOException {
        // One queried payment maps to SUCCESS and the other to FAIL with the bank's reason, and
        // the second query names the second payment by its journal number.
        Example.Run run = run("queryPay", "gdnxs-querypay.json", "B2ETrsResQryByERPJnlNo");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<JnlNo>GDP0022</JnlNo>"));
    }

    @Test
    void outerQueryPay() throws IOException {
        // Cross-bank results are queried with their own trade code, and the first message asks for
        // GDP0041 by journal number.
        Example.Run run = run("queryPay", "gdnxs-querypay-outer.json", "B2ENewCrossTransferResultQryByERPJnlNo");
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(result(run)));
        assertTrue(run.received.get(0).contains("<JnlNo>GDP0041</JnlNo>"));
    }
}
