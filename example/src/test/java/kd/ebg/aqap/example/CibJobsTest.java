/*
 * Runs each CIB_DC job through Example.run with a scripted input and checks the job's typed result
 * or error along with the raw messages it sent, kept in send order in run.received. The run helper
 * asserts that every sent message holds the login's CID, USERID and USERPASS and the opening tag
 * of one request element. A local states helper lists payment status names in the response's
 * order. Tests whose job sends a file before the request call Example.run directly. Several tests
 * also pin how many messages were sent, showing which jobs put all payments in one request and
 * which send one request per payment.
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
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of CIB_DC (010_dc, FOX XML over HTTP in GBK) run the way the example runs it, against
 * the bank front stand-in answering with the cib-* replies in input/.
 */
class CibJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: the login's CID/OpNo/pwd in the sign-on head and the request element. */
    private static Example.Run run(String job, String input, String request) throws IOException {
        // The request name must match a bare opening tag such as <XFERTRNRQ>; an element written
        // with attributes would not match.
        Example.Run run = Example.run("CIB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // CID, USERID and USERPASS must appear in every message, so a message sent without the
            // sign-on head fails here with its text shown.
            assertTrue(message.contains("<CID>1100123456</CID>") && message.contains("<USERID>op01</USERID>")
                    && message.contains("<USERPASS>cib123</USERPASS>") && message.contains("<" + request + ">"), message);
        }
        return run;
    }

    private static List<String> states(Example.Run run) {
        // This takes the run and reads the pay response from it, so tests here can write
        // states(run). The list follows the order of getPaymentInfos.
        return JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().stream().map(PaymentInfo::getStatusName).collect(Collectors.toList());
    }

    @Test
    void balance() throws IOException {
        // The current balance uses the same request element as the detail jobs below,
        // SCUSTSTMTTRNRQ.
        Example.Run run = run("dispatchBalance", "cib-balance.json", "SCUSTSTMTTRNRQ");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("106000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("3900.60"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<ACCTID>117010100100012342</ACCTID>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "cib-balance-error.json", "SCUSTSTMTTRNRQ");
        // The failure comes from the sign-on reply: status EBLN0012 against the expected 0, with
        // the bank's status text appended.
        assertEquals("登录响应状态异常：EBLN0012（期望值：0），状态信息：操作员密码错误", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "cib-hisbalance.json", "HISBALQUERYTRNRQ");
        EBBankBalanceResponse response = result(run);
        assertEquals(new BigDecimal("104500.00"), response.getBalances().get(1).getCurrentBalance());
        // The second day's balance time is 23:59:59, compared in its printed form.
        assertEquals("2024-06-02T23:59:59", response.getBalances().get(1).getBalanceDateTime().toString());
        assertTrue(run.received.get(0).contains("<DTSTART>2024-06-01</DTSTART>"));
    }

    /** One page, then the end-of-data code 6421 for page 2. */
    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "cib-detail.json", "SCUSTSTMTTRNRQ");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("2400.00"), details.get(0).getDebitAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // Exactly two requests are sent; a third would mean the reply to page 2 did not stop the
        // paging.
        assertEquals(2, run.received.size());
        assertTrue(run.received.get(1).contains("<PAGE>2</PAGE>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "cib-hisdetail.json", "SCUSTSTMTTRNRQ");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T16:45", details.get(2).getTransTime().toString());
        // DTSTART and DTEND are sent as yyyy-MM-dd and bound the three days from 2024-06-01 to
        // 2024-06-03.
        assertTrue(run.received.get(0).contains("<DTSTART>2024-06-01</DTSTART>") && run.received.get(0).contains("<DTEND>2024-06-03</DTEND>"));
    }

    @Test
    void companyPay() throws IOException {
        Example.Run run = run("pay", "cib-pay.json", "XFERTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        assertEquals("E2011", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(1).getBankStatus());
        // The second payment's ACCTTO has INTERBANK and LOCAL both set to N and carries the
        // payee's BANKNUM.
        assertTrue(run.received.get(1).contains("<ACCTTO INTERBANK=\"N\" LOCAL=\"N\">") && run.received.get(1).contains("<BANKNUM>103393000010</BANKNUM>"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "cib-pay-individual.json", "XFERTRNRQ");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(run));
        // TRNUID carries the payment's own serial, CIP0011, in the first request.
        assertTrue(run.received.get(0).contains("<TRNUID>CIP0011</TRNUID>"));
    }

    @Test
    void allocationPay() throws IOException {
        Example.Run run = run("pay", "cib-pay-allocation.json", "XPMTTRNRQ");
        // Allocation pay uses XPMTTRNRQ rather than the XFERTRNRQ of company pay.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(run));
        // 资金上划: the fund account is the payee's.
        assertTrue(run.received.get(1).replaceAll("\\s", "").contains("<FUNDACCT><ACCTID>117010100100012343</ACCTID></FUNDACCT>"));
    }

    @Test
    void salary() throws IOException {
        Example.Run run = run("pay", "cib-salary.json", "RPAYOFFTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        // One request carries both payments, with the second sent as an entry indexed CIS0041-2
        // inside it.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<INDX>CIS0041-2</INDX>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-querypay.json", "XFERTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        // The second payment is FAIL, with the bank's message kept as bankMsg.
        assertEquals("收款行退汇", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<TRNUID>CIP0022</TRNUID>"));
    }

    @Test
    void agentQueryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-querypay-agent.json", "ASYNBATCHMRCHAGENTTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        // A single query answers both payments of the agent batch.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<TRNUID>CIA0051</TRNUID>"));
    }

    @Test
    void agentPay() throws IOException {
        Example.Run run = run("pay", "cib-agent.json", "ASYNBATCHMRCHAGENTTRNRQ");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(run));
        String batch = run.received.get(0);
        // TOTALAMOUNT keeps two decimals, 1050.50, while the detail row below prints 350.5, so the
        // header and row amounts are formatted differently.
        assertTrue(batch.contains("<MRCHNO>MR0001</MRCHNO>") && batch.contains("<TOTALAMOUNT>1050.50</TOTALAMOUNT>") && batch.contains("<EXPECT_DATE>2024-06-05</EXPECT_DATE>"), batch);
        // The row is matched as one exact run of pipe-separated fields, so a change in any field
        // or in their order fails it.
        assertTrue(batch.contains("2|2||6217000000000072|周八|105391000019|0|中国建设银行福州分行|350.5|报销|"), batch);
    }

    @Test
    void incomePay() throws IOException {
        Example.Run run = run("pay", "cib-income.json", "GATHERTRNRQ");
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(run));
        String batch = run.received.get(0);
        // APPLYAMT is matched as text and must keep two decimals, 860.40.
        assertTrue(batch.contains("<FIRMCODE>FC0001</FIRMCODE>") && batch.contains("<CONTRACTID>HT0082</CONTRACTID>") && batch.contains("<APPLYAMT>860.40</APPLYAMT>"), batch);
    }

    @Test
    void incomeQueryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-income-query.json", "GATHERTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        assertEquals("付款人账户余额不足", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(1).getBankMsg());
        // The query asks by TRNUID CII0081-2 and must not resend the GATHERRQ request body.
        assertTrue(run.received.get(0).contains("<TRNUID>CII0081-2</TRNUID>") && !run.received.get(0).contains("<GATHERRQ>"));
    }

    @Test
    void salaryQueryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-salary-query.json", "RPAYOFFINQTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        assertTrue(run.received.get(0).contains("<CLIENTREF>CIS0091</CLIENTREF>"));
    }

    @Test
    void newSalaryPay() throws IOException {
        // The payee file goes up to the bank's file service (fileport) first; the request names the file id it gave.
        Example.Run run = Example.run("CIB_DC", "pay", Paths.get("input", "cib-salarynew.json"));
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(run));
        // The upload begins with 101, the path /cib/salary and the file name CIS0101.txt. The
        // payee rows follow, with amounts printed as 4800.6.
        assertTrue(run.received.get(0).startsWith("101|/cib/salary|CIS0101.txt|") && run.received.get(0).contains("CIS0101-2|吴十|6222000000000102|4800.6|6月工资|102391000011|"));
        String request = run.received.get(1);
        // FILEID must be the id the file service returned, so the upload has to finish before this
        // request is built.
        assertTrue(request.contains("<ASYNPAYOFFTRNRQ>") && request.contains("<FILEID>FID20240605000101</FILEID>") && request.contains("<FILENAME>CIS0101.txt</FILENAME>"), request);
    }

    @Test
    void newSalaryQueryPay() throws IOException {
        // The file is accepted (RESULTCODE 2): the payments stay SUBMITED and are handed to the pay-off query.
        Example.Run run = run("queryPay", "cib-salarynew-query.json", "QUERYACCEPTTRNRQ");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(run));
        // The class name is compared as a string, so moving or renaming SalaryQueryPayOffImpl
        // breaks this test.
        assertEquals("kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryQueryPayOffImpl",
                JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0).getQueryImplClassName());
        assertTrue(run.received.get(0).contains("<CLIENTREF>CIS0101</CLIENTREF>"));
    }

    @Test
    void newSalaryPayOffQueryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-salarynew-payoff.json", "QUERYASYNPAYOFFTRANTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        assertEquals("收款账户已冻结", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(1).getBankMsg());
        // The pay-off query is paged, and the first request asks for page 1 through the RQBODY
        // attribute.
        assertTrue(run.received.get(0).contains("<RQBODY PAGE=\"1\">") && run.received.get(0).contains("<CLIENTREF>CIS0101</CLIENTREF>"));
    }

    @Test
    void linkPay() throws IOException {
        // LinkPaymentImpl is a plain IPay (not INativeLinkPayable), so linked payments go through pay, one a request.
        Example.Run run = run("pay", "cib-linkpay.json", "XPMTTRNRQ");
        // The first request goes with INTERBANK and LOCAL set to Y and TRNAMT 20000.00; the second
        // names a payee account and a BANKNUM of its own.
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(run));
        assertTrue(run.received.get(0).contains("<ACCTTO INTERBANK=\"Y\" LOCAL=\"Y\">") && run.received.get(0).contains("<TRNAMT>20000.00</TRNAMT>"));
        assertTrue(run.received.get(1).contains("<ACCTID>117010100100099999</ACCTID>") && run.received.get(1).contains("<BANKNUM>103391000017</BANKNUM>"));
    }

    @Test
    void linkQueryPay() throws IOException {
        Example.Run run = run("queryPay", "cib-linkpay-query.json", "XPMTTRNRQ");
        assertEquals(List.of("SUCCESS", "FAIL"), states(run));
        // The second query asks by TRNUID CIL0112 and must not resend the XMPTRQ payment body.
        assertTrue(run.received.get(1).contains("<TRNUID>CIL0112</TRNUID>") && !run.received.get(1).contains("<XMPTRQ>"));
    }
}
