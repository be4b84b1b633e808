package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of ANZ_DC (002_dc, XML over HTTP in UTF-8) that the example runs, against the bank
 * front stand-in answering with the anz-* replies in input/. Its login has no fields of its own
 * that go into the head.
 */
class AnzJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries the job's bizType. */
    private static Example.Run run(String job, String input, String bizType) throws IOException {
        Example.Run run = Example.run("ANZ_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            assertTrue(message.contains("<bizType>" + bizType + "</bizType>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "anz-balance.json", "BALANCE");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("75000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("74500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1250.75"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<acntNo>012345678902</acntNo>"));
        assertTrue(run.received.get(1).contains("<currency>AUD</currency>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "anz-balance-error.json", "BALANCE");
        assertEquals("余额查询失败 ,BIZ_FAIL account not found", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "anz-detail.json", "DETAIL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("2024-06-03T10:15", details.get(0).getTransTime().toString());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("Customer Pty Ltd", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<acntNo>012345678901</acntNo>"));
        assertTrue(run.received.get(0).contains("<txType>all</txType>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "anz-hisdetail.json", "DETAIL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("2024-06-01", "2024-06-02", "2024-06-03"),
                details.stream().map(d -> d.getTransDate().toString()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("99.00"), details.get(2).getDebitAmount());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(0).contains("<endDate>20240603</endDate>"));
    }

    /** The pain.001 document the bank received, Base64 in bankMsg. */
    private static String document(String message) {
        String bankMsg = message.substring(message.indexOf("<bankMsg>") + 9, message.indexOf("</bankMsg>"));
        return new String(Base64.getDecoder().decode(bankMsg), StandardCharsets.UTF_8);
    }

    @Test
    void auCbftPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-au.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("invalid creditor account", response.getPaymentInfos().get(1).getBankMsg());
        String document = document(run.received.get(0));
        assertTrue(document.contains("<CtrlSum>1250.50</CtrlSum>"), document);
        assertTrue(document.contains("<BIC>ANZBAU3M</BIC>") && document.contains("<MmbId>012003</MmbId>"), document);
        assertTrue(document.contains("<Nm>Example Trading Pty Ltd</Nm>") && document.contains("<Ctry>NZ</Ctry>"), document);
        assertTrue(document.contains("<TwnNm>Auckland</TwnNm>") && document.contains("<ChrgBr>SHAR</ChrgBr>"), document);
    }

    @Test
    void hkFpsPayRejected() throws IOException {
        Example.Run run = run("pay", "anz-pay-hk.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("FAIL", "FAIL"), states(response));
        assertEquals("file rejected: duplicate MsgId", response.getPaymentInfos().get(0).getBankMsg());
        String document = document(run.received.get(0));
        assertTrue(document.contains("<use>FPS</use>") && document.contains("<BIC>ANZBHKHX</BIC>"), document);
        assertTrue(document.contains("<MmbId>024</MmbId>") && document.contains("<Id>012345987602</Id>"), document);
    }

    @Test
    void auAchPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-ach.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("pending review", response.getPaymentInfos().get(1).getBankMsg());
        String document = document(run.received.get(0));
        // ACH books as a batch and names the debtor by the account's user ID (setting ANZ_DC_USER_ID), with no debtor BIC.
        assertTrue(document.contains("<BtchBookg>true</BtchBookg>") && document.contains("<Id>ANZUSR01</Id>"), document);
        assertTrue(!document.contains("<BIC>") && document.contains("<MmbId>033000</MmbId>"), document);
    }
}
