/*
 * Runs each SCB_H2H job through Example.run against replies from input/ and checks the parsed
 * results and the XML the bank received. The run helper asserts that every received message
 * carries the expected bizType, which differs per job, with its own value for oversea pay. The
 * tests then index received messages, one per request, and read typed results through
 * JobsTestBase.result.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of SCB_H2H (030_h2h, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the scb-* replies in input/. The bank has no login fields of
 * its own: the head carries the business type.
 */
class ScbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries the business type in its head. */
    private static Example.Run run(String job, String input, String bizType) throws IOException {
        Example.Run run = Example.run("SCB_H2H", job, Paths.get("input", input));
        for (String message : run.received) {
            // An empty received list passes this loop, so the index checks in each test are what
            // prove requests were sent.
            assertTrue(message.contains("<bizType>" + bizType + "</bizType>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "scb-balance.json", "BALANCE");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("68000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("9000.25"), balances.get(1).getAvailableBalance());
        // The second request names the second account.
        assertTrue(run.received.get(1).contains("<acntNo>50112340002</acntNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "scb-balance-error.json", "BALANCE");
        // The error text joins a fixed prefix, the bank's result code and its message with commas.
        assertEquals("余额查询失败,BIZ_FAIL,账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "scb-detail.json", "DETAIL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1500.00"), details.get(0).getDebitAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // Detail queries ask for every kind of transaction with txType all.
        assertTrue(run.received.get(0).contains("<txType>all</txType>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "scb-hisdetail.json", "DETAIL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Three details come back over the range of 1 to 3 June, the second of them in USD.
        assertEquals(3, details.size());
        assertEquals("USD", details.get(1).getCurrency());
        // The third detail's time is the last second of 3 June.
        assertEquals("2024-06-03T23:59:59", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(0).contains("<endDate>20240603</endDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "scb-pay.json", "BATCH_PAY");
        EBBankPayResponse response = result(run);
        // The second payment is refused for lack of funds; its message is checked next.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("余额不足", response.getPaymentInfos().get(1).getBankMsg());
        // The first payment sends the receiving bank's code 102290000011 as oppBankCnapsNo.
        assertTrue(run.received.get(0).contains("<oppBankCnapsNo>102290000011</oppBankCnapsNo>"));
        assertTrue(run.received.get(1).contains("<serialNo>SCD0002</serialNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "scb-querypay.json", "QUERY_BATCH_PAY");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        // Results are asked payment by payment, the second one by its serialNo.
        assertTrue(run.received.get(1).contains("<serialNo>SCD0022</serialNo>"));
    }

    @Test
    void overseaPay() throws IOException {
        Example.Run run = run("pay", "scb-overseapay.json", "OVERSEA_PAY");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // BIZ_TIMEOUT from the bank is kept as the second payment's status while its state is
        // UNKNOWN.
        assertEquals("BIZ_TIMEOUT", response.getPaymentInfos().get(1).getBankStatus());
        // The first oversea payment sends country HK and purpose GDS.
        assertTrue(run.received.get(0).contains("<oppAcntCountry>HK</oppAcntCountry>") && run.received.get(0).contains("<payPurpose>GDS</payPurpose>"));
        // The three-letter country USA is looked up in countryCode.xls and sent as US; the SWIFT code goes as oppBankCnapsNo.
        assertTrue(run.received.get(1).contains("<oppAcntCountry>US</oppAcntCountry>") && run.received.get(1).contains("<oppBankCnapsNo>CITIUS33</oppBankCnapsNo>"));
    }
}
