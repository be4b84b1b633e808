/*
 * Runs ANZ_DC jobs through Example.run, each with a recorded reply file, then checks the parsed
 * result from JobsTestBase.result and the raw requests kept in run.received in send order. The run
 * helper asserts the bizType on every request before a test reads anything. document cuts the
 * Base64 bankMsg out of a payment request and decodes it so the payment XML can be searched.
 * Balance and detail tests read amounts and times off the result. Payment tests compare each
 * payment's state list, then look in the decoded document for the fields of the payment route the
 * input selects.
 */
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
        // Example.run takes the bank code, the job name and a reply file under input/, and returns
        // the requests the bank received together with the job's result or error.
        Example.Run run = Example.run("ANZ_DC", job, Paths.get("input", input));
        // The check covers every request, so a job that sends several must give each the same
        // bizType; a run that sent nothing passes it without checking anything.
        for (String message : run.received) {
            assertTrue(message.contains("<bizType>" + bizType + "</bizType>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "anz-balance.json", "BALANCE");
        // Two balances come back; index 1 is the second account, and its request is
        // received.get(1), which shows one request goes out per account.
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
        // The expected text joins a failure prefix, a space, a comma and the bank's code and text
        // from the reply, so any change to that format breaks this exact match.
        assertEquals("余额查询失败 ,BIZ_FAIL account not found", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "anz-detail.json", "DETAIL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        // The time is compared through its toString form, which leaves out zero seconds, so the
        // expected text has no seconds part.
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
        // The days are listed in order, one per row, and the request's begin and end dates use the
        // compact eight-digit form with no separators.
        assertEquals(List.of("2024-06-01", "2024-06-02", "2024-06-03"),
                details.stream().map(d -> d.getTransDate().toString()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("99.00"), details.get(2).getDebitAmount());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(0).contains("<endDate>20240603</endDate>"));
    }

    /** The pain.001 document the bank received, Base64 in bankMsg. */
    private static String document(String message) {
        // Adding 9, the length of the opening bankMsg tag, skips that tag; only the first tag pair
        // is read, and if the tag is missing, indexOf gives -1 and substring throws.
        String bankMsg = message.substring(message.indexOf("<bankMsg>") + 9, message.indexOf("</bankMsg>"));
        // The basic Base64 decoder rejects line breaks or other characters outside its alphabet,
        // so bankMsg must be a single unbroken Base64 string, and its bytes are read as UTF-8.
        return new String(Base64.getDecoder().decode(bankMsg), StandardCharsets.UTF_8);
    }

    @Test
    void auCbftPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-au.json", "XML");
        EBBankPayResponse response = result(run);
        // States follow payment order: the first payment is accepted, and the second fails with
        // the bank's own message, read at index 1.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("invalid creditor account", response.getPaymentInfos().get(1).getBankMsg());
        String document = document(run.received.get(0));
        // CtrlSum is the ISO 20022 control sum, the total of all amounts in the document, so it
        // checks that the two payments were added together.
        assertTrue(document.contains("<CtrlSum>1250.50</CtrlSum>"), document);
        assertTrue(document.contains("<BIC>ANZBAU3M</BIC>") && document.contains("<MmbId>012003</MmbId>"), document);
        assertTrue(document.contains("<Nm>Example Trading Pty Ltd</Nm>") && document.contains("<Ctry>NZ</Ctry>"), document);
        assertTrue(document.contains("<TwnNm>Auckland</TwnNm>") && document.contains("<ChrgBr>SHAR</ChrgBr>"), document);
    }

    /**
     * Both payments fail and index 0 carries a file-level message, so a rejection of the whole
     * file is applied to every payment in it.
     */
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
        // The negated check looks for a BIC tag anywhere in the document, so no BIC may appear at
        // all, not just for the debtor.
        assertTrue(!document.contains("<BIC>") && document.contains("<MmbId>033000</MmbId>"), document);
    }

    @Test
    void auBpayPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-bpay.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("biller code invalid", response.getPaymentInfos().get(1).getBankMsg());
        String document = document(run.received.get(0));
        assertTrue(document.contains("<Prtry>BPAY</Prtry>") && document.contains("<CtrlSum>405.40</CtrlSum>"), document);
        // The CdtrAgt check is also negated over the whole document, so the BPAY document must
        // have no creditor agent element at all.
        assertTrue(document.contains("<ChrgBr>CRED</ChrgBr>") && !document.contains("<CdtrAgt>"), document);
    }

    @Test
    void auNppPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-npp.json", "XML");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String document = document(run.received.get(0));
        assertTrue(document.contains("<Prtry>AUNPP</Prtry>") && document.contains("<Cd>npp.clear.01-x2p1.01</Cd>"), document);
        assertTrue(document.contains("<Tp>INDV</Tp>") && document.contains("<Tp>NIND</Tp>") && document.contains("<MmbId>083000</MmbId>"), document);
    }

    @Test
    void auRtgsPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-rtgs.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        String document = document(run.received.get(0));
        assertTrue(document.contains("<Prtry>RTGS</Prtry>") && document.contains("<Cd>URGP</Cd>"), document);
        assertTrue(document.contains("<BIC>CTBAAU2S</BIC>") && document.contains("<CtrlSum>330000.00</CtrlSum>"), document);
        // the payee bank without a local clearing code gets no ClrSysMmbId (its MmbId is mandatory)
        assertTrue(document.replaceAll(">\\s+<", "><").contains("<BIC>CTBAAU2S</BIC><Nm>Commonwealth Bank</Nm>"), document);
    }

    @Test
    void hkAchPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-hk-ach.json", "XML");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The implementation class name is compared as a full string, so renaming or moving that
        // payment class fails this test.
        assertEquals("kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.ACH.PaymentImpl", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0).getImplClassName());
        String document = document(run.received.get(0));
        // Unlike the AU ACH route, the HK ACH document must not have a BtchBookg element at all.
        assertTrue(document.contains("<use>ACH</use>") && document.contains("<BIC>ANZBHKHX</BIC>") && !document.contains("<BtchBookg>"), document);
    }

    @Test
    void hkCbftPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-hk-cbft.json", "XML");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.CBFT.PaymentImpl", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0).getImplClassName());
        String document = document(run.received.get(0));
        // CBFT names the payee's town (tocity) and country, and the address goes whole into AdrLine.
        assertTrue(document.contains("<TwnNm>Tokyo</TwnNm>") && document.contains("<Ctry>JP</Ctry>") && document.contains("<AdrLine>5 Raffles Place</AdrLine>"), document);
        // The Ccy attribute carries the currency, and the amount is expected with one decimal
        // place, so a change to two-place formatting breaks this check.
        assertTrue(document.contains("<InstdAmt Ccy=\"USD\">12000.0</InstdAmt>"), document);
    }

    @Test
    void hkRtgsPay() throws IOException {
        Example.Run run = run("pay", "anz-pay-hk-rtgs.json", "XML");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertEquals("kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.RTGS.PaymentImpl", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0).getImplClassName());
        String document = document(run.received.get(0));
        // RTGS asks for high priority and the URGP service level, and the clearing member ID
        // appears too.
        assertTrue(document.contains("<InstrPrty>HIGH</InstrPrty>") && document.contains("<Cd>URGP</Cd>") && document.contains("<MmbId>003</MmbId>"), document);
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "anz-querypay.json", "QUERY_BATCH_PAY");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("biller code invalid", response.getPaymentInfos().get(1).getBankMsg());
        // Exactly one request is received, so the query sends a single message naming the batch
        // and a payment serial instead of one message per payment.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<batchSequence>AZB0081</batchSequence>") && run.received.get(0).contains("<serialNo>AZP00812</serialNo>"));
    }
}
