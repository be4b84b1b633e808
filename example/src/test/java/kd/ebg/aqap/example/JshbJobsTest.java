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
 * Each job of JSHB_DC (023_dc, XML in a 10-digit length frame over TCP, GB18030) run the way the
 * example runs it, against the bank front stand-in answering with the jshb-* replies in input/
 * (the front proxy's reply too, where frontProxy_port is "front").
 */
class JshbJobsTest extends JobsTestBase {

    /** Runs the job and checks every bank message (not the proxy's): its frame, code and the login's CORP_NO. */
    private static Example.Run run(String job, String input, String trCode) throws IOException {
        // received holds the proxy's message too when one is sent, which is why the check below
        // lets it through.
        Example.Run run = Example.run("JSHB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Because && binds tighter than ||, a message containing "<simulator>" passes on its
            // own. Any other message must match the whole pattern: (?s) lets . span newlines, ten
            // digits of length come first, then "00<ap>", as in "0000000456" + "00<ap>...". It
            // must also carry the code and the corp number.
            assertTrue(message.contains("<simulator>") || message.matches("(?s)\\d{10}00<ap>.*")
                    && message.contains("<tr_code>" + trCode + "</tr_code>") && message.contains("<cms_corp_no>JS880001</cms_corp_no>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "jshb-balance.json", "200108");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("87500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1250.80"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<acno>6301000102</acno>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "jshb-balance-error.json", "200108");
        // The whole text is compared, including the code and both the main and the extra reply
        // messages.
        assertEquals("余额查询失败，原因：1_E101,银行返回信息为：账号不存在;银行返回附加信息为：请核对账号", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "jshb-detail.json", "200110");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("3200.00"), details.get(0).getDebitAmount());
        assertEquals("大同客户有限公司", details.get(1).getOppAccName());
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "jshb-hisdetail.json", "200110");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("JS0601001", "JS0603002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-01T09:30:15", details.get(0).getTransTime().toString());
        // The string form of this time has no seconds part, while the first record's keeps its
        // seconds.
        assertEquals("2024-06-03T14:12", details.get(1).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<start_date>20240601</start_date>"));
        assertTrue(run.received.get(0).contains("<end_date>20240603</end_date>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "jshb-pay.json", "300001");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The second payment stays UNKNOWN, and the bank's own status code is kept on it.
        assertEquals("1_E999", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<bank_flag>0</bank_flag>"));
        assertTrue(run.received.get(1).contains("<rcv_bank_no>103290000017</rcv_bank_no>"));
        assertTrue(run.received.get(1).contains("<urgency_flag>1</urgency_flag>"));
        // The package key is compared as a fixed string, so the field order and the trailing
        // semicolon must stay as built.
        assertEquals("accNo=6301000101;sameBank=false;urgent=true;", response.getPaymentInfos().get(1).getPackageKey());
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "jshb-querypay.json", "200205");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        assertTrue(run.received.get(1).contains("<req_no>JSP0022</req_no>"));
        assertTrue(run.received.get(1).contains("<tr_acdt>20240603</tr_acdt>"));
    }

    @Test
    void salary() throws IOException {
        Example.Run run = run("pay", "jshb-salary.json", "300002");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        // A salary batch sends its rows first as an uploaded file with pipe-separated fields; the
        // second message then names that file and carries the amount.
        assertTrue(run.received.get(0).contains("<bizType>uploadFile</bizType>"));
        assertTrue(run.received.get(0).contains("6217000302|CNY|李四||4200.00|工资|"));
        assertTrue(run.received.get(1).contains("<file_name>JSS0001.txt</file_name>"));
        assertTrue(run.received.get(1).contains("<amt>9200.00</amt>"));
    }

    @Test
    void querySalary() throws IOException {
        Example.Run run = run("queryPay", "jshb-querysalary.json", "200201");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("户名不符", response.getPaymentInfos().get(1).getBankMsg());
        // The first query message uses the batch's request number JSS0001, the same name the
        // salary file was given.
        assertTrue(run.received.get(0).contains("<req_no>JSS0001</req_no>"));
    }
}
