/*
 * Runs each GHB_DC job through Example.run with a recorded bank reply from input/, then checks the
 * result and the XML messages the job sent. The private run helper is the single entry point:
 * after the run it requires that every outgoing message carries the expected TRNCD and the login's
 * customer number. Each test then reads either run.error or the typed response from
 * JobsTestBase.result, and picks single messages from run.received by position to check the fields
 * that the job filled in.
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
 * Each job of GHB_DC (016_services, XML over HTTP in UTF-8) run the way the example runs it,
 * against the bank front stand-in answering with the ghb-* replies in input/.
 */
class GhbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's CUSTNO. */
    private static Example.Run run(String job, String input, String trnCode) throws IOException {
        // The reply file is found relative to the working directory, under input/.
        Example.Run run = Example.run("GHB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Both the trade code and the CUSTNO from the login must be present in every message,
            // so no request may leave out the customer number; if nothing was sent, the loop
            // checks nothing.
            assertTrue(message.contains("<TRNCD>" + trnCode + "</TRNCD>") && message.contains("<CUSTNO>GHB000123</CUSTNO>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The second message carries the second account number, so each account is queried in its
        // own request, and the balances come back in account order.
        Example.Run run = run("dispatchBalance", "ghb-balance.json", "ZTSA63Q02");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("84000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("6600.40"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<ACCTNO>801880100012342</ACCTNO>"));
    }

    @Test
    void balanceError() throws IOException {
        // Only the end of the error message is pinned, the bank's code followed by its text, so
        // the wording in front of it may change without breaking this test.
        Example.Run run = run("balance", "ghb-balance-error.json", "ZTSA63Q02");
        assertTrue(run.error.getMessage().endsWith("ACCT0404 账户不存在"), run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        // The second detail also keeps the counterparty name from the reply in oppAccName.
        Example.Run run = run("detail", "ghb-detail.json", "ZTSA63Q03");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("2100.00"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("380.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        // The transaction time of the third detail has no clock time in the reply and comes out at
        // midnight; the request sends the begin and end days of the range in BGNDT and ENDDT.
        Example.Run run = run("hisDetail", "ghb-hisdetail.json", "ZTSA63Q03");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T00:00", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<BGNDT>20240601</BGNDT>") && run.received.get(0).contains("<ENDDT>20240603</ENDDT>"));
    }

    @Test
    void pay() throws IOException {
        // Both payments use the same trade code but different CHNL values, 3 for the first and 1
        // for the second, and only the second message carries a receiving bank number. The second
        // payment is UNKNOWN and keeps the bank's code in bankStatus.
        Example.Run run = run("pay", "ghb-pay.json", "ZTSA63F01");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("SYS9999", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<CHNL>3</CHNL>") && run.received.get(0).contains("<ENTSEQNO>GHP0001</ENTSEQNO>"));
        assertTrue(run.received.get(1).contains("<CHNL>1</CHNL>") && run.received.get(1).contains("<RCVBANKNO>103602000019</RCVBANKNO>"));
    }

    @Test
    void queryPay() throws IOException {
        // The second query refers to the original payment by its ENTSEQNO value and by its
        // original work date, and the FAIL entry carries the bank's reason in bankMsg.
        Example.Run run = run("queryPay", "ghb-querypay.json", "ZTSA63Q05");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款人账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<ORIENTSEQNO>GHP0022</ORIENTSEQNO>") && run.received.get(1).contains("<ORIENTWORKDT>20240603</ORIENTWORKDT>"));
    }
}
