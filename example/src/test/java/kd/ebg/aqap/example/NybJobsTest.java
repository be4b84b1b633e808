/*
 * Runs each NYB_DC job through Example.run against Hessian replies from input/ and checks the
 * parsed results and the XML inside each Hessian call the bank received. The run helper asserts
 * that every received message is a call of the transfer method with the expected trade code in its
 * XML head. The tests then index received messages, one per request, and read typed results
 * through JobsTestBase.result.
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
 * Each job of NYB_DC (029_service, XML in UTF-8 through the bank's Hessian service "transfer" over
 * HTTP) run the way the example runs it, against the bank front stand-in answering with the
 * nyb-*.hessian replies (Hessian replies carrying the XML) in input/.
 */
class NybJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: a Hessian call of transfer with the trade code in the XML head. */
    private static Example.Run run(String job, String input, String tradeCode) throws IOException {
        Example.Run run = Example.run("NYB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // A Hessian 1 call begins with the byte 'c'; the method name and the XML travel as
            // strings inside it, so plain contains checks can find them.
            assertTrue(message.startsWith("c") && message.contains("transfer")
                    && message.contains("<tradeCode>" + tradeCode + "</tradeCode>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "nyb-balance.json", "DEAL0006");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("36000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("5400.60"), balances.get(1).getAvailableBalance());
        // The second request names the second account.
        assertTrue(run.received.get(1).contains("<accountCode>9003000100012302</accountCode>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "nyb-balance-error.json", "DEAL0006");
        // The error text nests the bank's return code E00101 and its message inside two fixed
        // prefixes.
        assertEquals("查询余额出现异常:本次余额查询异常，异常返回码：E00101，异常信息：账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "nyb-detail.json", "DEAL0008");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // The first page asked is numbered 0.
        assertTrue(run.received.get(0).contains("<pageNo>0</pageNo>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "nyb-hisdetail.json", "DEAL0008");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The reply's time of day is kept down to the second.
        assertEquals("2024-06-03T16:05:30", details.get(1).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(0).contains("<endDate>20240603</endDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "nyb-pay.json", "DEAL0010");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The bank's bill code becomes the bank reference; a later result query sends such a code
        // as billCode.
        assertEquals("BILL20240605001", response.getPaymentInfos().get(0).getBankRefID());
        // The second payment keeps the bank's return code E00305 as its status while its state is
        // UNKNOWN.
        assertEquals("E00305", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<serialId>NYBD0001</serialId>"));
        assertTrue(run.received.get(1).contains("<receiveName>湛江服务有限公司</receiveName>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "nyb-querypay.json", "DEAL0011");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        // The second result query names the payment by its bill code.
        assertTrue(run.received.get(1).contains("<billCode>BILL20240605002</billCode>"));
    }
}
