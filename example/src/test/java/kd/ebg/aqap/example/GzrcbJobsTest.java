/*
 * Runs each GZRCB_DC job through Example.run with a recorded reply from input/, then checks the
 * result and the messages the job sent, both to the bank and, for payroll files, through the
 * proxy. The private run helper checks the fixed-width head and USERID only on bank messages and
 * skips proxy messages, which contain a simulator element. Tests cover balances, details in pages
 * and in files, single and cross-bank payments, payroll files with their result files,
 * allocations, and the payment queries. Each test reads run.error or the typed response, and
 * checks messages from run.received by position.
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
 * Each job of GZRCB_DC (019_dc, XML behind a 31-character head over TCP in GB18030; payroll files
 * through the front proxy) run the way the example runs it, against the bank front stand-in
 * answering with the gzrcb-* replies in input/.
 */
class GzrcbJobsTest extends JobsTestBase {

    /**
     * Runs the job and checks every bank message (not the front proxy's): its head with one of the
     * trade codes (a|b) and the login's userNo in USERID.
     */
    private static Example.Run run(String job, String input, String codes) throws IOException {
        // The reply path is relative, so it resolves against the working directory.
        Example.Run run = Example.run("GZRCB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Proxy messages carrying file content are left out, because they have no bank head to
            // match.
            if (!message.contains("<simulator>")) {
                // With (?s) the dots also match line breaks, so the message body may span lines.
                // The head must be six digits, then one of the codes, then nineteen zeros and '#';
                // for YQ261 that is 6 + 5 + 19 + 1 = 31 characters, and the login's USERID must
                // follow somewhere after it.
                assertTrue(message.matches("(?s)\\d{6}(" + codes + ")0{19}#.*<USERID>GZU0001</USERID>.*"), message);
            }
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The second message signs the user number, a second login value and the second account
        // joined by '|' in SIGDAT, so each account gets its own signed request.
        Example.Run run = run("dispatchBalance", "gzrcb-balance.json", "YQ261");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("34000.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1200.80"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<SIGDAT>GZU0001|C6600123|01234567890002</SIGDAT>"));
    }

    @Test
    void balanceError() throws IOException {
        // The bank's return code and text, separated by a space, form the whole error message.
        Example.Run run = run("balance", "gzrcb-balance-error.json", "YQ261");
        assertEquals("YQ0005 签名校验失败", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        // The detail query starts its row count at 1 in QISHBS, and the second detail keeps the
        // counterparty's bank name and the bank's detail number.
        Example.Run run = run("detail", "gzrcb-detail.json", "YQ263");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("中国银行", details.get(1).getOppBankName());
        assertEquals("GZ0002", details.get(1).getBankDetailNo());
        assertTrue(run.received.get(0).contains("<QISHBS>1</QISHBS>"));
    }

    @Test
    void hisDetail() throws IOException {
        // The begin date of the range goes in QISHRQ, and each detail keeps the day it was booked.
        Example.Run run = run("hisDetail", "gzrcb-hisdetail.json", "YQ263");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("820.00"), details.get(1).getCreditAmount());
        assertEquals("2024-06-02", details.get(1).getTransDate().toString());
        assertTrue(run.received.get(0).contains("<QISHRQ>20240601</QISHRQ>"));
    }

    @Test
    void pay() throws IOException {
        // The SIGDAT of each payment joins the user number, payer account, payee account and
        // amount with '|', and the amount keeps two decimals.
        Example.Run run = run("pay", "gzrcb-pay.json", "YQ265");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<SIGDAT>GZU0001|01234567890001|01234567899902|250.00</SIGDAT>"));
    }

    @Test
    void outerPay() throws IOException {
        // The two cross-bank payments differ in the TCYDBZ flag, and the second also sets JIAJBZ;
        // the first carries the payee bank's number in SHKHHO.
        Example.Run run = run("pay", "gzrcb-pay-outer.json", "YQ266");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("系统繁忙", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<SHKHHO>102100099996</SHKHHO>") && run.received.get(0).contains("<TCYDBZ>1</TCYDBZ>"));
        assertTrue(run.received.get(1).contains("<TCYDBZ>0</TCYDBZ>") && run.received.get(1).contains("<JIAJBZ>1</JIAJBZ>"));
    }

    @Test
    void queryPay() throws IOException {
        // The query signature joins the user number, the payment's date and its reference with
        // '|'.
        Example.Run run = run("queryPay", "gzrcb-querypay.json", "YQ267");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款人账号不存在", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<SIGDAT>GZU0001|20240604|GZRP0022</SIGDAT>"));
    }

    @Test
    void salary() throws IOException {
        // The payroll file goes first, as a proxy message naming the file and holding one
        // '|'-separated line per entry. The bank message that follows refers to that file by name
        // and carries the total of the entries in ZONGJE.
        Example.Run run = run("pay", "gzrcb-salary.json", "YQ271");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(0).contains("<file>GZRS31.dat</file>") && run.received.get(0).contains("李四|4800.50|GZRS3102|"));
        assertTrue(run.received.get(1).contains("<FILENM>GZRS31.dat</FILENM>") && run.received.get(1).contains("<ZONGJE>10000.50</ZONGJE>"));
    }

    @Test
    void salaryQuery() throws IOException {
        // Results are read from a result file named in the second message, and each entry gets its
        // own state; the FAIL entry keeps the reason from the file.
        Example.Run run = run("queryPay", "gzrcb-salary-query.json", "YQ273");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<fileName>GZRS41_RESULT.dat</fileName>"));
    }

    @Test
    void allocation() throws IOException {
        // The second allocation message carries the amount in JIAOJE and type 0 in JIAOLX.
        Example.Run run = run("pay", "gzrcb-allocation.json", "YQ283");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<JIAOJE>15000.00</JIAOJE>") && run.received.get(1).contains("<JIAOLX>0</JIAOLX>"));
    }

    @Test
    void allocationQuery() throws IOException {
        // Allocations are queried with the same trade code as ordinary payments, using the
        // reference in QANTLS.
        Example.Run run = run("queryPay", "gzrcb-allocation-query.json", "YQ267");
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(result(run)));
        assertTrue(run.received.get(0).contains("<QANTLS>GZRA61</QANTLS>"));
    }

    @Test
    void hisDetailByFile() throws IOException {
        // The first message asks for the file with CXUNBS set to 9999, and the second fetches the
        // named file through the proxy, from which the details and their times are read.
        Example.Run run = run("hisDetail", "gzrcb-hisdetail-file.json", "YQ264");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("5000.00"), details.get(0).getDebitAmount());
        assertEquals("2024-06-02T09:11:11", details.get(1).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<CXUNBS>9999</CXUNBS>"));
        assertTrue(run.received.get(1).contains("<fileName>MX01234567890001.txt</fileName>"));
    }
}
