/*
 * Runs each CBHB_DC job through Example.run with a scripted input file and checks both sides of
 * the exchange. One side is the typed result or error the job returned. The other is the raw text
 * of each message it sent, kept in send order in run.received. The run helper asserts the login
 * head and transaction code on every sent message before any test checks its own fields, so each
 * test starts from requests that all carried the same UserId, CifNo and code. Balances and details
 * are read from the typed result, and payments are compared as a list of state names.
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
 * Each job of CBHB_DC (007_dc, XML over TCP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the cbhb-* replies in input/.
 */
class CbhbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's userID/CifNo in the head. */
    private static Example.Run run(String job, String input, String transCode) throws IOException {
        // If the job sent nothing, the loop below checks nothing; the received.get calls in the
        // tests are then what fail.
        Example.Run run = Example.run("CBHB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // The message is passed as the failure text, so a missing head field prints the whole
            // request.
            assertTrue(message.contains("<UserId>U0001</UserId>") && message.contains("<CifNo>C880001</CifNo>")
                    && message.contains("<TransCode>" + transCode + "</TransCode>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "cbhb-balance.json", "QRACBL");
        // The explicit type witness is needed because result's type cannot be inferred through the
        // chained getBody call. An assignment to a typed variable, as in outerPay, needs none.
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // BigDecimal equality includes scale, so the parsed amount must keep two decimals:
        // 52000.00 passes where 52000 would not.
        assertEquals(new BigDecimal("52000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("8800.50"), balances.get(1).getAvailableBalance());
        // The second message names the second account, so each account of the batch gets its own
        // QRACBL request.
        assertTrue(run.received.get(1).contains("<AcctNo>2000123402</AcctNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "cbhb-balance-error.json", "QRACBL");
        // The whole error text is pinned, including the space before the colon, so a change in how
        // the job joins its prefix to the bank's code and message breaks this.
        assertEquals("余额查询失败 :CBHB0101 账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "cbhb-detail.json", "QRACHS");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<QueryType>0</QueryType>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "cbhb-hisdetail.json", "QRACHS");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // This is checked as an ordered list, so the job must keep the bank's record order across
        // its paged requests. The second request starts at RecordIndex 2, as asserted below.
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The time is compared as text, so a midnight time must print without a seconds part, as
        // here.
        assertEquals("2024-06-03T00:00", details.get(2).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<BeginDate>2024-06-01</BeginDate>"));
        assertTrue(run.received.get(1).contains("<RecordIndex>2</RecordIndex>"));
    }

    @Test
    void innerPay() throws IOException {
        Example.Run run = run("pay", "cbhb-pay.json", "TXAC21");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<ClientSeqno>CBP0002</ClientSeqno>"));
        assertTrue(run.received.get(1).contains("<RecvAccName>天津服务有限公司</RecvAccName>"));
    }

    @Test
    void outerPay() throws IOException {
        Example.Run run = run("pay", "cbhb-pay-outer.json", "TXAC32");
        EBBankPayResponse response = result(run);
        // Only the second payment is UNKNOWN, and its bankStatus keeps the bank's code CBHB9001
        // rather than a mapped state.
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("CBHB9001", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<RecvBankNo>102100099996</RecvBankNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "cbhb-querypay.json", "QRTXST");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("主机拒绝", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<QryClientSeqno>CBP0022</QryClientSeqno>"));
    }
}
