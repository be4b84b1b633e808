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
 * Each job of HBB_DC (020_dc, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the hbb-* replies in input/.
 */
class HbbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received carries its _TransactionId in the head. */
    private static Example.Run run(String job, String input, String transactionId) throws IOException {
        Example.Run run = Example.run("HBB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Both the expected transaction id and an ERPTrsTimestamp element must be present;
            // passing the message as the failure text prints exactly what was sent. With no
            // messages received, the loop checks nothing.
            assertTrue(message.contains("<_TransactionId>" + transactionId + "</_TransactionId>") && message.contains("<ERPTrsTimestamp>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "hbb-balance.json", "eb2e-acmgmt.AccountBalanceQuery");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // BigDecimal.equals also compares scale, so "27000.00" only matches an amount kept with
        // two decimals; 27000.0 would fail.
        assertEquals(new BigDecimal("27000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("26800.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("9100.75"), balances.get(1).getCurrentBalance());
        // Index 1 is the request for the second account, so dispatchBalance sends one message per
        // account here.
        assertTrue(run.received.get(1).contains("<acNo>1301000123402</acNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "hbb-balance-error.json", "eb2e-acmgmt.AccountBalanceQuery");
        // The message is compared whole, so both the reply's code and its text must appear in that
        // exact wording.
        assertEquals("本次余额查询异常，异常返回码：EBLN0012，异常信息：账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "hbb-detail.json", "eb2e-acmgmt.AcctDetailQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        // The transaction time is compared through its string form, so the date and time must both
        // come from the reply.
        assertEquals("2024-06-05T09:30:15", details.get(0).getTransTime().toString());
        // the KD@ tail of the remark is kept apart from the explanation
        assertEquals("服务费", details.get(1).getExplanation());
        // The detail job's first request must ask for page 1.
        assertTrue(run.received.get(0).contains("<pageIndex>1</pageIndex>"));
    }

    @Test
    void detailNoData() throws IOException {
        // the no-data code BDP0538 comes without recordNumber: an empty result, not an error
        Example.Run run = run("detail", "hbb-detail-nodata.json", "eb2e-acmgmt.AcctDetailQry");
        // result() also asserts that run.error is null, so this proves the no-data reply ends as
        // an empty list and not as a failure.
        assertEquals(0, JobsTestBase.<EBBankDetailResponse>result(run).getDetails().size());
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "hbb-hisdetail.json", "eb2e-acmgmt.AcctDetailQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // The numbers are compared as an ordered list, so the details must keep the order of the
        // reply.
        assertEquals(List.of("HB10001", "HB10002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // A record with no time part shows as midnight in the string form.
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        // The job's date range reaches the request as yyyyMMdd values.
        assertTrue(run.received.get(0).contains("<startDate>20240601</startDate>") && run.received.get(0).contains("<endDate>20240603</endDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "hbb-pay.json", "eb2e-transfer.Transfer");
        // The states come in the same order as the payment infos.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(0).contains("<ERPJnlNo>HBP0001</ERPJnlNo>") && run.received.get(0).contains("<trsType>0</trsType>"));
        // Each payment is sent as its own message here, the second with trsType 1 and a payee bank
        // code.
        assertTrue(run.received.get(1).contains("<trsType>1</trsType>") && run.received.get(1).contains("<payeeBankCode>105</payeeBankCode>"));
    }

    @Test
    void salary() throws IOException {
        // This uses the same "pay" job with a different input, which the expected transaction id
        // shows is sent as a salary upload.
        Example.Run run = run("pay", "hbb-salary.json", "eb2e-transfer.PaySalaryUpload");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // Unlike pay, both salary payments travel in a single message.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<totalAmount>9200.50</totalAmount>") && run.received.get(0).contains("<key2AcNo>6228480012345679</key2AcNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "hbb-querypay.json", "eb2e-transfer.TransferResultQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款行退汇", response.getPaymentInfos().get(1).getBankMsg());
        // The second query message carries that payment's own journal number and its start date.
        assertTrue(run.received.get(1).contains("<ERPJnlNo>HBP0012</ERPJnlNo>") && run.received.get(1).contains("<startDate>20240605</startDate>"));
    }

    @Test
    void salaryQuery() throws IOException {
        Example.Run run = run("queryPay", "hbb-querypay-salary.json", "eb2e-transfer.PaySalaryListQry");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<ERPJnlNo>HBP0031</ERPJnlNo>"));
    }

    @Test
    void salaryQueryBusy() throws IOException {
        // a failing code with no Body leaves the payments unknown
        Example.Run run = run("queryPay", "hbb-querypay-salary-busy.json", "eb2e-transfer.PaySalaryListQry");
        // Both payments end as UNKNOWN, and result() confirms that no error was raised.
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(result(run)));
    }
}
