/*
 * Runs each GYB_DC job through Example.run with a recorded bank reply from input/, then checks the
 * result and the XML the job sent. The private run helper is the single entry point and requires
 * that every outgoing message carries the expected transName and the login's user ID, password and
 * operator ID. Tests cover balances, paged details, inner, cross-bank and large-amount transfers
 * and their result queries. Each test reads run.error or the typed response from
 * JobsTestBase.result, and checks single messages from run.received by position.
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
 * Each job of GYB_DC (018_dc, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the gyb-* replies in input/.
 */
class GybJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its transName and the login's userID/password/operatorID in the head. */
    private static Example.Run run(String job, String input, String transName) throws IOException {
        // The reply file is resolved under input/, relative to the working directory.
        Example.Run run = Example.run("GYB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Every message must repeat all three login fields along with its transName, so a
            // request builder that leaves out any of them fails here, for every job.
            assertTrue(message.contains("<transName>" + transName + "</transName>") && message.contains("<userID>GYU0001</userID>")
                    && message.contains("<userPassword>gyb-pass-01</userPassword>") && message.contains("<operatorID>OP001</operatorID>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Current and available balance are read separately from the first account, and the second
        // message names the second account, so accounts are queried one per request.
        Example.Run run = run("dispatchBalance", "gyb-balance.json", "B2eQueryBalance4UTF8");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("38000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("37500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("6600.40"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<AcctNo>5201000123402</AcctNo>"));
    }

    @Test
    void balanceError() throws IOException {
        // The whole error text is compared: a fixed prefix followed by the bank's reason.
        Example.Run run = run("balance", "gyb-balance-error.json", "B2eQueryBalance4UTF8");
        assertEquals("查询余额银行返回异常。账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        // A detail query starts at page 1, and the second detail keeps the counterparty name from
        // the reply.
        Example.Run run = run("detail", "gyb-detail.json", "B2eQueryActDetail4UTF8");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("贵阳客户有限公司", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<PageNo>1</PageNo>"));
    }

    @Test
    void hisDetail() throws IOException {
        // Two messages are sent: the first gives the date range and gets a full page of 20
        // entries, which makes the job ask again with PageNo 2; that page holds a single entry,
        // for 20 + 1 = 21 details in all.
        Example.Run run = run("hisDetail", "gyb-hisdetail.json", "B2eQueryActDetail4UTF8");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // a full page of 20 asks for the next page
        assertEquals(21, details.size());
        // The entry from the second page comes last, after the twenty from the first page.
        assertEquals("GY10021", details.get(20).getBankDetailNo());
        assertEquals(new BigDecimal("500.00"), details.get(20).getDebitAmount());
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate>") && run.received.get(0).contains("<EndDate>20240603</EndDate>"));
        assertTrue(run.received.get(1).contains("<PageNo>2</PageNo>"));
    }

    @Test
    void innerPay() throws IOException {
        // The inner transfer reply already settles the result, SUCCESS or FAIL, instead of
        // SUBMITED, and the failed payment keeps the bank's code in bankStatus. Each transfer goes
        // out in its own message with its batchID.
        Example.Run run = run("pay", "gyb-pay.json", "B2eTransferInBank4UTF8");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("RET401", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<batchID>GYP0002</batchID>") && run.received.get(1).contains("<PayeeAcctName>贵阳服务有限公司</PayeeAcctName>"));
    }

    @Test
    void outerPay() throws IOException {
        // The first message carries the payee bank's number in UnioNo, and the UNKNOWN payment
        // keeps the bank's text.
        Example.Run run = run("pay", "gyb-pay-outer.json", "B2eTransferOutBank4UTF8");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("系统繁忙", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<UnioNo>102701000011</UnioNo>"));
    }

    @Test
    void superPay() throws IOException {
        // These payments use their own trade code, and the second message carries its amount with
        // two decimals.
        Example.Run run = run("pay", "gyb-pay-super.json", "B2eSuperTransfer4UTF8");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<Amount>50000.00</Amount>"));
    }

    @Test
    void queryPay() throws IOException {
        // Each payment is queried in its own message by batchID and transfer date, and the FAIL
        // entry keeps the bank's reason in bankMsg.
        Example.Run run = run("queryPay", "gyb-querypay.json", "B2eQueryTransferResult4UTF8");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款行退汇", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<batchID>GY-0032</batchID>") && run.received.get(1).contains("<TransDate>20240605</TransDate>"));
    }

    @Test
    void superQueryPay() throws IOException {
        // Results of this transfer type are queried with the original batch ID, and a
        // still-pending payment stays SUBMITED instead of becoming UNKNOWN.
        Example.Run run = run("queryPay", "gyb-querypay-super.json", "B2eQuerySuperTransferResult4UTF8");
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<OriginalBatchID>GY-0042</OriginalBatchID>"));
    }

    @Test
    void balanceOfOneRowAmongSeveral() throws IOException {
        // The reply holds several rows, but the list compared below shows that only one balance
        // comes out of them.
        Example.Run run = run("dispatchBalance", "gyb-balance-rows.json", "B2eQueryBalance4UTF8");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(List.of(new BigDecimal("38000.00")), balances.stream().map(Balance::getCurrentBalance).collect(Collectors.toList()));
    }
}
