/*
 * Runs each CCB_DC job through Example.run against a scripted input and checks the job's typed
 * result or error, together with the raw requests it sent, which are kept in send order in
 * run.received. Most tests go through the run helper, which first asserts that every sent message
 * carries one TX_CODE and the CUST_ID, USER_ID and PASSWORD of the login. Some jobs send more than
 * one kind of message, such as a 6W8010 and then a 6W8020 request, or a file upload through the
 * front proxy before the XML requests. Their tests call Example.run directly and check each
 * message by index. Paging is checked on the sent side: PAGE, POSTSTR and LOCSTR values show what
 * the second request carried.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of CCB_DC (008_dc, XML over TCP in GB18030) run the way the example runs it, against the
 * bank front stand-in answering with the ccb-* replies in input/.
 */
class CcbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's CUST_ID/USER_ID/PASSWORD in the head. */
    private static Example.Run run(String job, String input, String txCode) throws IOException {
        // Every request must name the same TX_CODE, so this helper fits only jobs that send a
        // single kind of request.
        Example.Run run = Example.run("CCB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            assertTrue(message.contains("<TX_CODE>" + txCode + "</TX_CODE>") && message.contains("<CUST_ID>BJ8800001</CUST_ID>")
                    && message.contains("<USER_ID>BJ8800001-001</USER_ID>") && message.contains("<PASSWORD>pw0001</PASSWORD>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatchBalance job wraps its balances in a BatchBalanceResponse, while the plain
        // balance job, as in fixedAccountBalance, returns an EBBankBalanceResponse.
        Example.Run run = run("dispatchBalance", "ccb-balance.json", "6W0100");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // BigDecimal equality includes scale, so 88000.00 and 88000.0 are not equal here.
        assertEquals(new BigDecimal("88000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("6500.30"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<ACC_NO>11001000100052500002</ACC_NO>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "ccb-balance-error.json", "6W0100");
        // Only the tail is pinned, the bank's code and text after the job's prefix, so that prefix
        // may change without breaking this.
        assertTrue(run.error.getMessage().endsWith("银行返回 :0130Z1101018 客户号不存在或客户没有开通外联平台业务"), run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "ccb-hisbalance.json", "NW0100");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        // Three balances come back while the bank is asked for PAGE 1 and then PAGE 2, with pages
        // counted from 1.
        assertEquals(3, balances.size());
        assertEquals(new BigDecimal("82500.50"), balances.get(2).getCurrentBalance());
        // For the last day the balance time is 23:59:59, compared through its printed form.
        assertEquals("2024-06-03T23:59:59", balances.get(2).getBalanceDateTime().toString());
        // STARTDATE is sent as yyyyMMdd, so 2024-06-01 goes out as 20240601.
        assertTrue(run.received.get(0).contains("<STARTDATE>20240601</STARTDATE>") && run.received.get(0).contains("<PAGE>1</PAGE>"));
        assertTrue(run.received.get(1).contains("<PAGE>2</PAGE>"));
    }

    @Test
    void detail() throws IOException {
        // The bank's today detail is not asked before 06:00 (it would give the day before).
        assumeTrue(LocalTime.now().getHour() >= 6);
        // The same 6WY101 code serves the hisDetail job below.
        Example.Run run = run("detail", "ccb-detail.json", "6WY101");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        // The bank's own serial for the entry lands in payBankDetailSeqID.
        assertEquals("CCD0001", details.get(0).getPayBankDetailSeqID());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "ccb-hisdetail.json", "6WY101");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // This is checked as an ordered list, so the job must keep the bank's order across pages.
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("手续费(服务费)", details.get(1).getExplanation());
        assertEquals("2024-06-03T23:59:59", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<STARTDATE>20240601</STARTDATE>") && run.received.get(0).contains("<PAGE>1</PAGE>"));
        // The next-page request sends both PAGE 2 and a POSTSTR value, so dropping either one
        // fails this line.
        assertTrue(run.received.get(1).contains("<PAGE>2</PAGE>") && run.received.get(1).contains("<POSTSTR>P0000002</POSTSTR>"));
    }

    @Test
    void pay() throws IOException {
        // The job is called directly because its two requests use different codes, 6W8010 and
        // 6W8020, which the helper's single-code check would reject.
        Example.Run run = Example.run("CCB_DC", "pay", Paths.get("input", "ccb-pay.json"));
        EBBankPayResponse response = result(run);
        // The second payment is FAIL, with the bank's code YALA0431DTAL kept in bankStatus.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("YALA0431DTAL", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<TX_CODE>6W8010</TX_CODE>") && run.received.get(0).contains("<CUST_ID>BJ8800001</CUST_ID>"));
        assertTrue(run.received.get(0).contains("<REQUEST_SN>CCB0001</REQUEST_SN>"));
        assertTrue(run.received.get(1).contains("<TX_CODE>6W8020</TX_CODE>") && run.received.get(1).contains("<RECV_UBANKNO>103110000012</RECV_UBANKNO>"));
    }

    @Test
    void queryPay() throws IOException {
        // The second query asks for the second payment by its serial CCB0022 in REQUEST_SN1.
        Example.Run run = run("queryPay", "ccb-querypay.json", "6W0600");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<REQUEST_SN1>CCB0022</REQUEST_SN1>"));
    }

    @Test
    void fixedAccountBalance() throws IOException {
        // This is the same balance job as balanceError, which sends 6W0100, so it is the input
        // that makes the job send 6WD401 here.
        Example.Run run = run("balance", "ccb-fixedbalance.json", "6WD401");
        BalanceInfo balance = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0);
        assertEquals(new BigDecimal("180000.50"), balance.getCurrentBalance());
        assertTrue(run.received.get(0).contains("<ACC_NO>11001000100052500071</ACC_NO>") && run.received.get(0).contains("<LOCSTR2>1</LOCSTR2>"));
        // The second page carries the first page's LOCSTR1; the reply's MAXROW above 20 ends the pages.
        assertTrue(run.received.get(1).contains("<LOCSTR1>L0000002</LOCSTR1>") && run.received.get(1).contains("<LOCSTR2>2</LOCSTR2>"));
    }

    @Test
    void salaryPay() throws IOException {
        // Salary pay and income pay below share 6W1303 and differ in the BILL_CODE and USEOF_CODE
        // they send.
        Example.Run run = run("pay", "ccb-salary.json", "6W1303");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("帐户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<BILL_CODE>BC0101</BILL_CODE>") && run.received.get(0).contains("<USEOF_CODE>0001</USEOF_CODE>"));
        // The second payee's request has its own BILL_CODE, BC0202 against the first's BC0101, so
        // each payment goes out in a request of its own.
        assertTrue(run.received.get(1).contains("<BILL_CODE>BC0202</BILL_CODE>") && run.received.get(1).contains("<UBANK_NO>102100099996</UBANK_NO>"));
    }

    @Test
    void salaryQueryPay() throws IOException {
        Example.Run run = run("queryPay", "ccb-salary-query.json", "6W1503");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<REQUEST_SN1>CCB0032</REQUEST_SN1>"));
    }

    @Test
    void incomePay() throws IOException {
        Example.Run run = run("pay", "ccb-income.json", "6W1303");
        EBBankPayResponse response = result(run);
        // The second payment stays UNKNOWN rather than FAIL, with 0130Z1109999 kept as its bank
        // status.
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(response));
        assertEquals("0130Z1109999", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<BILL_CODE>DK0301</BILL_CODE>") && run.received.get(0).contains("<USEOF_CODE>0101</USEOF_CODE>"));
        assertTrue(run.received.get(1).contains("<ACC_NO2>6217000010000012</ACC_NO2>"));
    }

    @Test
    void incomeQueryPay() throws IOException {
        Example.Run run = run("queryPay", "ccb-income-query.json", "6W1503");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // Here the failed payment's bank status BB22 is checked rather than its message.
        assertEquals("BB22", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<REQUEST_SN1>CCB0041</REQUEST_SN1>"));
    }

    @Test
    void batchSalaryPay() throws IOException {
        // Merged salary: the payee file goes up through the front proxy, then 6W2102 names it and 6W2100 submits the batch.
        Example.Run run = Example.run("CCB_DC", "pay", Paths.get("input", "ccb-batchsalary.json"));
        // Both payments of the batch end as SUBMITED after the three steps; the batch is not
        // queried in this test.
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The first message is the payee file sent through the proxy. It holds a bizType tag and
        // pipe-separated payee lines such as |6222000010000042| rather than a TX_CODE head.
        assertTrue(run.received.get(0).contains("<bizType>BatchSalaryPayment</bizType>") && run.received.get(0).contains("|6222000010000042|"), run.received.get(0));
        assertTrue(run.received.get(1).contains("<TX_CODE>6W2102</TX_CODE>") && run.received.get(1).contains("<SEND_FILE>/ccb/upload/CCB0041.txt</SEND_FILE>"));
        String submit = run.received.get(2);
        // AMOUNT is matched as text, so the total must print as 9500.5 with no trailing zero.
        // COUNT 2 matches the two payments.
        assertTrue(submit.contains("<TX_CODE>6W2100</TX_CODE>") && submit.contains("<ORI_FILE>BJ8800001_20240605_CCB0041.txt</ORI_FILE>")
                && submit.contains("<AMOUNT>9500.5</AMOUNT>") && submit.contains("<COUNT>2</COUNT>"), submit);
    }

    @Test
    void batchSalaryQueryPay() throws IOException {
        // 6W2104 says the batch is done, 6W0111 readies its result file, which comes down through the front proxy.
        Example.Run run = Example.run("CCB_DC", "queryPay", Paths.get("input", "ccb-batchsalary-query.json"));
        EBBankPayResponse response = result(run);
        // The FAIL message is matched by its tail only, so any text the job puts before the bank's
        // reason is not pinned.
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertTrue(response.getPaymentInfos().get(1).getBankMsg().endsWith("收款账户户名不符"));
        // The 6W0111 request names the result file BJ8800001_CCB0041_result.txt, and the third
        // message fetches that same file by fileName, so the name must pass from one step to the
        // next.
        assertTrue(run.received.get(0).contains("<REQUEST_SN1>CCB0041</REQUEST_SN1>") && run.received.get(1).contains("<SOURCE>BJ8800001_CCB0041_result.txt</SOURCE>"));
        assertTrue(run.received.get(2).contains("<fileName>BJ8800001_CCB0041_result.txt</fileName>"));
    }
}
