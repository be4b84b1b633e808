/*
 * Runs each DLB_DC job through Example.run with a JSON input from input/, then checks the framing
 * of every message the bank received as well as the parsed result or error. The private run helper
 * checks, for each message, the 10-digit length prefix, the "00<ap>" start of the body and the
 * tr_code. Tests then read the typed result through JobsTestBase.result, or reduce a payment
 * response to its state names through states.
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

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of DLB_DC (013_dc, XML over TCP in GBK behind a 10-digit byte length and "00") run the
 * way the example runs it, against the bank front stand-in answering with the dlb-* replies in input/.
 */
class DlbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its length prefix and its tr_code. */
    private static Example.Run run(String job, String input, String trCode) throws IOException {
        Example.Run run = Example.run("DLB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // A message shorter than 10 characters makes substring throw, which fails the test.
            String rest = message.substring(10);
            // The prefix counts GBK bytes, not characters, zero-padded to 10 digits. For example,
            // 100 ASCII characters plus one Chinese character (2 bytes in GBK) must give
            // "0000000102".
            assertEquals(String.format("%010d", rest.getBytes(Charset.forName("GBK")).length), message.substring(0, 10));
            // The body after the prefix must begin with "00<ap>", while tr_code is searched for
            // anywhere in the message.
            assertTrue(rest.startsWith("00<ap>") && message.contains("<tr_code>" + trCode + "</tr_code>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Each account is queried in its own 416B600002 message; the second message carries the
        // second account.
        Example.Run run = run("dispatchBalance", "dlb-balance.json", "416B600002");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("63000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("62500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("7700.80"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<acno>800100012302</acno>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "dlb-balance-error.json", "416B600002");
        // The error text is compared whole, including the bank's code and reason.
        assertEquals("余额查询失败，原因：1_E101,账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "dlb-detail.json", "416B200110A");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("大连客户有限公司", details.get(1).getOppAccName());
        // The request must carry the cms_corp_no from the input.
        assertTrue(run.received.get(0).contains("<cms_corp_no>CMS00123</cms_corp_no>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "dlb-hisdetail.json", "416B200110A");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // the record of another account (DL10002) is left out
        assertEquals(List.of("DL10001", "DL10003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // A record with no time of day is expected to come back at midnight.
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        // Dates are sent as compact eight-digit values with no separators.
        assertTrue(run.received.get(0).contains("<start_date>20240601</start_date>"));
        assertTrue(run.received.get(0).contains("<end_date>20240603</end_date>"));
    }

    @Test
    void companyPay() throws IOException {
        // Each payment is sent in its own 416B300001 message.
        Example.Run run = run("pay", "dlb-pay.json", "416B300001");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("1_E999", response.getPaymentInfos().get(1).getBankStatus());
        // The first payment is sent with bank_flag 0 and the second with bank_flag 1.
        assertTrue(run.received.get(0).contains("<req_no>DLP0001</req_no>") && run.received.get(0).contains("<bank_flag>0</bank_flag>"));
        assertTrue(run.received.get(1).contains("<amt>250.12</amt>") && run.received.get(1).contains("<bank_flag>1</bank_flag>"));
    }

    @Test
    void individualPay() throws IOException {
        // Individual payments use their own code, 416B301001.
        Example.Run run = run("pay", "dlb-pay-individual.json", "416B301001");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<rcv_acname>李四</rcv_acname>") && run.received.get(1).contains("<urgency_flag>1</urgency_flag>"));
    }

    @Test
    void companyQueryPay() throws IOException {
        // Company and individual payments are both queried with 416B3011.
        Example.Run run = run("queryPay", "dlb-querypay.json", "416B3011");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // Each query carries the payment's serial number and its transaction date.
        assertTrue(run.received.get(1).contains("<serial_no>DLP0022</serial_no>") && run.received.get(1).contains("<tr_acdt>20240606</tr_acdt>"));
    }

    @Test
    void individualQueryPay() throws IOException {
        Example.Run run = run("queryPay", "dlb-querypay-individual.json", "416B3011");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // A missing serial leaves the payment UNKNOWN rather than FAIL, and the bank's text is
        // kept in bankMsg.
        assertEquals("流水不存在;请稍后再查", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<serial_no>DLP0031</serial_no>"));
    }
}
