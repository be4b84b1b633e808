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
        assertTrue(run.received.get(0).contains("<trncod>b2e0001</trncod>") && run.received.get(0).contains("<oprpwd>boc-pass-01</oprpwd>"));
        for (String message : run.received) {
            assertTrue(message.contains("<termid>T0001</termid>") && message.contains("<custid>BC80001</custid>")
                    && message.contains("<cusopr>OP01</cusopr>"), message);
        }
        assertTrue(run.received.get(1).contains("<trncod>" + trncod + "</trncod>") && run.received.get(1).contains("<token>TKN20240603A</token>"));
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("balance", "boc-balance.json", "b2e0005");
        BalanceInfo balance = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances().get(0);
        assertEquals(new BigDecimal("125000.00"), balance.getCurrentBalance());
        assertEquals(new BigDecimal("124000.00"), balance.getAvailableBalance());
        assertEquals(new BigDecimal("120500.00"), balance.getLastDayAvlBalance());
        assertTrue(run.received.get(2).contains("<trncod>b2e0012</trncod>"), "yesterday's balance asked too");
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "boc-balance-error.json", "b2e0005");
        assertEquals("银行返回错误:1012账号不存在或未开通", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "boc-hisbalance.json", "b2e0012");
        List<BalanceInfo> balances = JobsTestBase.<EBBankBalanceResponse>result(run).getBalances();
        assertEquals(List.of("2024-06-01T23:59:59", "2024-06-02T23:59:59"),
                balances.stream().map(b -> b.getBalanceDateTime().toString()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("118000.00"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<from>20240601</from>") && run.received.get(1).contains("<to>20240602</to>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "boc-detail.json", "b2e0035");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1300.00"), details.get(0).getCreditAmount());
        assertEquals("天津客户有限公司", details.get(0).getOppAccName());
        assertTrue(run.received.get(1).contains("<type>2001</type>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "boc-hisdetail.json", "b2e0035");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("BV0601001", "BV0603002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("5200.00"), details.get(0).getDebitAmount());
        assertEquals("货款", details.get(0).getExplanation());
        assertTrue(run.received.get(1).contains("<type>2002</type>") && run.received.get(1).contains("<begnum>1</begnum>"));
        assertTrue(run.received.get(2).contains("<begnum>51</begnum>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "boc-pay.json", "b2e0009");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "FAIL"), states(response));
        assertEquals("收款账户户名不符", response.getPaymentInfos().get(1).getBankMsg());
        assertEquals(2, run.received.size());
        assertTrue(run.received.get(1).contains("<insid>BCD0002</insid>") && run.received.get(1).contains("<priolv>1</priolv>"));
    }

    @Test
    void individualPay() throws IOException {
        Example.Run run = run("pay", "boc-pay-individual.json", "b2e0061");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("1014", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<acttyp>119</acttyp>") && run.received.get(1).contains("<bocflag>0</bocflag>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "boc-querypay.json", "b2e0007");
        assertEquals(List.of("SUCCESS", "SUBMITED"), states(result(run)));
        assertTrue(run.received.get(1).contains("<insid>BCD0022</insid>"));
    }
}
