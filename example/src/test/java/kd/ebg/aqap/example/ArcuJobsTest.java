/*
 * Runs ARCU_DC jobs through Example.run and checks both the parsed result, read with
 * JobsTestBase.result, and the raw requests in run.received, indexed in send order. The run helper
 * asserts the trade code in every request before any other check, and states turns a pay result
 * into its list of status names. Many checks search for two or three tags written back to back.
 * That pins both the order of the tags and the absence of whitespace between them.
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
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of ARCU_DC (003_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the arcu-* replies in input/. The payments name their payment
 * class (implClassName), as the bank's payment services match none by themselves.
 */
class ArcuJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries the trade code in its Head. */
    private static Example.Run run(String job, String input, String trsCode) throws IOException {
        Example.Run run = Example.run("ARCU_DC", job, Paths.get("input", input));
        // A job that sends several requests must put the same trade code in each; an empty
        // received list passes without any check.
        for (String message : run.received) {
            assertTrue(message.contains("<TrsCode>" + trsCode + "</TrsCode>"), message);
        }
        return run;
    }

    private static List<String> states(Example.Run run) {
        // This overload takes the whole run, reads its pay response and lists each payment's
        // status name in the response's order.
        return JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().stream().map(PaymentInfo::getStatusName).collect(Collectors.toList());
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "arcu-balance.json", "B2EACInfoQry");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("95000.00"), balances.get(0).getCurrentBalance());
        // Index 1 is the second account, and received.get(1) carries its account number, so one
        // request goes out per account.
        assertEquals(new BigDecimal("5200.30"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<AcNo>20000123456702</AcNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "arcu-balance-error.json", "B2EACInfoQry");
        // This expected text is a fixed message with no bank code after it, unlike the query error
        // further down.
        assertEquals("查询余额出错。", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "arcu-detail.json", "B2EACTransQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("2300.00"), details.get(0).getDebitAmount());
        assertEquals("房东有限公司", details.get(0).getOppAccName());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "arcu-hisdetail.json", "B2EACTransQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T16:45", details.get(2).getTransTime().toString());
        // The begin and end dates must be adjacent tags in that order in one request.
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate><EndDate>20240603</EndDate>"));
    }

    /** A full page of 20 is followed by the next page. */
    @Test
    void hisDetailPages() throws IOException {
        Example.Run run = run("hisDetail", "arcu-hisdetail-pages.json", "B2EACTransQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Page one returns a full 20 rows, which makes the job ask again with CurrentIndex 2; the
        // second page adds one row, so 20 + 1 = 21, and index 20 is that last row.
        assertEquals(21, details.size());
        assertEquals("P0021", details.get(20).getBankDetailNo());
        assertTrue(run.received.get(1).contains("<CurrentIndex>2</CurrentIndex><QueryCount>20</QueryCount>"));
    }

    @Test
    void innerPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay.json", "B2EBankInnerTransfer");
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(run));
        // Each payment gets its own request: the second payment's serial number is in
        // received.get(1), immediately followed by its request time.
        assertTrue(run.received.get(1).contains("<SerialNo>ARP0002</SerialNo><ReqTime>20240603100100</ReqTime>"));
    }

    @Test
    void outerPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay-outer.json", "B2ECrossBankTransfer");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        PaymentInfo failed = JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(1);
        // The failed payment keeps the bank's return code as its bank status.
        assertEquals("EPY0301", failed.getBankStatus());
        // Priority, SysFlag and UnionDeptId must appear back to back in this order in the first
        // request.
        assertTrue(run.received.get(0).contains("<Priority>1</Priority><SysFlag>1</SysFlag><UnionDeptId>102362000016</UnionDeptId>"));
    }

    @Test
    void allocPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay-alloc.json", "B2EGroupSingleDown");
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(run));
    }

    @Test
    void collectPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay-collect.json", "B2EGroupSingleUp");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
    }

    @Test
    void batchPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay-batch.json", "B2EBatchTransfer");
        // Both payments stay UNKNOWN after submission, and one request carries the whole batch.
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(run));
        assertEquals(1, run.received.size());
        // TotalCount is 2 for the two payments, and Amount 1450.00 is their summed total, written
        // directly after it.
        assertTrue(run.received.get(0).contains("<TotalCount>2</TotalCount><Amount>1450.00</Amount>"));
    }

    @Test
    void batchCollectPay() throws IOException {
        Example.Run run = run("pay", "arcu-pay-batchcollect.json", "B2EGroupBatchUp");
        assertEquals(List.of("SUCCESS", "SUCCESS"), states(run));
        assertTrue(run.received.get(0).contains("<PayerAcNo>20000123456703</PayerAcNo>"));
        // the item count, not the money total
        assertTrue(run.received.get(0).contains("<TotalCount>2</TotalCount>"));
    }

    /** The login's BusiNo goes into the salary message. */
    @Test
    void salary() throws IOException {
        Example.Run run = run("pay", "arcu-salary.json", "B2EAgentPayeeSalary");
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(run));
        assertTrue(run.received.get(0).contains("<BusiNo>AH880001</BusiNo>"));
        // The employee number must be followed directly by that payee's account tag.
        assertTrue(run.received.get(0).contains("<EmployeeNo>1</EmployeeNo><PayeeAcNo>6230000000000002</PayeeAcNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "arcu-querypay.json", "B2ETransResultQry");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        // The query goes out per payment: the second request refers to the second payment's
        // original serial and request time.
        assertTrue(run.received.get(1).contains("<OrgSerialNo>ARP0022</OrgSerialNo><OrgReqTime>20240603110000</OrgReqTime>"));
    }

    @Test
    void queryPayError() throws IOException {
        Example.Run run = run("queryPay", "arcu-querypay-error.json", "B2ETransResultQry");
        // The error text ends with the bank's return code taken from the reply, after a fixed
        // prefix.
        assertEquals("查询交易结果出错。银行返回:ETR0404", run.error.getMessage());
    }

    @Test
    void querySalary() throws IOException {
        Example.Run run = run("queryPay", "arcu-querysalary.json", "B2EAgentSalaryDetailQry");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        assertTrue(run.received.get(0).contains("<OrgSerialNo>ARS0081</OrgSerialNo>"));
        // Payments of two bank batches: each batch is asked once, with all its payments.
        run = run("queryPay", "arcu-querysalary-batches.json", "B2EAgentSalaryDetailQry");
        assertEquals(List.of("SUCCESS", "FAIL", "SUCCESS"), states(run));
        assertTrue(run.received.get(1).contains("<OrgSerialNo>ARS0082</OrgSerialNo>"));
    }
}
