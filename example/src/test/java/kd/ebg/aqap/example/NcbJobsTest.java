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
 * Each job of NCB_DC (026_dc, XML over HTTP in UTF-8) run the way the example runs it, against the
 * bank front stand-in answering with the ncb-* replies in input/.
 */
class NcbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its code and the login's customerNum in the head. */
    private static Example.Run run(String job, String input, String tranCode) throws IOException {
        Example.Run run = Example.run("NCB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Each message must carry both the customer number and the given code; the message is
            // passed as the failure text so a mismatch shows what was sent.
            assertTrue(message.contains("<customer_num>NCB880001</customer_num>")
                    && message.contains("<tran_code>" + tranCode + "</tran_code>"), message);
        }
        return run;
    }

    /** The value of the body parameter of that name in the message. */
    private static String param(String message, String name) {
        String from = "<name>" + name + "</name>";
        // The search for the value starts at the name element, so the first value after it is
        // taken. For example, "<name>AcctNo</name><value>0431</value>" gives "0431".
        int start = message.indexOf("<value>", message.indexOf(from)) + "<value>".length();
        // The value ends at the first closing value tag after its start, so nested markup inside a
        // value is not expected.
        return message.substring(start, message.indexOf("</value>", start));
    }

    @Test
    void balance() throws IOException {
        // Balance requests use code 0001, detail 0003, payment queries 0004, and the two payment
        // kinds 0100 and 0101.
        Example.Run run = run("dispatchBalance", "ncb-balance.json", "0001");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("68000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("9100.25"), balances.get(1).getAvailableBalance());
        // The second message is the balance request for the second account.
        assertEquals("0431000100012302", param(run.received.get(1), "AcctNo"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "ncb-balance-error.json", "0001");
        // The whole text is compared, including the reply's code and message.
        assertEquals("本次余额查询异常，异常返回码：SE10001，异常信息：账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "ncb-detail.json", "0003");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("CNY", details.get(0).getCurrency());
        // The string form of this time has no seconds part.
        assertEquals("2024-06-05T14:12", details.get(1).getTransTime().toString());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // The first detail request asks with CurrentCount 1.
        assertEquals("1", param(run.received.get(0), "CurrentCount"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "ncb-hisdetail.json", "0003");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("5000.00"), details.get(0).getCreditAmount());
        // The job's date range reaches the request as yyyyMMdd values.
        assertEquals("20240601", param(run.received.get(0), "StartDate"));
        assertEquals("20240603", param(run.received.get(0), "EndDate"));
    }

    @Test
    void innerPay() throws IOException {
        Example.Run run = run("pay", "ncb-pay-inner.json", "0100");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The second payment stays UNKNOWN while keeping the bank's message text.
        assertEquals("交易失败", response.getPaymentInfos().get(1).getBankMsg());
        assertEquals("深圳服务有限公司", param(run.received.get(1), "PayeeAcctName"));
    }

    @Test
    void outerPay() throws IOException {
        Example.Run run = run("pay", "ncb-pay.json", "0101");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("SE99999", response.getPaymentInfos().get(1).getBankStatus());
        // The payment's own number is used as the packet id of its message.
        assertTrue(run.received.get(0).contains("<packet_id>NCBP0001</packet_id>"));
        assertEquals("102100099996", param(run.received.get(0), "PayeeAcctBankCode"));
        // The parameter name is spelled exactly as it appears in the message.
        assertEquals("1", param(run.received.get(0), "UsgentSign"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "ncb-querypay.json", "0004");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("交易失败", response.getPaymentInfos().get(1).getBankMsg());
        // The second query carries that payment's request number.
        assertEquals("NCBP0002", param(run.received.get(1), "EntReqSeqNo"));
    }
}
