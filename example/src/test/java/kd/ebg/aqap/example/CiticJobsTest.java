/*
 * Runs each supported job for one bank code through Example.run, using a reply file from input/,
 * and checks both the parsed response and the raw messages the bank side received. Every test goes
 * through the private run helper, which checks the action and the login username on each received
 * message before the test looks at the results. Only payRefusedByCheck calls Example.run directly,
 * because it expects no messages at all. Results come from the inherited result and states
 * helpers, and the tests read them by index, so they depend on the order of the returned lists.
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
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of CITIC_DC (011_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the citic-* replies in input/.
 */
class CiticJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its action (one of a|b) and the login's username. */
    private static Example.Run run(String job, String input, String actions) throws IOException {
        // The bank code is fixed here, so each test chooses only the job name and the reply file.
        Example.Run run = Example.run("CITIC_DC", job, Paths.get("input", input));
        // This loop passes without checking anything when no message was received, so tests that
        // need a message also assert on received.get(n) or on its size.
        for (String message : run.received) {
            // (?s) lets the dot match newlines, so the two tags may sit on different lines. The
            // actions string goes into the regex unescaped, which is why a caller can pass an
            // alternation such as CMMANSWP|CMDWNSWP. The action tag must come before the userName
            // tag in the text, because the pattern puts them in that order.
            assertTrue(message.matches("(?s).*<action>(" + actions + ")</action>.*<userName>ZXU0001</userName>.*"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // Indexes 0 and 1 rely on the balances coming back in reply order, and both accounts are
        // covered by one request.
        Example.Run run = run("balance", "citic-balance.json", "DLBALQRY");
        EBBankBalanceResponse response = result(run);
        assertEquals(new BigDecimal("148000.00"), response.getBalances().get(0).getAvailableBalance());
        assertEquals(new BigDecimal("6600.60"), response.getBalances().get(1).getCurrentBalance());
        // A single DLBALQRY serves every account in the input; a second message here fails the
        // test.
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<accountNo>7311010182600000102</accountNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "citic-balance-error.json", "DLBALQRY");
        // The account number, the bank's error code and the bank's text all end up in the
        // exception message, so this assertion depends on the job's message wording as well as on
        // the reply.
        assertEquals("中信银行账号7311010182600000101balance失败 ,银行返回 :ED12002 用户不存在", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "citic-hisbalance.json", "DLHBLQRY");
        EBBankBalanceResponse response = result(run);
        assertEquals(new BigDecimal("141500.50"), response.getBalances().get(1).getCurrentBalance());
        // The expected string has no seconds part, which is how a time of exactly midnight prints.
        assertEquals("2024-06-02T00:00", response.getBalances().get(1).getBalanceDateTime().toString());
        // The request sends its start date as eight digits with no separators.
        assertTrue(run.received.get(0).contains("<startDate>20240601</startDate>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "citic-detail.json", "DLTRNALL");
        // The explicit type witness is needed because result infers its return type from the
        // target, and calling getDetails() on the result leaves no target to infer from.
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // Paging through the details starts at record 1, not 0.
        assertTrue(run.received.get(0).contains("<startRecord>1</startRecord>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "citic-hisdetail.json", "DLTRNALL");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Mapping the details to bank detail numbers checks their count and their order in one
        // assertion.
        assertEquals(List.of("ZH0001", "ZH0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("820.00"), details.get(1).getCreditAmount());
        assertTrue(run.received.get(0).contains("<endDate>20240602</endDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "citic-pay.json", "DLINTTRN");
        // Both payments go out in one DLINTTRN message, as the size check shows, and each comes
        // back SUBMITED.
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        assertEquals(1, run.received.size());
        assertTrue(run.received.get(0).contains("<recOpenBankCode>103290000017</recOpenBankCode>") && run.received.get(0).contains("<payFlg>0</payFlg>"));
    }

    @Test
    void payFail() throws IOException {
        Example.Run run = run("pay", "citic-pay-fail.json", "DLINTTRN");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("FAIL", "FAIL"), states(response));
        // bankStatus keeps the bank's own return code, separately from the FAIL state it was
        // mapped to.
        assertEquals("ED02310", response.getPaymentInfos().get(0).getBankStatus());
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "citic-querypay.json", "DLCIDSTT");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // bankMsg joins the bank's code and its text with a comma.
        assertEquals("ED02301,收款账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // The second query message carries the second payment's client ID and the action that
        // payment was submitted under.
        assertTrue(run.received.get(1).contains("<clientID>ZXP22</clientID>") && run.received.get(1).contains("<type>DLINTTRN</type>"));
    }

    @Test
    void salary() throws IOException {
        // Salary payments go through the same pay job; the DLSALIMP action follows from the input,
        // not from the job name.
        Example.Run run = run("pay", "citic-salary.json", "DLSALIMP");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The batch total and an employee name are both in the first message, so the whole batch
        // is sent together.
        assertTrue(run.received.get(0).contains("<totalAmount>10000.50</totalAmount>") && run.received.get(0).contains("<employeeName>李四</employeeName>"));
    }

    @Test
    void salaryQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-salary-query.json", "DLSALDET");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<clientID>ZXS4</clientID>"));
    }

    @Test
    void allocation() throws IOException {
        // Allocation uses two actions, so the pattern is an alternation; the first message uses
        // CMMANSWP and the second CMDWNSWP.
        Example.Run run = run("pay", "citic-allocation.json", "CMMANSWP|CMDWNSWP");
        // One SUBMITED and one FAIL show that states are set for each payment, not for the batch
        // as a whole.
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        assertTrue(run.received.get(0).contains("<action>CMMANSWP</action>") && run.received.get(0).contains("<conAccountNo>7311010182600009999</conAccountNo>"));
        assertTrue(run.received.get(1).contains("<action>CMDWNSWP</action>") && run.received.get(1).contains("<accountNo>7311010182600000102</accountNo>"));
    }

    @Test
    void allocationQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-allocation-query.json", "DLCIDSTT");
        // The second payment's status maps to SUBMITED, not SUCCESS, from the reply given for it.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<type>CMDWNSWP</type>"));
    }

    @Test
    void income() throws IOException {
        Example.Run run = run("pay", "citic-income.json", "DLAGESUB");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // At least two messages go out for this input, and the second carries payType 02 together
        // with the payer account.
        assertTrue(run.received.get(1).contains("<payType>02</payType>") && run.received.get(1).contains("<payAccNo>6222000077</payAccNo>"));
    }

    @Test
    void incomeQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-income-query.json", "DLAGEDET");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("付款方拒绝", response.getPaymentInfos().get(1).getBankMsg());
    }

    @Test
    void cashPoolBalance() throws IOException {
        Example.Run run = run("balance", "citic-balance-cashpool.json", "CMMACQRY");
        EBBankBalanceResponse response = result(run);
        // Current and available balances differ here, which shows that each is read from its own
        // field.
        assertEquals(new BigDecimal("880000.00"), response.getBalances().get(0).getCurrentBalance());
        assertEquals(new BigDecimal("120000.00"), response.getBalances().get(0).getAvailableBalance());
    }

    @Test
    void fixedBalance() throws IOException {
        // Fixed balances are queried with their own action, and the request names the account.
        Example.Run run = run("balance", "citic-balance-fixed.json", "DLFNDQRY");
        assertEquals(new BigDecimal("1250000.50"), JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0).getCurrentBalance());
        assertTrue(run.received.get(0).contains("<accountNo>7311010182600000301</accountNo>"));
    }

    @Test
    void companyPay() throws IOException {
        Example.Run run = run("pay", "citic-company.json", "DLOUTTRN");
        // The second payment ends as UNKNOWN, not FAIL, from the reply given for it.
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(result(run)));
        assertTrue(run.received.get(0).contains("<recOpenBankCode>102100099996</recOpenBankCode>") && run.received.get(0).contains("<citicbankFlag>1</citicbankFlag>"));
        // One abstract only: the one built for the bank (with the KD flag when that setting is on).
        assertEquals(1, run.received.get(0).split("<abstract>", -1).length - 1);
    }

    @Test
    void companyQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-company-query.json", "DLCIDSTT");
        // This is the same DLCIDSTT query as queryPay; the type tag shows which action the payment
        // was sent with.
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<clientID>ZXP42</clientID>") && run.received.get(1).contains("<type>DLOUTTRN</type>"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "citic-individual.json", "DLOTHSUB");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The batch total and a recipient name are in the first message.
        assertTrue(run.received.get(0).contains("<totalAmount>1450.50</totalAmount>") && run.received.get(0).contains("<recAccountName>赵六</recAccountName>"));
    }

    @Test
    void individualQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-individual-query.json", "DLOTHDET");
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(0).contains("<clientID>ZXD6</clientID>"));
    }

    @Test
    void innerPay() throws IOException {
        Example.Run run = run("pay", "citic-inner.json", "DLINETRN");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The second message names the receiving account of an internal transfer.
        assertTrue(run.received.get(1).contains("<recAccountNo>7311010182600015501</recAccountNo>"));
    }

    @Test
    void innerQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-inner-query.json", "DLCIDSTT");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<type>DLINETRN</type>"));
    }

    @Test
    void unionSalary() throws IOException {
        Example.Run run = run("pay", "citic-salary-union.json", "DLUPRSUB");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // The field1 value begins with the batch client ID ZXU3.
        assertTrue(run.received.get(0).contains("<clientID>ZXU3</clientID>") && run.received.get(0).contains("<field1>ZXU302</field1>"));
    }

    @Test
    void unionSalaryQuery() throws IOException {
        Example.Run run = run("queryPay", "citic-salary-union-query.json", "DLUPRDET");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
    }

    @Test
    void singleIndividualPay() throws IOException {
        // citicb_dc_isIndividualSinglePay: the pretreatment names SinglePaymentImpl, one DLOTHSUB per payment.
        Example.Run run = run("pay", "citic-single.json", "DLOTHSUB");
        // One SUBMITED and one FAIL, coming from two separate messages, show that each payment
        // takes its outcome from its own reply.
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        assertEquals(2, run.received.size());
        // implClassName records which implementation handled the payment, so it shows that the
        // single-pay setting switched it.
        assertEquals("kd.ebg.aqap.banks.citic.dc.services.payment.individual.SinglePaymentImpl", JobsTestBase.<EBBankPayResponse>result(run).getPaymentInfos().get(0).getImplClassName());
        assertTrue(run.received.get(1).contains("<clientID>ZXS62</clientID>") && run.received.get(1).contains("<totalAmount>650.50</totalAmount>"));
    }

    @Test
    void payRefusedByCheck() throws IOException {
        // CiticCheck runs before pay: the second payment's explanation is over the bank's 102 bytes, so nothing is sent.
        Example.Run run = Example.run("CITIC_DC", "pay", Paths.get("input", "citic-check.json"));
        // The check's message comes back as the run's error instead of a response.
        assertEquals("摘要长度过长，请重新输入", run.error.getMessage());
        // The empty list shows that the job stopped before sending anything. The run helper is
        // bypassed because its loop would check nothing here.
        assertEquals(List.of(), run.received);
    }
}
