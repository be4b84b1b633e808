/*
 * Runs each GSB_DC job through Example.run with a recorded bank reply from input/, then checks the
 * result and the XML the job sent. The private run helper passes the bank code, job and reply path
 * to Example.run and requires that every outgoing message has the expected TrsCode and an
 * ERPTrsTimestamp element. Tests cover current and historical balances and details, inner and
 * cross-bank transfers, salary batches and payment queries. Each test reads either run.error or
 * the typed response from JobsTestBase.result, and checks single messages from run.received by
 * position.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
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
 * Each job of GSB_DC (017_dc, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the gsb-* replies in input/.
 */
class GsbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries its TrsCode in the head. */
    private static Example.Run run(String job, String input, String trsCode) throws IOException {
        // The input path is relative, so the tests need the example module as their working
        // directory.
        Example.Run run = Example.run("GSB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Only the presence of the ERPTrsTimestamp opening tag is checked, not its value,
            // since the value changes from run to run.
            assertTrue(message.contains("<TrsCode>" + trsCode + "</TrsCode>") && message.contains("<ERPTrsTimestamp>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The second message names the second account, so each account is queried in its own
        // request.
        Example.Run run = run("dispatchBalance", "gsb-balance.json", "B2EActBalQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("45000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("3100.25"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<AcNo>6201000123402</AcNo>"));
    }

    @Test
    void balanceError() throws IOException {
        // The exact text is compared, including the bank's code and reason joined by a comma, so
        // changing the message format breaks this test.
        Example.Run run = run("balance", "gsb-balance-error.json", "B2EActBalQry");
        assertEquals("本次余额查询失败, 异常信息为:EAC012,账户已销户", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        // The historical query returns one balance for each of the three days in its range, and
        // the range is sent as dashed dates, unlike the compact dates the other banks' tests
        // check.
        Example.Run run = run("hisBalance", "gsb-hisbalance.json", "B2EHisActBalQry");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        assertEquals(3, balances.size());
        // current balance from Avaibal, available from Balance
        assertEquals(new BigDecimal("42000.00"), balances.get(1).getCurrentBalance());
        assertEquals(new BigDecimal("41500.00"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(0).contains("<BeginDate>2024-06-01</BeginDate>") && run.received.get(0).contains("<EndDate>2024-06-03</EndDate>"));
    }

    @Test
    void detail() throws IOException {
        // The transaction time keeps its seconds, and the detail query sends its currency as CNY,
        // which also comes back on each detail.
        Example.Run run = run("detail", "gsb-detail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("2024-06-05T09:30:15", details.get(0).getTransTime().toString());
        assertEquals("CNY", details.get(1).getCurrency());
        assertTrue(run.received.get(0).contains("<Currency>CNY</Currency>"));
    }

    @Test
    void hisDetail() throws IOException {
        // The reply holds three entries, but only the two that belong to the queried account
        // become details.
        Example.Run run = run("hisDetail", "gsb-hisdetail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // the entry of another account (GS10009) is left out
        assertEquals(List.of("GS10001", "GS10002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("2000.00"), details.get(1).getCreditAmount());
        assertTrue(run.received.get(0).contains("<BeginDate>2024-06-01</BeginDate>"));
    }

    @Test
    void innerPay() throws IOException {
        // The second transfer comes back UNKNOWN with the bank's code in bankStatus, and each
        // transfer goes out in its own message, which carries its ERPJnlNo and payee name.
        Example.Run run = run("pay", "gsb-pay.json", "B2EBankInnerTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("EPY105", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<ERPJnlNo>GSP0002</ERPJnlNo>") && run.received.get(1).contains("<PayeeAcName>兰州服务有限公司</PayeeAcName>"));
    }

    @Test
    void outerPay() throws IOException {
        // The first cross-bank message carries the payee bank's code in DrecCode and Priority 0,
        // and the UNKNOWN payment keeps the bank's text in bankMsg.
        Example.Run run = run("pay", "gsb-pay-outer.json", "B2ECrossBankTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("系统繁忙", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<DrecCode>102821000013</DrecCode>") && run.received.get(0).contains("<Priority>0</Priority>"));
    }

    @Test
    void salary() throws IOException {
        // Two salary entries go to the bank in one message whose TotalAmount is the batch total,
        // each entry numbered with a twelve-digit SqrNbr, and both payments end up with the batch
        // number stored under "batchNo" in their sys values.
        Example.Run run = run("pay", "gsb-salary.json", "B2EAgentSalaryEnt");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(response));
        assertEquals("SB240605001", response.getPaymentInfos().get(1).getSys("batchNo"));
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<TotalAmount>9200.50</TotalAmount>") && run.received.get(0).contains("<SqrNbr>000000000002</SqrNbr>"));
    }

    @Test
    void queryPay() throws IOException {
        // Payment state is queried one payment at a time, since the second message names the
        // second payment's journal number.
        Example.Run run = run("queryPay", "gsb-querypay.json", "B2EPaymentStatQry");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // the login's synDate takes the place of the stored transaction date
        assertTrue(run.received.get(1).contains("<OldJnlNo>GSP0022</OldJnlNo>") && run.received.get(1).contains("<OldTrsDate>20240607</OldTrsDate>"));
    }

    @Test
    void salaryQuery() throws IOException {
        // A salary batch is queried with one message that names the batch number and transaction
        // date, and each entry gets its own state; the FAIL entry keeps the bank's reason.
        Example.Run run = run("queryPay", "gsb-querypay-salary.json", "B2EAgentSalaryEntQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<BatchNo>SB240605002</BatchNo>") && run.received.get(0).contains("<TranDate>20240605</TranDate>"));
    }
}
