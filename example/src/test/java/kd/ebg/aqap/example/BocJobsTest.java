/*
 * Runs BOC_NET jobs through Example.run, where the first request of every run is the b2e0001
 * sign-on, so job requests start at index 1 of run.received. The run helper checks the sign-on,
 * the login fields in every head, and the job code and token in the first job request. deposits
 * does the same for current and fixed deposit jobs, but it also fixes the total number of requests
 * and checks the token on each one after the sign-on. details and depositStates read the deposit
 * result, while the other tests read pay, balance and detail results through JobsTestBase.result
 * and states.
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
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of BOC_NET (005_net, B2E XML over HTTP in UTF-8, after a sign-on b2e0001 that gives the
 * token) run the way the example runs it, against the bank front stand-in answering with the
 * boc-* replies in input/. The bank's 5-second spacing between calls makes these slow.
 */
class BocJobsTest extends JobsTestBase {

    /**
     * Runs the job and checks the messages: the sign-on with the login's password first, then the
     * job's code with the token it gave; each head has the login's termid/custid/cusopr.
     */
    private static Example.Run run(String job, String input, String trncod) throws IOException {
        Example.Run run = Example.run("BOC_NET", job, Paths.get("input", input));
        // The sign-on has to be received.get(0) and must carry the login's password; every later
        // request depends on the token it returns.
        assertTrue(run.received.get(0).contains("<trncod>b2e0001</trncod>") && run.received.get(0).contains("<oprpwd>boc-pass-01</oprpwd>"));
        // The head check includes the sign-on itself, so the login fields go into every message
        // the bank sees.
        for (String message : run.received) {
            assertTrue(message.contains("<termid>T0001</termid>") && message.contains("<custid>BC80001</custid>")
                    && message.contains("<cusopr>OP01</cusopr>"), message);
        }
        // Only the first job request is checked for the code and token here; tests check later
        // requests themselves.
        assertTrue(run.received.get(1).contains("<trncod>" + trncod + "</trncod>") && run.received.get(1).contains("<token>TKN20240603A</token>"));
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("balance", "boc-balance.json", "b2e0005");
        BalanceInfo balance = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0);
        assertEquals(new BigDecimal("125000.00"), balance.getCurrentBalance());
        assertEquals(new BigDecimal("124000.00"), balance.getAvailableBalance());
        // The previous day's available balance comes from a second job request, b2e0012, sent
        // after the b2e0005 balance query.
        assertEquals(new BigDecimal("120500.00"), balance.getLastDayAvlBalance());
        assertTrue(run.received.get(2).contains("<trncod>b2e0012</trncod>"), "yesterday's balance asked too");
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "boc-balance-error.json", "b2e0005");
        // The message is a fixed prefix followed by the bank's code and text from the reply, with
        // no separator between them.
        assertEquals("银行返回错误:1012账号不存在或未开通", run.error.getMessage());
    }

    /** An expired token (B107) leaves the cache: the next account's query signs on again. */
    @Test
    void expiredToken() throws IOException {
        Example.Run run = run("dispatchBalance", "boc-balance-token.json", "b2e0005");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        // The first account's B107 failure is kept as that account's balance error instead of
        // failing the whole run.
        assertTrue(balances.get(0).getError().contains("B107"));
        // The order runs sign-on, first query, then a new sign-on at index 2, because the expired
        // token was dropped before the second account's query.
        assertTrue(run.received.get(2).contains("<trncod>b2e0001</trncod>"));
        // The second account still gets its balance, using the token from the fresh sign-on.
        assertEquals(new BigDecimal("125000.00"), balances.get(1).getCurrentBalance());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "boc-hisbalance.json", "b2e0012");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        // Each day of the range gets one entry, stamped at 23:59:59 of that day.
        assertEquals(List.of("2024-06-01T23:59:59", "2024-06-02T23:59:59"),
                balances.stream().map(b -> b.getBalanceDateTime().toString()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("118000.00"), balances.get(1).getAvailableBalance());
        // The date range is sent as from and to tags in compact eight-digit form.
        assertTrue(run.received.get(1).contains("<from>20240601</from>") && run.received.get(1).contains("<to>20240602</to>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "boc-detail.json", "b2e0035");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1300.00"), details.get(0).getCreditAmount());
        assertEquals("天津客户有限公司", details.get(0).getOppAccName());
        // The current-day detail query sends type 2001, while the history query below sends 2002.
        assertTrue(run.received.get(1).contains("<type>2001</type>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "boc-hisdetail.json", "b2e0035");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("BV0601001", "BV0603002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("5200.00"), details.get(0).getDebitAmount());
        assertEquals("货款", details.get(0).getExplanation());
        // The first page starts at record 1.
        assertTrue(run.received.get(1).contains("<type>2002</type>") && run.received.get(1).contains("<begnum>1</begnum>"));
        // The second page starts at begnum 51, so a page holds 50 records: 1 + 50 = 51.
        assertTrue(run.received.get(2).contains("<begnum>51</begnum>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "boc-pay.json", "b2e0009");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // Two requests in all, the sign-on and one pay request, so both payments go in a single
        // message.
        assertEquals(2, run.received.size());
        assertTrue(run.received.get(1).contains("<insid>BCD0002</insid>") && run.received.get(1).contains("<priolv>1</priolv>"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "boc-pay-individual.json", "b2e0061");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The UNKNOWN payment keeps the bank's code as its bank status, while its state stays
        // undecided.
        assertEquals("1014", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<acttyp>119</acttyp>") && run.received.get(1).contains("<bocflag>0</bocflag>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-querypay.json", "b2e0007");
        // The query goes out as b2e0007, and one payment comes back SUCCESS while the other
        // remains SUBMITED.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insid>BCD0022</insid>"));
    }

    @Test
    void allocationPay() throws IOException {
        Example.Run run = run("pay", "boc-allocation.json", "b2e0019");
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(result(run)));
        String sent = run.received.get(1);
        // Both transfer type codes appear in one request, so the two payments are sent together
        // under the group ID GRP01.
        assertTrue(sent.contains("<trntyp>00</trntyp>") && sent.contains("<trntyp>01</trntyp>") && sent.contains("<grpidt>GRP01</grpidt>"));
        assertTrue(sent.contains("<toibkn>40303</toibkn>"), "same-bank payee region code from the payee's province");
    }

    @Test
    void allocationQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-allocation-query.json", "b2e0007");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insid>BCD0044</insid>"));
    }

    @Test
    void foreignCurrencyPay() throws IOException {
        Example.Run run = run("pay", "boc-fcurrency.json", "b2e0062");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款行行号不存在", response.getPaymentInfos().get(1).getBankMsg());
        // Three requests: the sign-on plus one for each of the two payments (1 + 2 = 3).
        assertEquals(3, run.received.size(), "one payment a message");
        assertTrue(run.received.get(1).contains("<orgcde>12345678-9</orgcde>") && run.received.get(1).contains("<feemode>SHA</feemode>")
                && run.received.get(1).contains("<trncur>USD</trncur>") && run.received.get(1).contains("<bedtyp>1</bedtyp>"));
        // The third request is the second payment's, and it carries the payee bank number.
        assertTrue(run.received.get(2).contains("<toibkn>102100099996</toibkn>"));
    }

    @Test
    void foreignCurrencyQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-fcurrency-query.json", "b2e0007");
        assertEquals(List.of("SUCCESS", "UNKNOWN"), states(result(run)));
        // The query is sent one payment at a time: the second payment's query is at index 2.
        assertTrue(run.received.get(2).contains("<insid>BCD0054</insid>"));
    }

    @Test
    void directPay() throws IOException {
        Example.Run run = run("pay", "boc-direct.json", "b2e0010");
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        // The payee ID sent comes from the configured protocol that matches this payer and payee
        // pair.
        assertTrue(run.received.get(1).contains("<payeeid>DP0001</payeeid>"), "protocol of the configured payer:payee pair");
    }

    @Test
    void directQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-direct-query.json", "b2e0007");
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
    }

    @Test
    void incomePay() throws IOException {
        Example.Run run = run("pay", "boc-income.json", "b2e0015");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String sent = run.received.get(1);
        assertTrue(sent.contains("<pybamt>505.50</pybamt>") && sent.contains("<crdtpy>6</crdtpy>") && sent.contains("<cntnum>CNT2024002</cntnum>"));
    }

    @Test
    void incomeQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-income-query.json", "b2e0007");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("付款人账户余额不足", response.getPaymentInfos().get(1).getBankMsg());
        // The query takes two steps: b2e0007 first, then b2e0032 at index 2 with the bank's batch
        // ID.
        assertTrue(run.received.get(2).contains("<trncod>b2e0032</trncod>") && run.received.get(2).contains("<obssid>OB0073</obssid>"));
    }

    @Test
    void individualQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-individual-query.json", "b2e0007");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insid>BCD0034</insid>"));
    }

    @Test
    void salaryPay() throws IOException {
        Example.Run run = run("pay", "boc-salary.json", "b2e0078");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String sent = run.received.get(1);
        // pybnum counts the payments in the message, 2 here, and pybamt is sent alongside it.
        assertTrue(sent.contains("<pybnum>2</pybnum>") && sent.contains("<pybamt>15950.50</pybamt>"));
        assertTrue(sent.contains("<toibkn>40600</toibkn>") && sent.contains("<toibkn>40303</toibkn>"), "region codes of Beijing and Shanghai");
    }

    @Test
    void salaryQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-salary-query.json", "b2e0007");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // As with income payments, b2e0007 is followed at index 2 by the salary detail query
        // b2e0079 with the bank's batch ID.
        assertTrue(run.received.get(2).contains("<trncod>b2e0079</trncod>") && run.received.get(2).contains("<obssid>OB0083</obssid>"));
    }

    @Test
    void salaryQueryPaySameAccountAndAmount() throws IOException {
        // two payments to one account for one amount: each bank row gives its own payment a state
        Example.Run run = run("queryPay", "boc-salary-query-same.json", "b2e0007");
        // The two payments share an account and an amount, so the expected SUCCESS then FAIL order
        // shows each bank row is matched to a different payment.
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
    }

    @Test
    void singleSalaryPay() throws IOException {
        Example.Run run = run("pay", "boc-salary-single.json", "b2e0078");
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(result(run)));
        // Three requests: the sign-on plus one for each payment, each with pybnum 1.
        assertEquals(3, run.received.size(), "one payment a message");
        assertTrue(run.received.get(2).contains("<insid>BCB0086</insid>") && run.received.get(2).contains("<pybnum>1</pybnum>"));
    }

    @Test
    void overseaPay() throws IOException {
        Example.Run run = run("pay", "boc-oversea.json", "b2e0200");
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        String sent = run.received.get(1);
        // The request carries the organization code, the payee bank's BIC and the country code
        // field.
        assertTrue(sent.contains("<ORG_CDE>91110000MA0001</ORG_CDE>") && sent.contains("<BED_BIC_57A>CITIUS33XXX</BED_BIC_57A>")
                && sent.contains("<COU_CDE>156</COU_CDE>"));
    }

    @Test
    void overseaPayToPayeeCountry() throws IOException {
        // a payee abroad is declared under its own country, not the payer's
        String sent = run("pay", "boc-oversea-country.json", "b2e0200").received.get(1);
        assertTrue(sent.contains("<TO_COUNTRY_59A>US</TO_COUNTRY_59A>") && sent.contains("<COU_CDE>840</COU_CDE>"), sent);
    }

    @Test
    void overseaQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-oversea-query.json", "b2e0204");
        EBBankPayResponse response = result(run);
        // The query code is b2e0204, not b2e0007, so the run helper expects it in the first job
        // request.
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款人名称与账号不符", response.getPaymentInfos().get(1).getBankMsg());
    }

    @Test
    void linkPay() throws IOException {
        Example.Run run = run("linkPay", "boc-linkpay.json", "b2e0017");
        assertEquals(List.of("SUBMITED", "FAIL"), states(result(run)));
        String sent = run.received.get(1);
        assertTrue(sent.contains("<fribkn>40600</fribkn>") && sent.contains("<actacn>4501000001</actacn>") && sent.contains("<mdibkn>41000</mdibkn>"),
                "parent and child accounts with their region codes");
    }

    @Test
    void linkQueryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-linkpay-query.json", "b2e0007");
        // The linked-account query uses b2e0007 and leaves the second payment SUBMITED.
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
    }

    @Test
    void batchBalance() throws IOException {
        Example.Run run = run("batchBalance", "boc-batchbalance.json", "b2e0005");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        assertEquals(List.of(new BigDecimal("125000.00"), new BigDecimal("36800.50")),
                balances.stream().map(BalanceInfo::getCurrentBalance).collect(Collectors.toList()));
        assertEquals(new BigDecimal("35200.00"), balances.get(1).getLastDayAvlBalance());
        // The second account is in the first job request, and the previous-day balances follow in
        // a b2e0012 request at index 2.
        assertTrue(run.received.get(1).contains("<actacn>4501000202</actacn>") && run.received.get(2).contains("<trncod>b2e0012</trncod>"));
    }

    @Test
    void hisBatchBalance() throws IOException {
        Example.Run run = run("hisBatchBalance", "boc-hisbatchbalance.json", "b2e0012");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        // Entries keep the reply's order, so one account can appear twice with another account
        // between.
        assertEquals(List.of("4501000101", "4501000202", "4501000101"),
                balances.stream().map(b -> b.getBankAcnt().getAccNo()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("30000.00"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<actacn>4501000202</actacn>") && run.received.get(1).contains("<to>20240602</to>"));
    }

    @Test
    void fixedBalance() throws IOException {
        // A fixed deposit balance is asked with b2e0130 instead of b2e0005, and still fills
        // current and available balances.
        Example.Run run = run("balance", "boc-balance-fixed.json", "b2e0130");
        BalanceInfo balance = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0);
        assertEquals(new BigDecimal("500000.00"), balance.getCurrentBalance());
        assertEquals(new BigDecimal("480000.00"), balance.getAvailableBalance());
    }

    /**
     * Runs a current/fixed deposit job: the sign-on, then the given number of messages in all, each
     * with the token, the last one with the job's code.
     */
    private static Example.Run deposits(String job, String input, String trncod, int messages) throws IOException {
        Example.Run run = Example.run("BOC_NET", job, Paths.get("input", input));
        assertTrue(run.received.get(0).contains("<trncod>b2e0001</trncod>"));
        // messages counts the sign-on too, so 3 means the sign-on plus two job requests, and any
        // extra or missing request fails.
        assertEquals(messages, run.received.size());
        // subList skips index 0, the sign-on, so every request after it must carry the token.
        for (String message : run.received.subList(1, messages)) {
            assertTrue(message.contains("<token>TKN20240603A</token>"), message);
        }
        // Only the last request is required to carry the job's code; earlier job requests may use
        // other codes.
        assertTrue(run.received.get(messages - 1).contains("<trncod>" + trncod + "</trncod>"));
        return run;
    }

    private static List<CurAndFixedInfo> details(Example.Run run) {
        return JobsTestBase.<EBBankCurAndFixedResponse>result(run).getDetails();
    }

    private static List<String> depositStates(List<CurAndFixedInfo> infos) {
        return infos.stream().map(CurAndFixedInfo::getStatusName).collect(Collectors.toList());
    }

    @Test
    void currentToFixed() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-cur2fixed.json", "b2e0131", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), depositStates(infos));
        assertEquals("SV0011", infos.get(0).getReqNbr());
        // The two job requests carry different cdyon values, 3 in the first and 1 in the second,
        // which also holds the amount.
        assertTrue(run.received.get(1).contains("<term>3</term>") && run.received.get(1).contains("<cdyon>3</cdyon>"));
        assertTrue(run.received.get(2).contains("<txnamt>120000.00</txnamt>") && run.received.get(2).contains("<cdyon>1</cdyon>"));
    }

    @Test
    void currentToNotice() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-cur2notice.json", "b2e0133", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUBMITED", "SUBMITED"), depositStates(infos));
        // The first job request carries savetype 11 and the second savetype 12.
        assertTrue(run.received.get(1).contains("<savetype>11</savetype>") && run.received.get(2).contains("<savetype>12</savetype>"));
    }

    @Test
    void fixedToCurrent() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-fixed2cur.json", "b2e0132", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), depositStates(infos));
        // The UNKNOWN deposit keeps the bank's message from the reply.
        assertEquals("存单状态不正常", infos.get(1).getBankMsg());
        assertTrue(run.received.get(2).contains("<savno>SV0012</savno>"));
    }

    @Test
    void makeNotice() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-makenotify.json", "b2e0135", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUBMITED", "SUBMITED"), depositStates(infos));
        // Each deposit gets the notice ID the bank returned, in input order.
        assertEquals(List.of("NT0041", "NT0042"), infos.stream().map(CurAndFixedInfo::getNotifyId).collect(Collectors.toList()));
        assertTrue(run.received.get(1).contains("<notiamt>200000.00</notiamt>"));
    }

    @Test
    void noticeToCurrent() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-notice2cur.json", "b2e0134", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), depositStates(infos));
        // The second job request refers to the notice by the ID the notice step created.
        assertTrue(run.received.get(2).contains("<notiid>NT0042</notiid>"));
    }

    @Test
    void cancelNotice() throws IOException {
        Example.Run run = deposits("curAndFixed", "boc-caf-cancelnotify.json", "b2e0136", 3);
        List<CurAndFixedInfo> infos = details(run);
        assertEquals(List.of("SUCCESS", "UNKNOWN"), depositStates(infos));
        assertTrue(run.received.get(2).contains("<saveno>SV0022</saveno>"));
    }

    @Test
    void queryCurAndFixed() throws IOException {
        Example.Run run = deposits("queryCurAndFixed", "boc-caf-query.json", "b2e0130", 3);
        CurAndFixedInfo info = details(run).get(0);
        assertEquals("SUCCESS", info.getStatusName());
        // The rate and the close date are kept as the bank's text, not as parsed numbers or dates.
        assertEquals("1.15", info.getRate());
        assertEquals("20240903", info.getCloseDate());
        // The first job request is a b2e0007 status query, and only the last one is b2e0130.
        assertTrue(run.received.get(1).contains("<trncod>b2e0007</trncod>") && run.received.get(1).contains("<insid>CF0011</insid>"));
    }

    @Test
    void queryNotice() throws IOException {
        // Two requests in all: the sign-on and one b2e0137 notice query naming the account and
        // start date.
        Example.Run run = deposits("queryCurAndFixed", "boc-caf-query-notify.json", "b2e0137", 2);
        CurAndFixedInfo info = details(run).get(0);
        assertEquals("SUCCESS", info.getStatusName());
        assertTrue(run.received.get(1).contains("<actacn>4501000808</actacn>") && run.received.get(1).contains("<fdstart>20240603</fdstart>"));
    }

    @Test
    void queryFixedDetail() throws IOException {
        Example.Run run = deposits("queryCurAndFixed", "boc-caf-query-detail.json", "b2e0138", 2);
        CurAndFixedInfo info = details(run).get(0);
        assertEquals("UNKNOWN", info.getStatusName());
        // An UNKNOWN result keeps the bank's return code as its bank status.
        assertEquals("B052", info.getBankStatus());
    }
}
