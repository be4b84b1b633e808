/*
 * Runs each SDE_DC job through Example.run and checks the XML requests the bank front recorded
 * together with the parsed result or error. The run helper first asserts, for every message, the
 * transaction code and the login's date in the head, so these hold for all requests of a job.
 * There is no signing exchange, so the first bank request is at index 0 and the second at index 1.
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
 * Each job of SDE_DC (032_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the sde-* replies in input/. The login's signDate4Test
 * (20240603) is the head's TransDate.
 */
class SdeJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's date in the head. */
    private static Example.Run run(String job, String input, String transCode) throws IOException {
        Example.Run run = Example.run("SDE_DC", job, Paths.get("input", input));
        // Checking every message rather than just the first means a job that changes its code or
        // date between requests fails here.
        for (String message : run.received) {
            assertTrue(message.contains("<TransCode>" + transCode + "</TransCode>")
                    && message.contains("<TransDate>20240603</TransDate>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Index 1 is the second request, the one for account 801101000002, and it also carries the
        // login's transaction password.
        Example.Run run = run("dispatchBalance", "sde-balance.json", "B2EActBalQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("58000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("7200.80"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<AcNo>801101000002</AcNo>"));
        assertTrue(run.received.get(1).contains("<TrsPassword>SDE-PASS-01</TrsPassword>"));
    }

    @Test
    void balanceError() throws IOException {
        // The expected message joins a fixed prefix with the bank's return code and text, here
        // EB0001 and 账户不存在.
        Example.Run run = run("balance", "sde-balance-error.json", "B2EActBalQry");
        assertEquals("余额查询失败,银行返回码:EB0001,错误信息:账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        // Besides the amount, the bank's serial SED0001 must come back as PayBankDetailSeqID, and
        // the transaction date is compared through its toString form.
        Example.Run run = run("detail", "sde-detail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("SED0001", details.get(0).getPayBankDetailSeqID());
        assertEquals("2024-06-03", details.get(0).getTransDate().toString());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        // The date range goes out only in the first request, index 0, as BeginDate and EndDate in
        // yyyyMMdd form.
        Example.Run run = run("hisDetail", "sde-hisdetail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T23:59:59", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate>"));
        assertTrue(run.received.get(0).contains("<EndDate>20240603</EndDate>"));
    }

    @Test
    void innerPay() throws IOException {
        // The second inner transfer gets bank status ED2001 and maps to UNKNOWN. Its request
        // carries SubmitNo SED0002, with the amount written to two decimals as 250.50.
        Example.Run run = run("pay", "sde-pay.json", "B2EBankInnerTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("ED2001", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<SubmitNo>SED0002</SubmitNo>"));
        assertTrue(run.received.get(1).contains("<Amount>250.50</Amount>"));
    }

    @Test
    void outerPay() throws IOException {
        // Cross-bank payments get a package key built from the payer account and sameBank=false.
        // The first request carries the receiving bank's code in UnionDeptId, and the second
        // carries the payee bank name.
        Example.Run run = run("pay", "sde-pay-outer.json", "B2ECrossBankTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(response));
        assertEquals("accNo=801101000001;sameBank=false;", response.getPaymentInfos().get(0).getPackageKey());
        assertTrue(run.received.get(0).contains("<UnionDeptId>103581000011</UnionDeptId>"));
        assertTrue(run.received.get(1).contains("<PayeeBankName>中国建设银行深圳分行</PayeeBankName>"));
    }

    @Test
    void queryPay() throws IOException {
        // Inner and cross-bank status queries share the code B2ETrsResultQryV1. The second request
        // is keyed by VoucherJnlNo SED0022, and the failure's bank text comes back through
        // getBankMsg.
        Example.Run run = run("queryPay", "sde-querypay.json", "B2ETrsResultQryV1");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<VoucherJnlNo>SED0022</VoucherJnlNo>"));
    }

    @Test
    void outerQueryPay() throws IOException {
        // The same query for cross-bank payments, where the failed payment reports 收款行退汇 and the
        // second request is keyed by SED0032.
        Example.Run run = run("queryPay", "sde-querypay-outer.json", "B2ETrsResultQryV1");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款行退汇", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<VoucherJnlNo>SED0032</VoucherJnlNo>"));
    }
}
