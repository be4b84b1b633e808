/*
 * Runs each CMBC_DC job through Example.run with a JSON input from input/, then asserts on both
 * sides of the exchange: the XML messages the bank received (run.received, in sending order) and
 * the parsed result or error. The private run helper is the entry point for every test. It checks
 * each outgoing message for the expected transaction code and the login head before any
 * test-specific assertion runs. Tests then read the typed result through JobsTestBase.result, and
 * reduce payment responses to their ordered list of state names through states.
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

import org.junit.jupiter.api.Test;

/**
 * Each job of CMBC_DC (012_dc, XML over HTTP in GBK) run the way the example runs it, against the
 * bank front stand-in answering with the cmbc-* replies in input/.
 */
class CmbcJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its trnCode and the login's clientId/userId/userPswd in the head. */
    private static Example.Run run(String job, String input, String trnCode) throws IOException {
        // The input path is relative, so it resolves against the process working directory as
        // input/<name>.
        Example.Run run = Example.run("CMBC_DC", job, Paths.get("input", input));
        // An empty received list skips this loop, so the helper itself asserts nothing when no
        // message was sent.
        for (String message : run.received) {
            // All whitespace is stripped before the head check, so the three login elements match
            // however they are indented or wrapped. The trnCode is matched on the raw text as a
            // double-quoted attribute. The message is the failure text, so a mismatch prints what
            // was actually sent.
            assertTrue(message.contains("trnCode=\"" + trnCode + "\"")
                    && message.replaceAll("\\s", "").contains("<clientId>2200012345</clientId><userId>op01</userId><userPswd>pw8888</userPswd>"), message);
        }
        // Callers get the run back to make their own assertions on received and on the result or
        // error.
        return run;
    }

    @Test
    void balance() throws IOException {
        // The input lists two accounts; received.get(1) below expects a second qryBalNew carrying
        // the second account number.
        Example.Run run = run("dispatchBalance", "cmbc-balance.json", "qryBalNew");
        // The explicit type witness is needed because the generic result call is chained straight
        // into getBody(), which leaves Java no target type to infer from.
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // BigDecimal.equals also compares scale, so the parsed balance must keep two decimals; a
        // value of 93000.0 would fail here.
        assertEquals(new BigDecimal("93000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("17200.30"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<acntNo>600123457</acntNo>"));
    }

    @Test
    void balanceError() throws IOException {
        // This runs the single "balance" job rather than dispatchBalance, and the failure is
        // expected in run.error instead of a result.
        Example.Run run = run("balance", "cmbc-balance-error.json", "qryBalNew");
        // Only the tail is checked, so any prefix put before the bank's code and text does not
        // matter.
        assertTrue(run.error.getMessage().endsWith("查询余额失败:E1101,账户状态异常"), run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        // The job is the same as in balance(); only the input differs, yet the transaction sent is
        // qryHistoryBal. The input alone therefore selects the history query.
        Example.Run run = run("dispatchBalance", "cmbc-hisbalance.json", "qryHistoryBal");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("88000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("16000.00"), balances.get(1).getCurrentBalance());
        // The query date is taken from the input and sent in the first message.
        assertTrue(run.received.get(0).contains("<qryDate>2024-06-03</qryDate>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "cmbc-detail.json", "detailLoad");
        // Amounts land on the debit or credit side per record; record 0 is a debit and record 1 a
        // credit.
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        // The counterparty name must survive the GBK round trip unchanged.
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        assertEquals("2024-06-05T14:12", details.get(1).getTransTime().toString());
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "cmbc-hisdetail.json", "detailLoad");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // The list is compared in order, so the job must keep the bank's record order.
        assertEquals(List.of("3100240601000000011", "3100240603000000012"),
                details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The first request carries the date range and starts at record 1.
        assertTrue(run.received.get(0).contains("<dateFrom>2024-06-01</dateFrom><dateTo>2024-06-03</dateTo><startNo>1</startNo>"));
    }

    @Test
    void batchPay() throws IOException {
        // Two payments go out in one batchXfer message, and each row is expected back as SUBMITED.
        Example.Run run = run("pay", "cmbc-pay.json", "batchXfer");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String message = run.received.get(0);
        // The totals cover both rows: totalRow counts them, and totalAmt is their sum.
        assertTrue(message.contains("<totalRow>2</totalRow>") && message.contains("<totalAmt>3450.00</totalAmt>"), message);
        // Rows are joined by '^', and the last row closes fileContent. With totalAmt 3450.00 and
        // this row at 450.00, the first row carries 3000.00.
        assertTrue(message.contains("^0|CMBD0002|||0|600987002|北京物流有限公司|||运费|0||||450.00</fileContent>"), message);
    }

    @Test
    void batchPayRefused() throws IOException {
        // The busy reply refuses the whole batch.
        Example.Run run = run("pay", "cmbc-pay-busy.json", "batchXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("FAIL", "FAIL"), states(response));
        // Both rows become FAIL rather than UNKNOWN, and the bank's refusal code is kept in
        // bankStatus.
        assertEquals("b2e.operate.too.frequently", response.getPaymentInfos().get(0).getBankStatus());
    }

    @Test
    void batchQuery() throws IOException {
        // The query uses qryBatchXfer, the batch counterpart of batchXfer.
        Example.Run run = run("queryPay", "cmbc-querypay.json", "qryBatchXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // The raw status "2" is kept in bankStatus while the mapped state is FAIL.
        assertEquals("2", response.getPaymentInfos().get(1).getBankStatus());
        // The query is keyed by the first payment's insId.
        assertTrue(run.received.get(0).contains("<insId>CMBB0001</insId>"));
    }

    @Test
    void salary() throws IOException {
        // Salary is sent as batchCostReimb, one message for both rows.
        Example.Run run = run("pay", "cmbc-salary.json", "batchCostReimb");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String message = run.received.get(0);
        // Each row is account|name|usage|amount|insId, and rows are joined by '^'.
        assertTrue(message.contains("<fileContent>6226000021|张三|6月工资|8000.00|CMBS0021^6226000022|李四|6月工资|6500.50|CMBS0022</fileContent>"), message);
        // The Usage element is capitalised, unlike the other elements checked in this file.
        assertTrue(message.contains("<Usage>4111</Usage>"), message);
    }

    @Test
    void salaryQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-salary-query.json", "qryBatchCostReimb");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // Status "20" maps to FAIL for this query, where "2" did for qryBatchXfer.
        assertEquals("20", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<insId>CMBS0021</insId>"));
    }

    @Test
    void allocationDown() throws IOException {
        // Xfer sends one message per payment, so received.get(1) below holds the second payment.
        Example.Run run = run("pay", "cmbc-xfer.json", "Xfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        // Each payment gets its own reply, so the second can fail with W3076 while the first stays
        // SUBMITED.
        assertEquals("W3076", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<acntToName>天津分公司</acntToName>"), run.received.get(1));
    }

    @Test
    void allocationDownQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-xfer-query.json", "qryXfer");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insId>CMBA0032</insId>"));
    }

    @Test
    void allocationUp() throws IOException {
        // In this reply, E9999 leaves the second payment UNKNOWN rather than FAIL.
        Example.Run run = run("pay", "cmbc-transup.json", "EnXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("E9999", response.getPaymentInfos().get(1).getBankStatus());
        // The amount is sent with two decimals.
        assertTrue(run.received.get(0).contains("<amount>30000.00</amount>"));
    }

    @Test
    void costReimb() throws IOException {
        Example.Run run = run("pay", "cmbc-costreimb.json", "CostReimb");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("10109", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<acntToName>赵六</acntToName>"));
    }

    @Test
    void costReimbQuery() throws IOException {
        // Cost reimbursements are queried with qryXfer, the same code as several other
        // single-payment jobs.
        Example.Run run = run("queryPay", "cmbc-costreimb-query.json", "qryXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("E1602", response.getPaymentInfos().get(1).getBankStatus());
    }

    @Test
    void companyPay() throws IOException {
        // A company payment also goes out as Xfer, one message per payment. E8001 maps to UNKNOWN
        // here.
        Example.Run run = run("pay", "cmbc-pay-company.json", "Xfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("E8001", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<acntToNo>600987005</acntToNo>"), run.received.get(0));
    }

    @Test
    void salaryNew() throws IOException {
        Example.Run run = run("pay", "cmbc-salary-new.json", "batchCostReimbNew");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // A row of the new salary format begins with the insId and repeats it later in the row.
        assertTrue(run.received.get(0).contains("<fileContent>CMBN0071|6226000021|张三|6月工资|0||||CMBN0071|"), run.received.get(0));
    }

    @Test
    void salaryNewQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-salary-new-query.json", "qryBatchCostReimbNew");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // As with batchCostReimb, status "20" maps to FAIL.
        assertEquals("20", response.getPaymentInfos().get(1).getBankStatus());
    }

    @Test
    void onlinePay() throws IOException {
        // Online payments use TransferXfer.
        Example.Run run = run("pay", "cmbc-online.json", "TransferXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        // The bank status may be a dotted text key rather than a short code.
        assertEquals("validation.usage.for.transfer.error", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<acntToNo>600987002</acntToNo>"), run.received.get(1));
    }

    @Test
    void virtualPay() throws IOException {
        // The first payment's state is expected to be SUCCESS straight from the pay job, not
        // SUBMITED.
        Example.Run run = run("pay", "cmbc-virtual.json", "B2EVirtualAcctTransToEntAcct");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(response));
        assertEquals("E3301", response.getPaymentInfos().get(1).getBankStatus());
        // The payer account is sent with its hyphenated suffix intact.
        assertTrue(run.received.get(0).contains("<PayerAcNo>600123458-000011</PayerAcNo>"), run.received.get(0));
    }

    @Test
    void subAccountPay() throws IOException {
        Example.Run run = run("pay", "cmbc-sub.json", "CostReimbGroup");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        // The explain element joins a code and the purpose text with '|'.
        assertTrue(run.received.get(0).contains("<explain>311|差旅费</explain>"), run.received.get(0));
    }

    @Test
    void allocationUpQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-transup-query.json", "qryXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("2", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<insId>CMBA0042</insId>"));
    }

    @Test
    void subAccountQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-sub-query.json", "qryXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // The failure reason is read from bankMsg here, not bankStatus.
        assertEquals("E收款账户已销户", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(0).contains("<insId>CMBU0101</insId>"));
    }

    @Test
    void onlineQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-online-query.json", "qryXfer");
        // The first payment is expected to stay SUBMITED, while the second reports SUCCESS.
        assertEquals(List.of("SUBMITED", "SUCCESS"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insId>CMBO0084</insId>"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "cmbc-individual.json", "Xfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("E1201", response.getPaymentInfos().get(1).getBankStatus());
        // localflag on: the payee bank named in shanghaisamecity.xml takes its clearing bank's code and name.
        assertTrue(run.received.get(0).contains("<localFlag>5</localFlag>") && run.received.get(0)
                .replaceAll("\\s", "").contains("<bankCode>102100099996</bankCode><bankName>中国工商银行</bankName>"), run.received.get(0));
        // The second payment goes out with localFlag 2 and keeps its own payee bank code, without
        // the clearing-bank substitution applied to the first.
        assertTrue(run.received.get(1).contains("<localFlag>2</localFlag>") && run.received.get(1).contains("<bankCode>313331000014</bankCode>"));
    }

    @Test
    void individualQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-individual-query.json", "qryXfer");
        // The second payment is expected to still be SUBMITED after the query.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insId>CMBI0112</insId>"));
    }

    @Test
    void virtualBatchPay() throws IOException {
        Example.Run run = run("pay", "cmbc-virtual-batch.json", "B2EVirtualBatchXfer");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String message = run.received.get(0);
        // totalAmt 3330.50 with the last row at 730.50 means the first row carries 2600.00.
        assertTrue(message.contains("<totalRow>2</totalRow>") && message.contains("<totalAmt>3330.50</totalAmt>"), message);
        // Rows are again joined by '^'. This row holds the payee bank code and name alongside the
        // account and amount.
        assertTrue(message.contains("^6|CMBV0122|0|6228000122|天津咨询有限公司|1|103110000017|中国农业银行天津分行|服务费|730.50</fileContent>"), message);
    }

    @Test
    void virtualBatchQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-virtual-batch-query.json", "QryB2EVirtualBatchXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("2", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<insId>CMBV0120</insId>"));
    }

    @Test
    void linkPay() throws IOException {
        // linkPay is its own job and sends topXfer.
        Example.Run run = run("linkPay", "cmbc-link.json", "topXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("W3076", response.getPaymentInfos().get(1).getBankStatus());
        // Whitespace is removed before matching, so the account name is compared with its spaces
        // gone.
        assertTrue(run.received.get(0).replaceAll("\\s", "").contains("<topAcntNo>600123460</topAcntNo><topAcntName>ExampleTradingCo.Branch</topAcntName>"), run.received.get(0));
        // The second payment goes out with localFlag 2 and its own bank code.
        assertTrue(run.received.get(1).contains("<localFlag>2</localFlag>") && run.received.get(1).contains("<bankCode>103121000018</bankCode>"), run.received.get(1));
    }

    @Test
    void linkQuery() throws IOException {
        Example.Run run = run("queryPay", "cmbc-link-query.json", "qryXfer");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        // The failure reason comes back in bankMsg as the bank's text.
        assertEquals("E收款账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // The query of the second payment is keyed by its own insId.
        assertTrue(run.received.get(1).contains("<insId>CMBL0132</insId>"));
    }
}
