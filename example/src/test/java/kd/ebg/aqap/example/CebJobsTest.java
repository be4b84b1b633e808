/*
 * Runs each CEB_DC job through Example.run with a scripted input and checks the job's typed result
 * or error alongside the raw messages it sent, kept in send order in run.received. The run helper
 * checks the head only on messages that hold a Transaction element, because not every sent message
 * is such a request. In pay, for example, the first message is the payment file text and a later
 * one names that file. Payment states are compared as lists of state names.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;

import org.junit.jupiter.api.Test;

/**
 * Each job of CEB_DC (009_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the ceb-* replies in input/.
 */
class CebJobsTest extends JobsTestBase {

    /** Runs the job and checks every Transaction message the bank received: its code and the login's CifNo/OperatorID in the head. */
    private static Example.Run run(String job, String input, String transCode) throws IOException {
        // A message without a Transaction element passes this check untouched, so tests also
        // assert their own request fields.
        Example.Run run = Example.run("CEB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // This skips non-request messages, such as the file body whose ZONGJE total is
            // asserted in pay.
            if (message.contains("<Transaction>")) {
                assertTrue(message.contains("<CifNo>CIF7700</CifNo>") && message.contains("<UserID>OP01</UserID>")
                        && message.contains("<TransCode>" + transCode + "</TransCode>"), message);
            }
        }
        return run;
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "ceb-hisbalance.json", "b2e001014");
        EBBankBalanceResponse response = result(run);
        // Two entries come back from the account history. The second is dated 2024-06-02 with no
        // time part, so it prints as T00:00.
        assertEquals(new BigDecimal("60000.00"), response.getBalances().get(0).getAvailableBalance());
        assertEquals(new BigDecimal("62500.50"), response.getBalances().get(1).getAvailableBalance());
        assertEquals("2024-06-02T00:00", response.getBalances().get(1).getBalanceDateTime().toString());
        assertTrue(run.received.get(0).contains("<startTime>20240601</startTime>"));
    }

    @Test
    void dispatchBalance() throws IOException {
        // This uses the same input as hisBalance, but the dispatch job wraps the results in a
        // BatchBalanceResponse and returns four balances, with CXAcNo naming an account in the
        // second request.
        Example.Run run = run("dispatchBalance", "ceb-hisbalance.json", "b2e001014");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(4, balances.size());
        assertEquals(new BigDecimal("7400.00"), balances.get(3).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<CXAcNo>3751018800029</CXAcNo>"));
    }

    @Test
    void hisBalanceError() throws IOException {
        Example.Run run = run("hisBalance", "ceb-hisbalance-error.json", "b2e001014");
        // The full text is pinned, including ReturnCode, ReturnMsg and error in the order and
        // brackets the job uses.
        assertEquals("银行响应出错：[ReturnCode=B2E000021,ReturnMsg=账号不存在,error=账号不存在]", run.error.getMessage());
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "ceb-pay.json", "b2e005005");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The first message is the payment file: a ZONGJE total and pipe-separated rows. Amounts
        // must therefore print with two decimals, as 10000.50 and 4800.50.
        assertTrue(run.received.get(0).contains("ZONGJE:10000.50") && run.received.get(0).contains("|4800.50|李四|"));
        // It is the third message, not the second, that names the uploaded file.
        assertTrue(run.received.get(2).contains("<FileName>EB20240603CEBB0001.txt</FileName>"));
    }

    @Test
    void payBusy() throws IOException {
        Example.Run run = run("pay", "ceb-pay-busy.json", "b2e005005");
        EBBankPayResponse response = result(run);
        // Both payments stay UNKNOWN rather than FAIL when the bank answers with B2E000011, and
        // that code is kept as bankStatus.
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(response));
        assertEquals("B2E000011", response.getPaymentInfos().get(0).getBankStatus());
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "ceb-querypay.json", "b2e005010");
        assertEquals(List.of("SUCCESS", "SUCCESS"), states(result(run)));
        // The query names the batch by ClientBchID CEBB0021 and its journal date 20240603, in
        // yyyyMMdd form.
        assertTrue(run.received.get(0).contains("<ClientBchID>CEBB0021</ClientBchID>"));
        assertTrue(run.received.get(0).contains("<JnlDate>20240603</JnlDate>"));
    }
}
