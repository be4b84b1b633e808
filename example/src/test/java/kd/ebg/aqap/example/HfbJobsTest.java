package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;

import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;

import org.junit.jupiter.api.Test;

/**
 * Each job of HFB_DC (021_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the hfb-* replies in input/. The same front stands in for the
 * signing server (signPort "front"): a job first logs in (the "#$"-joined login fields go to the
 * signing server, then the signed login XML to the bank), and each payment is signed the same way.
 */
class HfbJobsTest extends JobsTestBase {

    /** Runs the job and checks the login and the head of every bank message: the login's CORP_NO, ORAG_PWD as MD5. */
    private static Example.Run run(String job, String input) throws IOException {
        // The login happens before the job, so received[0] and received[1] are always the login's
        // sign request and its signed login, whatever the job.
        Example.Run run = Example.run("HFB_DC", job, Paths.get("input", input));
        // The login fields go to the signing server "#$"-joined with an empty erpPid. The password
        // is sent already hashed, and the same hash must reappear in the signed login below.
        assertTrue(run.received.get(0).endsWith("#$erpPid=#$cstNo=HF20240001#$userPWD=B4AF804009CB036A4CCDC33431EF9AC9"), run.received.get(0));
        // The signed login must carry the signature the signing reply returned, so this checks
        // that the signing server's answer reached the bank message.
        assertTrue(run.received.get(1).contains("<signedData>HFBSIGNED==</signedData>")
                && run.received.get(1).contains("<userPWD>B4AF804009CB036A4CCDC33431EF9AC9</userPWD>"), run.received.get(1));
        // Each message is either a sign request (starting "#$") or a bank message carrying the
        // login's cstNo. A bank message that lost the login head fails here.
        for (String message : run.received) {
            assertTrue(message.startsWith("#$") || message.contains("<cstNo>HF20240001</cstNo>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "hfb-balance.json");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("66000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("65000.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("7300.25"), balances.get(1).getCurrentBalance());
        // Balance queries are not signed: [0] and [1] are the login, [2] is the first account and
        // [3] the second.
        assertTrue(run.received.get(3).contains("<ACNO>853110010122000002</ACNO><BIZH>CNY</BIZH>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "hfb-balance-error.json");
        assertEquals("余额查询失败，原因：EBLN0001,账号不存在", run.error.getMessage());
    }

    @Test
    void sameBankPay() throws IOException {
        Example.Run run = run("pay", "hfb-pay.json");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // Each payment is preceded by its own sign request. For the first payment: [2] is its sign
        // request, [3] its bank message, [4] the second payment's sign request and [5] its bank
        // message.
        assertTrue(run.received.get(2).contains("#$serialNo=HFP0001#$") && run.received.get(2).endsWith("#$TRAM=1000.00#$USAG=货款#$REMK=货款"));
        assertTrue(run.received.get(5).contains("<serialNo>HFP0002</serialNo>") && run.received.get(5).contains("<IFND>4</IFND>"));
    }

    @Test
    void otherBankPay() throws IOException {
        Example.Run run = run("pay", "hfb-pay-outer.json");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(3).contains("<PBNO>102100099996</PBNO>"));
        assertTrue(run.received.get(5).contains("<EXNM>中国农业银行上海分行</EXNM>"));
    }

    @Test
    void allocationPay() throws IOException {
        Example.Run run = run("pay", "hfb-allocation.json");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(3).contains("<USAG>资金下拨</USAG>"));
        assertTrue(run.received.get(5).contains("<OPAC>853110010122000003</OPAC><OPNM>ExampleTradingCo.Branch</OPNM>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "hfb-querypay.json");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("对方账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(3).contains("<OSNO>HFP0022</OSNO>"));
    }
}
