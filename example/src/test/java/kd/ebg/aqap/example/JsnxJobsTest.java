/*
 * Runs each job for a third bank code through Example.run and checks the parsed result and the
 * messages received. The login fields appear in no message, so the run helper checks only that
 * every message carries the expected transaction code. Paging tests check how the start record of
 * the next page is derived from the page size.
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
 * Each job of JSNX_DC (025_dc, XML over HTTP in GBK; its login fields go into no message) run the
 * way the example runs it, against the bank front stand-in answering with the jsnx-* replies in input/.
 */
class JsnxJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries its transaction code. */
    private static Example.Run run(String job, String input, String trsCode) throws IOException {
        Example.Run run = Example.run("JSNX_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // This is a plain contains check, so each test passes a single exact code.
            assertTrue(message.contains("<TrsCode>" + trsCode + "</TrsCode>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // At least two messages go out here, and the second names the second account, so balances
        // are requested one account at a time.
        Example.Run run = run("dispatchBalance", "jsnx-balance.json", "B2EActBalQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("75000.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("2300.60"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<AcNo>3201000102</AcNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "jsnx-balance-error.json", "B2EActBalQry");
        // The bank's code and text come first, then a newline, then the account number.
        assertEquals("余额查询失败 :EAC102 账户已销户 ;\n账号是:3201000109", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "jsnx-detail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("4100.00"), details.get(0).getDebitAmount());
        assertEquals("无锡客户有限公司", details.get(1).getOppAccName());
        // The bank request asks for 10 records per page.
        assertTrue(run.received.get(0).contains("<requestPatches>10</requestPatches>"));
    }

    @Test
    void detailPages() throws IOException {
        // a full page of 10 asks next for the records from the 11th on
        Example.Run run = run("detail", "jsnx-detail-pages.json", "B2EActTrsQry");
        // The 12 records are one full page of 10 plus a page of 2, and the second request starts
        // at 11, which is 10 + 1.
        assertEquals(12, JobsTestBase.<EBBankDetailResponse>result(run).getDetails().size());
        assertTrue(run.received.get(1).contains("<startPatches>11</startPatches>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "jsnx-hisdetail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals("2024-06-01T10:05:30", details.get(0).getTransTime().toString());
        // The first detail has a time of day with seconds, while the second has only a date and so
        // comes out at midnight.
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        assertEquals(new BigDecimal("880.00"), details.get(1).getCreditAmount());
        // This bank takes dates with dashes, unlike the other bank codes.
        assertTrue(run.received.get(0).contains("<BeginDate>2024-06-01</BeginDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "jsnx-pay.json", "B2EBatchTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("ETR031", response.getPaymentInfos().get(1).getBankStatus());
        // Both payments go in one message, which carries the batch number and the second payment's
        // own number.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<ERPJnlNo>JNB0001</ERPJnlNo>"));
        assertTrue(run.received.get(0).contains("<TransferJnlNo>JND0002</TransferJnlNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "jsnx-querypay.json", "B2EBatchTrsResQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // The second message looks up the batch by its earlier batch number.
        assertTrue(run.received.get(1).contains("<HistoryERPJnlNo>JNB0022</HistoryERPJnlNo>"));
    }
}
