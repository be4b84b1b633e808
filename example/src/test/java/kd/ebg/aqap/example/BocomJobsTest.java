/*
 * Runs each BOCOM_DC job through Example.run and checks the result together with the messages the
 * bank front recorded in run.received. The private run helper requires every message in a run to
 * carry one tr_code and the login's corp_no/user_no, so a job sending a second code fails. The
 * remaining checks look at individual fields of one message, including the "|"-joined list fields
 * of batch requests, where each value is followed by its own "|".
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
 * Each job of BOCOM_DC (006_dc, XML over HTTP in GBK, records as "|"-separated fields) run the way
 * the example runs it, against the bank front stand-in answering with the bocom-* replies in input/.
 */
class BocomJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's corp_no/user_no in the head. */
    private static Example.Run run(String job, String input, String trCode) throws IOException {
        Example.Run run = Example.run("BOCOM_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Without messages this loop checks nothing. Every test below expects at least one
            // message.
            assertTrue(message.contains("<tr_code>" + trCode + "</tr_code>") && message.contains("<corp_no>BC0100001</corp_no>")
                    && message.contains("<user_no>01111</user_no>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatch job sends one 310101 request per account, so message 1 names the second
        // account.
        Example.Run run = run("dispatchBalance", "bocom-balance.json", "310101");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("52000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("51000.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("8800.50"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<acno>310066771018000100002</acno>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "bocom-balance-error.json", "310101");
        // Only the end of the text is fixed here; the account part at the start is not checked.
        assertTrue(run.error.getMessage().endsWith("失败 ,银行返回 :1011 交易失败 账号不存在"), run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("dispatchBalance", "bocom-hisbalance.json", "310106");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // Six entries fit two accounts over the three days from 20240601 to 20240603, with the
        // second account's days at the end.
        assertEquals(6, balances.size());
        assertEquals(new BigDecimal("47820.00"), balances.get(1).getCurrentBalance());
        assertEquals("310066771018000100002", balances.get(5).getAccNo());
        assertEquals(new BigDecimal("8800.50"), balances.get(5).getCurrentBalance());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>") && run.received.get(0).contains("<endDate>20240603</endDate>"));
        // The history request names the account with an accNo tag, whereas the balance request
        // used acno.
        assertTrue(run.received.get(1).contains("<accNo>310066771018000100002</accNo>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "bocom-detail.json", "310201");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // The first record's amount is a debit and the second's a credit.
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("2024-06-03T09:30:05", details.get(0).getTransTime().toString());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        // The counterparty name comes from the record's fields.
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<acno>310066771018000100001</acno>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "bocom-hisdetail.json", "310301");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0000000001", "H0000000002", "H0000000003"),
                details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("交通银行上海分行", details.get(2).getOppBankName());
        // The history detail request uses start_date/end_date, in yyyyMMdd form.
        assertTrue(run.received.get(0).contains("<start_date>20240601</start_date>") && run.received.get(0).contains("<end_date>20240603</end_date>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "bocom-pay.json", "210201");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("交易失败 余额不足", response.getPaymentInfos().get(1).getBankMsg());
        // The first payment goes out with area_flag 0.
        assertTrue(run.received.get(0).contains("<rcv_bank_no>102290000011</rcv_bank_no>") && run.received.get(0).contains("<area_flag>0</area_flag>"));
        // The second payment goes out with bank_flag 1, and its cert_no is its payment number.
        assertTrue(run.received.get(1).contains("<cert_no>BCP0002</cert_no>") && run.received.get(1).contains("<bank_flag>1</bank_flag>"));
    }

    @Test
    void allocationPay() throws IOException {
        Example.Run run = run("pay", "bocom-allocation.json", "210202");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // Allocations set pay_flag per payment: 0 for the first and 1 for the second.
        assertTrue(run.received.get(0).contains("<pay_flag>0</pay_flag>") && run.received.get(0).contains("<cur_code>CNY</cur_code>"));
        assertTrue(run.received.get(1).contains("<pay_flag>1</pay_flag>") && run.received.get(1).contains("<rcv_acno>310066771018000100003</rcv_acno>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-querypay.json", "310204");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款人账号户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // One query per payment, so message 1 asks about the second payment.
        assertTrue(run.received.get(1).contains("<ogl_serial_no>BCP0022</ogl_serial_no>"));
    }

    @Test
    void authorizedPay() throws IOException {
        Example.Run run = run("pay", "bocom-authorized.json", "210205");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        // On failure the second authorized-payment request is printed, so its contents can be
        // seen.
        assertTrue(run.received.get(1).contains("<rcv_acno>6228000012</rcv_acno>"), run.received.get(1));
    }

    @Test
    void authorizedQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-authorized-query.json", "310204");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // The second authorized-payment query names BCP0022.
        assertTrue(run.received.get(1).contains("BCP0022"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "bocom-individual.json", "330003");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String batch = run.received.get(0);
        // sum_amt is written without a trailing zero (9200.5), unlike totalAmt in
        // otherBankBatchPay.
        assertTrue(batch.contains("<busi_no>BCPR0009</busi_no>") && batch.contains("<sum_amt>9200.5</sum_amt>"), batch);
        // Each entry in the batch carries its own payment number as busino.
        assertTrue(batch.contains("<busino>BCP0032</busino>"), batch);
    }

    @Test
    void individualQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-individual-query.json", "310200");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // Individual payments are queried by batch with 310200, using the batch serial number.
        assertEquals("账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<ogl_serial_no>BCB0031</ogl_serial_no>"));
    }

    @Test
    void fastPayRejected() throws IOException {
        Example.Run run = run("pay", "bocom-fast.json", "330009");
        EBBankPayResponse response = result(run);
        // Bank status 1062 leaves both entries UNKNOWN rather than FAIL.
        assertEquals(List.of("UNKNOWN", "UNKNOWN"), states(response));
        assertEquals("1062", response.getPaymentInfos().get(0).getBankStatus());
    }

    @Test
    void fastQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-fast-query.json", "310200");
        // An entry the bank has not finished with stays SUBMITED.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(0).contains("<ogl_serial_no>BCB0041</ogl_serial_no>"));
    }

    @Test
    void slowPay() throws IOException {
        Example.Run run = run("pay", "bocom-slow.json", "330010");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // Slow salary payments go out with 330010, naming each card_no.
        assertTrue(run.received.get(0).contains("<card_no>6222600011110002</card_no>"));
    }

    @Test
    void otherBankBatchPay() throws IOException {
        Example.Run run = run("pay", "bocom-batch.json", "210229");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String batch = run.received.get(0);
        // Each account in the list is followed by "|", so two accounts give "a|b|". totalAmt is
        // 9200.50, with two decimals.
        assertTrue(batch.contains("<recAccNo>6222600011110001|6222600011110002|</recAccNo>") && batch.contains("<totalAmt>9200.50</totalAmt>"), batch);
    }

    @Test
    void otherBankBatchQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-batch-query.json", "210230");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // The batch query uses 210230, with the batch number as dealNo.
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<dealNo>BCB0061</dealNo>"));
    }

    @Test
    void allocationQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-allocation-query.json", "310204");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // The second allocation's query carries its serial number BCP0042.
        assertTrue(run.received.get(1).contains("<ogl_serial_no>BCP0042</ogl_serial_no>"));
    }

    @Test
    void incomePay() throws IOException {
        Example.Run run = run("pay", "bocom-income.json", "210209");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String batch = run.received.get(0);
        // totalAmt is the sum of the tranAmt list: 3000.00 + 1250.50 = 4250.50.
        assertTrue(batch.contains("<payAccNo>310066771018000200001|310066771018000200002|</payAccNo>") && batch.contains("<totalAmt>4250.50</totalAmt>"), batch);
        // Contract numbers and amounts follow the same "|"-terminated layout as the account list,
        // one field per payment.
        assertTrue(batch.contains("<contractNo>HT0001|HT0002|</contractNo>") && batch.contains("<tranAmt>3000.00|1250.50|</tranAmt>"), batch);
    }

    @Test
    void incomeQueryPay() throws IOException {
        Example.Run run = run("queryPay", "bocom-income-query.json", "210210");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // pageSize equals the two entries asked for.
        assertTrue(run.received.get(0).contains("<dealNo>BC-0051</dealNo>") && run.received.get(0).contains("<pageSize>2</pageSize>"));
    }

    @Test
    void individualPayInTime() throws IOException {
        // Urgent same-bank salary in the direct model goes to the real-time 330002.
        Example.Run run = run("pay", "bocom-intime.json", "330002");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String batch = run.received.get(0);
        // Type S marks this batch, and sum_amt 10000.25 totals its entries.
        assertTrue(batch.contains("<type>S</type>") && batch.contains("<busi_no>BCPR0009</busi_no>") && batch.contains("<sum_amt>10000.25</sum_amt>"), batch);
    }

    @Test
    void batchBalance() throws IOException {
        Example.Run run = run("batchBalance", "bocom-batchbalance.json", "310101");
        EBBankBalanceResponse response = result(run);
        // The reply's second record maps to the second balance.
        assertEquals(new BigDecimal("8800.50"), response.getBalances().get(1).getCurrentBalance());
        // An account the bank reports as closed still gets an entry, with its error text set.
        assertEquals("账户已销户", response.getBalances().get(2).getError());
        // All accounts go in a single 310101 message.
        assertEquals(1, run.received.size());
        // That one message lists the first and the last account.
        assertTrue(run.received.get(0).contains("<acno>310066771018000100001</acno>") && run.received.get(0).contains("<acno>310066771018000100009</acno>"));
    }
}
