/*
 * Runs each BJB_DC job through Example.run and checks the result together with the messages the
 * bank front recorded in run.received. The private run helper requires a login in every run: the
 * login XML, with userID and userPWD, goes to the signing service, and the signed form then goes
 * to the bank. Message indices in the tests count these login messages. In balance and query runs,
 * indices 0 and 1 are the login and the job's own requests start at index 2. In payment runs, the
 * package to sign comes first.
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
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of BJB_DC (004_dc, form-encoded XML over HTTP in GB18030) run the way the example runs
 * it, against the bank front stand-in answering with the bjb-* replies in input/. The same front
 * stands in for the signing service (signPort "front"): each job first logs in (the login XML,
 * with the login's userID and userPWD, goes to the signing service, then netType=3&reqData=the
 * signature), and payments are signed too.
 */
class BjbJobsTest extends JobsTestBase {

    /** Runs the job and checks the login the bank received: the login's fields, signed, then sent. */
    private static Example.Run run(String job, String input) throws IOException {
        // The received list holds both the plain XML sent for signing and the form-encoded posts
        // sent to the bank.
        Example.Run run = Example.run("BJB_DC", job, Paths.get("input", input));
        // orElseThrow fails the test if no message held the login operation.
        String login = run.received.stream().filter(m -> m.contains("CebankUserLogonOp")).findFirst().orElseThrow();
        assertTrue(login.contains("<userID>BJBU0001</userID>") && login.contains("<userPWD>123456</userPWD>"), login);
        // The signed login must appear as an exact form body, with the signature URL-encoded.
        assertTrue(run.received.contains("netType=3&reqData=SIGNED%2BDATA%3D%3D"));
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("balance", "bjb-balance.json");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        assertEquals(new BigDecimal("1250000.00"), balances.get(0).getCurrentBalance());
        assertEquals("01090300000002", balances.get(1).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("36800.50"), balances.get(1).getAvailableBalance());
        // Index 2 follows the two login messages.
        String query = run.received.get(2);
        assertTrue(query.startsWith("opName=CebankQueryAllBalanceOp&reqData="), query);
        // queryNum matches the number of accounts in one query, so both accounts go out in a
        // single request.
        assertTrue(query.contains("<queryNum>2</queryNum>") && query.contains("<accountNo>01090300000002</accountNo>"), query);
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "bjb-balance-error.json");
        // The error text is compared whole, with the bank code and message in brackets.
        assertEquals("余额查询失败，银行返回码:[E1001],错误信息：[账号不存在]", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "bjb-detail.json");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("2024-06-03T09:30:05", details.get(0).getTransTime().toString());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("CNY", details.get(1).getCurrency());
        // The current-day detail uses its own operation name, which is carried in the opName form
        // field.
        assertTrue(run.received.get(2).startsWith("opName=CebankQryCurDetailAddWLOp&reqData="));
        assertTrue(run.received.get(2).contains("<accountNo>01090300000001</accountNo>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "bjb-hisdetail.json");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Detail numbers keep the order of the reply.
        assertEquals(List.of("20240601000201", "20240602000202", "20240603000203"),
                details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("中国工商银行", details.get(1).getOppBankName());
        // History dates go out as yyyyMMdd.
        assertTrue(run.received.get(2).contains("<beginDate>20240601</beginDate>") && run.received.get(2).contains("<endDate>20240603</endDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "bjb-pay.json");
        EBBankPayResponse response = result(run);
        // A payment the bank rejects at once becomes FAIL and keeps the bank's text.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // Each payment is its own package: its XML goes to the signing service, then the signature to the bank.
        assertTrue(run.received.get(0).contains("<serialNo>BJP0001</serialNo>") && run.received.get(0).contains("<transFlag>0</transFlag>"));
        // The second payment's XML sits at index 4. In appointPay the signed package sits at index
        // 3, so each payment here takes four messages.
        assertTrue(run.received.get(4).contains("<serialNo>BJP0002</serialNo>") && run.received.get(4).contains("<recAcct>6228000012</recAcct>"));
        // The signed package travels as the form field reqData under the payment's opName.
        assertEquals("opName=CebankPayWithPrecontractOp&reqData=SIGNED%2BDATA%3D%3D", run.received.get(7));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "bjb-querypay.json");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("账户余额不足", response.getPaymentInfos().get(1).getBankMsg());
        // Index 3 is the second payment's query, after the two login messages and the first query.
        assertTrue(run.received.get(3).contains("<orderSerialNo>BJP0022</orderSerialNo>"));
    }

    @Test
    void collectionAccountBalance() throws IOException {
        Example.Run run = run("balance", "bjb-collect-balance.json");
        BalanceInfo balance = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0);
        assertEquals(new BigDecimal("2600000.00"), balance.getCurrentBalance());
        assertEquals(new BigDecimal("2550000.00"), balance.getAvailableBalance());
        // This operation also fills the previous day's available balance.
        assertEquals(new BigDecimal("2400000.00"), balance.getLastDayAvlBalance());
        // A collection account is queried with CebankQueryAvailableBalanceOp, not with the
        // all-balance operation used by balance.
        assertTrue(run.received.get(2).startsWith("opName=CebankQueryAvailableBalanceOp&reqData="));
        assertTrue(run.received.get(2).contains("<accountNo>01090300000008</accountNo>"));
    }

    @Test
    void salary() throws IOException {
        Example.Run run = run("pay", "bjb-salary.json");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String batch = run.received.get(0);
        // The whole salary batch goes as one package named by paySalaryNo.
        assertTrue(batch.contains("<opName>CebankGZBatchPayNewOp</opName>") && batch.contains("<paySalaryNo>DW0001</paySalaryNo>"), batch);
        // Order numbers are the batch number, a dash and the entry's position, so the second entry
        // is BJS0031-2.
        assertTrue(batch.contains("<totalNum>2</totalNum>") && batch.contains("<orderNo>BJS0031-2</orderNo>"), batch);
    }

    @Test
    void cashPoolSalaryFailed() throws IOException {
        Example.Run run = run("pay", "bjb-salary-pool.json");
        EBBankPayResponse response = result(run);
        // A rejected batch fails every entry with the same bank message.
        assertEquals(List.of("FAIL", "FAIL"), states(response));
        assertEquals("代理单位编码不存在", response.getPaymentInfos().get(0).getBankMsg());
        // Cash-pool salary uses the JC variant of the batch operation.
        assertTrue(run.received.get(0).contains("<opName>CebankGZBatchPayNewJCOp</opName>") && run.received.get(0).contains("<paySalaryNo>DW0002</paySalaryNo>"));
    }

    @Test
    void appointPay() throws IOException {
        Example.Run run = run("pay", "bjb-appoint.json");
        assertEquals(List.of("SUBMITED"), states(result(run)));
        String pay = run.received.get(0);
        // The payment XML sent for signing carries the payee city.
        assertTrue(pay.contains("<opName>CebankPayWithNewPrecontractOp</opName>") && pay.contains("<recCity>天津</recCity>"), pay);
        // The signed package is message 3, after the payment XML and the two login messages.
        assertEquals("opName=CebankPayWithNewPrecontractOp&reqData=SIGNED%2BDATA%3D%3D", run.received.get(3));
    }

    @Test
    void salaryQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bjb-salary-query.json");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // The salary query uses its own operation and names the batch by batchSerialNo.
        assertTrue(run.received.get(2).startsWith("opName=CebankQryGZBatchDetailNewOp&reqData="));
        assertTrue(run.received.get(2).contains("<batchSerialNo>BJS0031</batchSerialNo>"));
    }

    @Test
    void salaryQueryPayProcessing() throws IOException {
        // an entry the bank still processes (result 1) stays submitted, not failed
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run("queryPay", "bjb-salary-query-processing.json"))));
    }

    @Test
    void cashPoolSalaryQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bjb-salary-pool-query.json");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("FAIL", "FAIL"), states(response));
        // A revoked batch fails every entry, and index 0 carries the bank's text.
        assertEquals("批次已撤销", response.getPaymentInfos().get(0).getBankMsg());
        // Cash-pool queries use the JC variant of the detail query.
        assertTrue(run.received.get(2).startsWith("opName=CebankQryGZBatchDetailNewJCOp&reqData="));
    }
}
