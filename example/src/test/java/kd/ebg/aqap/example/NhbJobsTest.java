/*
 * Runs each NHB_DC job through Example.run against replies read from input/, then checks both the
 * parsed result and the XML the bank received. The shared run helper first asserts that every
 * received message carries the expected transaction code directly followed by the login's CifNo
 * and password, so a change in the order of those head fields fails every test. The tests then
 * pick received messages by index, one per request the job made, and read typed results through
 * JobsTestBase.result.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of NHB_DC (027_dc, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the nhb-* replies in input/.
 */
class NhbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's CifNo/password in the head. */
    private static Example.Run run(String job, String input, String transCode) throws IOException {
        Example.Run run = Example.run("NHB_DC", job, Paths.get("input", input));
        // Checked for every message, so a job that sends several requests must put the same
        // transaction code in each; an empty received list passes this loop, and the index checks
        // in the tests are what prove requests were sent.
        for (String message : run.received) {
            assertTrue(message.contains("<TransCode>" + transCode + "</TransCode><CifNo>NHB660001</CifNo><UserPassword>pw1234</UserPassword>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "nhb-balance.json", "B2EActBalQry");
        // The type argument tells result which response class the job's result is read as.
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("45000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("7300.80"), balances.get(1).getAvailableBalance());
        // Index 1 is the second message sent, which names the second account in its List/Map body.
        assertTrue(run.received.get(1).contains("<List><Map><AcNo>80020000012302</AcNo></Map></List>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "nhb-balance-error.json", "B2EActBalQry");
        // The message joins a fixed prefix with the bank's error code and text from the error
        // reply.
        assertEquals("余额查询失败 :EBLN0001 账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "nhb-detail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // The first page starts at record 1 and asks for 100 records.
        assertTrue(run.received.get(0).contains("<BeginNo>1</BeginNo><RecordNum>100</RecordNum>"));
    }

    @Test
    void detailPages() throws IOException {
        // a full page of 100 asks next for record 101, so no record comes twice
        Example.Run run = run("detail", "nhb-detail-pages.json", "B2EActTrsQry");
        // 102 is a full first page of 100 plus 2 records from the second page.
        assertEquals(102, JobsTestBase.<EBBankDetailResponse>result(run).getDetails().size());
        assertTrue(run.received.get(1).contains("<BeginNo>101</BeginNo><RecordNum>100</RecordNum>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "nhb-hisdetail.json", "B2EActTrsQry");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The printed time has no seconds part because they are zero, so this is midnight of 3
        // June.
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        // Dates go out as yyyyMMdd, here from 1 to 3 June.
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate><EndDate>20240603</EndDate>"));
    }

    @Test
    void innerPay() throws IOException {
        Example.Run run = run("pay", "nhb-pay.json", "B2EBankInnerTransfer");
        EBBankPayResponse response = result(run);
        // States are compared in payment order: the first was accepted, the second refused with
        // the text checked next.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<ListNo>NHBD0002</ListNo><PayerAcNo>80020000012301</PayerAcNo><PayeeAcNo>80020000098802</PayeeAcNo>"));
    }

    @Test
    void outerPay() throws IOException {
        Example.Run run = run("pay", "nhb-pay-outer.json", "B2ECrossBankTransfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // For the UNKNOWN payment the bank's own return code is kept as the bank status.
        assertEquals("777777", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<UnionDeptId>102100099996</UnionDeptId>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "nhb-querypay.json", "B2ETrsResultQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款行拒绝", response.getPaymentInfos().get(1).getBankMsg());
        // The result query for the second payment names it by its ListNo.
        assertTrue(run.received.get(1).contains("<ListNo>NHBD0012</ListNo>"));
    }

    @Test
    void salary() throws IOException {
        Example.Run run = run("pay", "nhb-salary.json", "B2EAgentSubmit");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The second payment keeps the bank's code EBAG0009 as its bank status while its state is
        // UNKNOWN.
        assertEquals("EBAG0009", response.getPaymentInfos().get(1).getBankStatus());
        String message = run.received.get(0);
        assertTrue(message.contains("<BusiNo>BN0088</BusiNo><ProjectName>代发工资项目</ProjectName>"), message);
        // The opening tag <Contents> is 10 characters long, so adding 10 to its index skips past
        // it to the first character of the payload.
        String contents = message.substring(message.indexOf("<Contents>") + 10, message.indexOf("</Contents>"));
        // The payload is Base64 of gzip data; decoding and then unzipping gives the salary file as
        // UTF-8 text, one line per payment: list number, account, name and amount.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(contents)))) {
            assertEquals("NHBD0021,6230000021,张三,8000.00\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void salaryQuery() throws IOException {
        Example.Run run = run("queryPay", "nhb-salary-query.json", "B2EAgentResultQry");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(response));
        assertEquals("账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // Salary results are asked by SubmitNo.
        assertTrue(run.received.get(1).contains("<SubmitNo>NHBB0022</SubmitNo>"));
    }
}
