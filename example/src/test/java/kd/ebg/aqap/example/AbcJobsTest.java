/*
 * Runs each ABC_DC job through Example.run with a JSON input from input/ and checks two things:
 * the result the job returns, and the raw messages the bank front recorded in run.received. The
 * private run helper checks the frame that every message shares: the GBK length head, the
 * transaction code and the login numbers. batchPay and batchQueryPay check the two-step file
 * exchange, where a file upload or download travels next to the transaction message. curAndFixed
 * checks the deposit transactions. Under OrderAnnotation, tests without @Order get JUnit's default
 * middle order, so the two Order(Integer.MAX_VALUE) Shanghai tests run after all the others.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Each job of ABC_DC (001_dc, XML over TCP in GBK behind a 7-character length head) that the
 * example runs, against the bank front stand-in answering with the abc-* replies in input/. The
 * Shanghai batch setting stays stored once set and routes every same-bank payment, so those jobs run last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AbcJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its length head, its code and the login's CorpNo/OpNo. */
    private static Example.Run run(String job, String input, String transCode) throws IOException {
        // Example.run takes the bank code, the job name and the input path. The returned Run
        // exposes the messages the bank got, in order, as received, and a failure as error.
        Example.Run run = Example.run("ABC_DC", job, Paths.get("input", input));
        // If the job sent nothing, this loop checks nothing, and the transCode passed in is never
        // used; queryCurAndFixed relies on that.
        for (String message : run.received) {
            // The first 7 characters are the length head, and everything after them is the XML
            // body.
            String xml = message.substring(7);
            // The expected head is "0", then the body's GBK byte count, padded with spaces and cut
            // to 7 characters. For example, a 345-byte body gives "0345   ". The count is in GBK
            // bytes, not Java chars, so a Chinese character adds 2.
            assertEquals(("0" + xml.getBytes(Charset.forName("GBK")).length + "       ").substring(0, 7), message.substring(0, 7));
            // This check runs on every message, not only the first, so a job that mixed
            // transaction codes would fail here. The message itself is printed on failure.
            assertTrue(xml.contains("<CCTransCode>" + transCode + "</CCTransCode>") && xml.contains("<CorpNo>6000012345</CorpNo>")
                    && xml.contains("<OpNo>0001</OpNo>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // dispatchBalance wraps its balances in a body (BatchBalanceResponse), whereas the plain
        // balance job returns an EBBankBalanceResponse.
        Example.Run run = run("dispatchBalance", "abc-balance.json", "CQRA06");
        // The explicit type argument is needed because the call is chained, so there is no target
        // type for Java to infer the result type from.
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("81000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("80500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("5400.60"), balances.get(1).getCurrentBalance());
        // the account's area code setting goes out as DbProv
        assertTrue(run.received.get(1).contains("<DbAccNo>110101040012346</DbAccNo>") && run.received.get(1).contains("<DbProv>11</DbProv>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "abc-balance-error.json", "CQRA06");
        // The error text is compared whole, including the space before each comma, so any change
        // in how the job builds the message breaks this test.
        assertEquals("中国农业银行账号110101040012345余额查询业务操作失败 ,银行返回 :2003 账户不存在", run.error.getMessage());
    }

    @Test
    void fixedBalance() throws IOException {
        // This is the same balance job as above, but this input makes it send CQRA08 instead of
        // CQRA06, and the request carries the account name.
        Example.Run run = run("balance", "abc-balance-fixed.json", "CQRA08");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        assertEquals(new BigDecimal("500000.00"), balances.get(0).getCurrentBalance());
        assertTrue(run.received.get(0).contains("<DbAccName>Example Trading Co. Deposit</DbAccName>"));
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "abc-hisbalance.json", "CQRC17");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        // The range 20240601 to 20240603 gives one balance per day, so index 1 is the middle day.
        assertEquals(3, balances.size());
        assertEquals("2024-06-02T00:00", balances.get(1).getBalanceDateTime().toString());
        assertEquals(new BigDecimal("79500.00"), balances.get(1).getAvailableBalance());
        // Dates go out as yyyyMMdd with no separators.
        assertTrue(run.received.get(0).contains("<StartDate>20240601</StartDate>") && run.received.get(0).contains("<EndDate>20240603</EndDate>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "abc-detail.json", "CQRA10");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Details keep the order of the reply's records.
        assertEquals(List.of("AB20001", "AB20002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // the side follows the amount's sign (AmtIndex 0: no reversal, amount kept positive)
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        // The second record has the opposite sign, so its amount lands on the credit side.
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        // The payment sequence ID read back from the detail lets it be matched to the payment that
        // produced it.
        assertEquals("KD_ABP0009", details.get(1).getPayBankDetailSeqID());
        assertEquals("2024-06-05T09:30:15", details.get(0).getTransTime().toString());
    }

    @Test
    void hisDetail() throws IOException {
        // hisDetail sends the same CQRA10 code as detail; only the dates in the request differ.
        Example.Run run = run("hisDetail", "abc-hisdetail.json", "CQRA10");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("AB10001", "AB10002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("租金", details.get(1).getExplanation());
        assertTrue(run.received.get(0).contains("<StartDate>20240601</StartDate>"));
    }

    @Test
    void companyPay() throws IOException {
        // A company payment goes out as CFRT02, one message per payment, so message 1 belongs to
        // the second payment.
        Example.Run run = run("pay", "abc-pay.json", "CFRT02");
        EBBankPayResponse response = result(run);
        // A reply the adapter cannot settle, bank status 9999 here, is recorded as UNKNOWN rather
        // than FAIL.
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("9999", response.getPaymentInfos().get(1).getBankStatus());
        // The amount goes out with two decimals, and CrBankNo carries the receiving bank's number.
        assertTrue(run.received.get(1).contains("<CrBankNo>105100000017</CrBankNo>") && run.received.get(1).contains("<Amt>250.00</Amt>"));
    }

    @Test
    void individualPay() throws IOException {
        // Individual payments use CFRT21. Message 1 carries the second payee's name.
        Example.Run run = run("pay", "abc-pay-individual.json", "CFRT21");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("李四"));
    }

    @Test
    void allocationPay() throws IOException {
        // Allocation payments use CFRT00. The first message names the second account of the pair.
        Example.Run run = run("pay", "abc-pay-allocation.json", "CFRT00");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(0).contains("110101040012346"));
    }

    @Test
    void incomePay() throws IOException {
        // Income payments use CFRT73. A bank rejection becomes FAIL and keeps the bank's text as
        // BankMsg.
        Example.Run run = run("pay", "abc-pay-income.json", "CFRT73");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("付款人账户余额不足", response.getPaymentInfos().get(1).getBankMsg());
    }

    /** Batch pay: the file goes up through the front proxy (the same stand-in port) first, then the message names it. */
    private static void batchPay(String input, String transCode, String batchNo) throws IOException {
        // The run helper is not used here because message 0 is the file upload, which carries no
        // CCTransCode.
        Example.Run run = Example.run("ABC_DC", "pay", Paths.get("input", input));
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The uploaded file is named after the batch number, and message 1 then refers to it
        // through BatchFileName.
        assertTrue(run.received.get(0).contains("<bizType>uploadFile</bizType>") && run.received.get(0).contains("<fileName>" + batchNo + "</fileName>"));
        assertTrue(run.received.get(1).contains("<CCTransCode>" + transCode + "</CCTransCode>") && run.received.get(1).contains("<CorpNo>6000012345</CorpNo>")
                && run.received.get(1).contains("<BatchFileName>" + batchNo + "</BatchFileName>"));
    }

    @Test
    void innerBatchPay() throws IOException {
        // Same-bank batches use IBBF02.
        batchPay("abc-pay-batch.json", "IBBF02", "ABB0051");
    }

    @Test
    void transferBatchPay() throws IOException {
        // Transfer batches use IBBF01; otherwise the file flow is the same as innerBatchPay.
        batchPay("abc-pay-batch-outer.json", "IBBF01", "ABB0061");
    }

    @Test
    void queryPay() throws IOException {
        // Each payment is queried on its own with CQRT71, so message 1 carries the second
        // payment's serial number.
        Example.Run run = run("queryPay", "abc-querypay.json", "CQRT71");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<SerialNo>ABP0012</SerialNo>"));
    }

    @Test
    void individualQueryPay() throws IOException {
        Example.Run run = run("queryPay", "abc-querypay-individual.json", "CQRT71");
        EBBankPayResponse response = result(run);
        // Bank status 2301 is not mapped to a final state, so both entries stay UNKNOWN.
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(response));
        assertEquals("2301", response.getPaymentInfos().get(1).getBankStatus());
    }

    @Test
    void allocationAndIncomeQueryPay() throws IOException {
        // Allocation and income payments are both queried with CQRT71, and both map their replies
        // the same way.
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run("queryPay", "abc-querypay-allocation.json", "CQRT71"))));
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run("queryPay", "abc-querypay-income.json", "CQRT71"))));
    }

    /** Batch query: IBAQ06 names the result file, which comes down through the front proxy; records matched by detail number. */
    private static EBBankPayResponse batchQueryPay(String input, String batchNo, String fileName) throws IOException {
        // The query step comes first here and the download second, which is the reverse of
        // batchPay.
        Example.Run run = Example.run("ABC_DC", "queryPay", Paths.get("input", input));
        assertTrue(run.received.get(0).contains("<CCTransCode>IBAQ06</CCTransCode>") && run.received.get(0).contains("<CustomNo>" + batchNo + "</CustomNo>"));
        // The result file name is the batch number followed by "R.txt". Its records are matched to
        // payments by detail number.
        assertTrue(run.received.get(1).contains("<bizType>downloadFile</bizType>") && run.received.get(1).contains("<fileName>" + fileName + "</fileName>"));
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        return response;
    }

    @Test
    void innerBatchQueryPay() throws IOException {
        // The second record's bank text comes from the downloaded file, not from the IBAQ06 reply.
        assertEquals("收款账号户名不符", batchQueryPay("abc-querypay-batch.json", "ABB0051", "ABB0051R.txt").getPaymentInfos().get(1).getBankMsg());
    }

    @Test
    void transferBatchQueryPay() throws IOException {
        // For transfer batches, the second record's bank status code is taken from the file.
        assertEquals("EX31", batchQueryPay("abc-querypay-batch-outer.json", "ABB0061", "ABB0061R.txt").getPaymentInfos().get(1).getBankStatus());
    }

    @Test
    void batchSalaryPay() throws IOException {
        // In the expected file line, a 16-digit account plus 14 spaces fills the 30-character
        // field, and "6500.50" plus 11 spaces fills the 18-character amount field.
        Example.Run run = Example.run("ABC_DC", "pay", Paths.get("input", "abc-salary-batch.json"));
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // the fixed-width file (name 60, account 30, amount 18, detail number 30) goes up first
        assertTrue(run.received.get(0).contains("<fileName>ABS0071</fileName>") && run.received.get(0).contains(
                "6228480012345679" + " ".repeat(14) + "6500.50" + " ".repeat(11) + "ABS00712"));
        // Amt is the batch total, and BatchFileName points back to the uploaded file.
        assertTrue(run.received.get(1).contains("<CCTransCode>CFRT03</CCTransCode>") && run.received.get(1).contains("<Amt>14500.50</Amt>")
                && run.received.get(1).contains("<BatchFileName>ABS0071</BatchFileName>"));
    }

    @Test
    void batchSalaryQueryPay() throws IOException {
        // Salary batches are queried with CQLT73, whose CustomNo is the batch number.
        Example.Run run = Example.run("ABC_DC", "queryPay", Paths.get("input", "abc-salary-batch-query.json"));
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<CCTransCode>CQLT73</CCTransCode>") && run.received.get(0).contains("<CustomNo>ABS0071</CustomNo>"));
        // The result file follows the same naming as the batch query: the batch number followed by
        // "R.txt".
        assertTrue(run.received.get(1).contains("<fileName>ABS0071R.txt</fileName>"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void shanghaiBatchPay() throws IOException {
        // Running last matters because the Shanghai setting, once stored, routes every later
        // same-bank payment through this path.
        Example.Run run = Example.run("ABC_DC", "pay", Paths.get("input", "abc-pay-shanghai.json"));
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // summary line: total 12500.25 in cents, 2 records
        assertTrue(run.received.get(0).contains("<fileName>ABH0081</fileName>") && run.received.get(0).contains("0000000000001250025000002"));
        // This message uses TransCode rather than CCTransCode, and SHAppCode SH04 marks the
        // submission.
        assertTrue(run.received.get(1).contains("<TransCode>C602</TransCode>") && run.received.get(1).contains("<SHAppCode>SH04</SHAppCode>")
                && run.received.get(1).contains("<BatchFileName>ABH0081</BatchFileName>"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void shanghaiBatchQueryPay() throws IOException {
        // The query names the original request by its date and its sequence number, which is the
        // batch number.
        Example.Run run = Example.run("ABC_DC", "queryPay", Paths.get("input", "abc-pay-shanghai-query.json"));
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // In the Shanghai result file, a failed record keeps the bank's code as its bank status.
        assertEquals("3008", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<SHAppCode>SH05</SHAppCode>") && run.received.get(0).contains("<OrgReqDate>20240605</OrgReqDate>")
                && run.received.get(0).contains("<OrgReqSeqNo>ABH0081</OrgReqSeqNo>"));
        // The result file again carries the batch number followed by "R.txt".
        assertTrue(run.received.get(1).contains("<fileName>ABH0081R.txt</fileName>"));
    }

    @Test
    void groupPay() throws IOException {
        // both sides in the group account pool (ABC_DC_GroupAcntPool): CFRT01, one a message
        Example.Run run = run("pay", "abc-pay-group.json", "CFRT01");
        // CFRT01 is checked on every message by the run helper, so message 1 is the second group
        // payment.
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("2118", response.getPaymentInfos().get(1).getBankStatus());
        // Both accounts are in the pool, so OthBankFlag goes out as 0.
        assertTrue(run.received.get(1).contains("<CrAccNo>110101040012347</CrAccNo>") && run.received.get(1).contains("<OthBankFlag>0</OthBankFlag>"));
    }

    @Test
    void groupQueryPay() throws IOException {
        // Group payments are queried with the same CQRT71 as other payments.
        Example.Run run = run("queryPay", "abc-querypay-group.json", "CQRT71");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("集团账户关系不存在", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<SerialNo>ABG0142</SerialNo>"));
    }

    /**
     * A deposit transaction: the adapter hands each item, one a message, to the service it names;
     * gives the items with the states the bank gave.
     */
    private static List<CurAndFixedInfo> curAndFixed(String input, String transCode, List<String> states) throws IOException {
        // The run helper already requires every message to carry the transaction's own code.
        Example.Run run = run("curAndFixed", input, transCode);
        List<CurAndFixedInfo> infos = JobsTestBase.<EBBankCurAndFixedResponse>result(run).getDetails();
        assertEquals(states, infos.stream().map(CurAndFixedInfo::getStatusName).collect(Collectors.toList()));
        // The first item's request carries the account's area code as DbProv, as the balance
        // requests do.
        assertTrue(run.received.get(0).contains("<DbProv>11</DbProv>") && run.received.get(0).contains("<DbAccNo>110101040012345</DbAccNo>"));
        // Both inputs hold two items, so two messages confirm one message per item.
        assertEquals(2, run.received.size());
        return infos;
    }

    @Test
    void curToFixed() throws IOException {
        // For a current-to-fixed transfer, the price number and end date are read back from the
        // first item's reply.
        List<CurAndFixedInfo> infos = curAndFixed("abc-caf-cur2fixed.json", "CFRT13", List.of("SUCCESS", "UNKNOWN"));
        assertEquals("00012", infos.get(0).getPriceNo());
        assertEquals("20250605", infos.get(0).getEndDate());
    }

    @Test
    void curToNotice() throws IOException {
        // For a current-to-notice transfer, the rate comes back as a string and is compared as
        // text.
        List<CurAndFixedInfo> infos = curAndFixed("abc-caf-cur2notice.json", "CFRT08", List.of("SUCCESS", "SUCCESS"));
        assertEquals("1.35", infos.get(1).getRate());
    }

    @Test
    void createNotice() throws IOException {
        // Creating a notice only returns SUBMITED plus the notice ID, and bank status 2107 leaves
        // the second item UNKNOWN.
        List<CurAndFixedInfo> infos = curAndFixed("abc-caf-notice.json", "CFRT09", List.of("SUBMITED", "UNKNOWN"));
        assertEquals("NT20240605001", infos.get(0).getNotifyId());
        assertEquals("2107", infos.get(1).getBankStatus());
    }

    @Test
    void noticeToCur() throws IOException {
        // For a notice-to-current transfer, the interest comes back as a string.
        List<CurAndFixedInfo> infos = curAndFixed("abc-caf-notice2cur.json", "CFRT11", List.of("SUCCESS", "UNKNOWN"));
        assertEquals("186.67", infos.get(0).getFixInt());
    }

    @Test
    void fixedToCur() throws IOException {
        // For a fixed-to-current transfer, the interest is read from the second item.
        List<CurAndFixedInfo> infos = curAndFixed("abc-caf-fixed2cur.json", "CFRT14", List.of("SUCCESS", "SUCCESS"));
        assertEquals("362.50", infos.get(1).getFixInt());
    }

    @Test
    void queryCurAndFixed() throws IOException {
        // the states are known at the transaction: the query asks the bank nothing
        Example.Run run = run("queryCurAndFixed", "abc-caf-query.json", "");
        // The empty code passed above is never checked, because nothing was received.
        List<CurAndFixedInfo> infos = JobsTestBase.<EBBankCurAndFixedResponse>result(run).getDetails();
        assertEquals(List.of("SUCCESS", "UNKNOWN"), infos.stream().map(CurAndFixedInfo::getStatusName).collect(Collectors.toList()));
        // This empty list proves the query job made no bank call.
        assertTrue(run.received.isEmpty());
    }
}
