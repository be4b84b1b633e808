/*
 * Runs each GDB_DC job through Example.run with a JSON input from input/, then checks every
 * message the bank received as well as the parsed result or error. The private run helper asserts
 * the login fields and the transaction code on every message before any test-specific check. Jobs
 * that can send more than one code pass them as a regex alternation such as "0011|0021". Typed
 * results are read through JobsTestBase.result, and payment states through states.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of GDB_DC (014_dc, XML over TCP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the gdb-* replies in input/.
 */
class GdbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code (one of tranCodes, a|b) and the login's CUST_NO/OPERATOR/PASSWORD in the head. */
    private static Example.Run run(String job, String input, String tranCodes) throws IOException {
        Example.Run run = Example.run("GDB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // The password is expected inside CDATA, so its '<', '&' and '>' are sent unescaped.
            assertTrue(message.contains("<cifMaster>GDC0088001</cifMaster>") && message.contains("<entUserId>oper01</entUserId>")
                    && message.contains("<password><![CDATA[pw<&>1]]></password>"), message);
            // (?s) lets '.' span newlines across the whole message. tranCodes is inserted into the
            // regex as a group, so "0011|0021" accepts either code. Regex metacharacters in a code
            // would change what matches.
            assertTrue(message.matches("(?s).*<tranCode>(" + tranCodes + ")</tranCode>.*"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Each account goes out in its own 0001 message; received.get(1) below is the second one.
        Example.Run run = run("dispatchBalance", "gdb-balance.json", "0001");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("90000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("88000.00"), balances.get(0).getAvailableBalance());
        // A negative available balance is passed through as-is.
        assertEquals(new BigDecimal("-150.00"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<account>9550880012345602</account>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "gdb-balance-error.json", "0001");
        // The whole error text, with the bank's return code, becomes the exception message.
        assertEquals("本次查询返回了非正常的返回码:011", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        // hisBalance is a separate job and returns an EBBankBalanceResponse with one balance per
        // day of the range, three here.
        Example.Run run = run("hisBalance", "gdb-hisbalance.json", "0028");
        EBBankBalanceResponse response = result(run);
        assertEquals(3, response.getBalances().size());
        assertEquals(new BigDecimal("71250.30"), response.getBalances().get(1).getCurrentBalance());
        // Each day's balance is stamped with the last second of that day.
        assertEquals("2024-06-03T23:59:59", response.getBalances().get(2).getBalanceDateTime().toString());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "gdb-detail.json", "0024");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("房租-转账", details.get(0).getExplanation());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        // The current-day detail is sent with queryType 0.
        assertTrue(run.received.get(0).contains("<queryType>0</queryType>"));
    }

    @Test
    void hisDetail() throws IOException {
        // History detail uses the same 0024 code as the current-day detail.
        Example.Run run = run("hisDetail", "gdb-hisdetail.json", "0024");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("GH0001", "GH0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // A negative credit amount is kept as negative.
        assertEquals(new BigDecimal("-820.00"), details.get(1).getCreditAmount());
        assertTrue(run.received.get(0).contains("<endDate>20240602</endDate>"));
    }

    @Test
    void pay() throws IOException {
        // The two payments go out under different codes, 0011 and 0021.
        Example.Run run = run("pay", "gdb-pay.json", "0011|0021");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("999", response.getPaymentInfos().get(1).getBankStatus());
        // The second payment is the 0021 message and carries the payee bank id.
        assertTrue(run.received.get(1).contains("<tranCode>0021</tranCode>") && run.received.get(1).contains("<amount>450.78</amount>")
                && run.received.get(1).contains("<paymentBankid>103290000017</paymentBankid>"));
    }

    @Test
    void queryPay() throws IOException {
        // Each payment is queried by its original serial and date with 1004.
        Example.Run run = run("queryPay", "gdb-querypay.json", "1004");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<origEntseqno>GDBP0022</origEntseqno>") && run.received.get(1).contains("<origEntdate>20240604</origEntdate>"));
    }

    @Test
    void salary() throws IOException {
        // The salary batch sends only one message; allSalary holds the total of both rows.
        Example.Run run = run("pay", "gdb-salary.json", "0019");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<allSalary>10000.50</allSalary>") && run.received.get(0).contains("<transType>5</transType>"));
    }

    @Test
    void salaryQuery() throws IOException {
        Example.Run run = run("queryPay", "gdb-salary-query.json", "1030");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<customerBatchNo>GDBS0041</customerBatchNo>"));
    }

    @Test
    void fixedBalance() throws IOException {
        // The balance job switches to code 0054 for this input. Current and available balances are
        // expected to differ.
        Example.Run run = run("balance", "gdb-balance-fixed.json", "0054");
        EBBankBalanceResponse response = result(run);
        assertEquals(new BigDecimal("150000.00"), response.getBalances().get(0).getCurrentBalance());
        assertEquals(new BigDecimal("100000.00"), response.getBalances().get(0).getAvailableBalance());
    }

    @Test
    void detailPage() throws IOException {
        // The detail is paged with 0132, and records from both pages are merged in order.
        Example.Run run = run("detail", "gdb-detail-page.json", "0132");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("GU0001", "GU0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("中国银行", details.get(1).getOppBankName());
        // The second request continues from the key the first page returned.
        assertTrue(run.received.get(1).contains("<beginRecTranCode>TC02</beginRecTranCode>"));
    }

    @Test
    void authorized() throws IOException {
        Example.Run run = run("pay", "gdb-authorized.json", "0044");
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(result(run)));
        // The second payment is sent with tranType 1 and its payee bank id.
        assertTrue(run.received.get(1).contains("<tranType>1</tranType>") && run.received.get(1).contains("<paymentBankid>102581000013</paymentBankid>"));
    }

    @Test
    void authorizedQuery() throws IOException {
        Example.Run run = run("queryPay", "gdb-authorized-query.json", "1004");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // The query of the second payment is keyed by its original serial.
        assertTrue(run.received.get(1).contains("<origEntseqno>GDBA004102</origEntseqno>"));
    }

    @Test
    void detailPageWithoutRecords() throws IOException {
        // A first page with no records yields an empty detail list.
        Example.Run run = run("detail", "gdb-detail-page-empty.json", "0132");
        assertEquals(List.of(), JobsTestBase.<EBBankDetailResponse>result(run).getDetails());
        // Exactly one message is sent, so an empty page requests no further pages.
        assertEquals(1, run.received.size());
    }
}
