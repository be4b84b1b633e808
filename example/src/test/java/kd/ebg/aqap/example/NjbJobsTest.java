/*
 * Runs each NJB_DC job through Example.run with the njb-* replies under input/ and checks both the
 * requests the bank received and the typed results. Every test calls the private run helper first.
 * The helper keeps only the framed messages, asserts how many there are and the order of their
 * trade codes, and checks each length head against the body's GBK byte count. The tests then read
 * the result through JobsTestBase.result and states, and look at single entries of run.received by
 * index. Those indexes count every received message, framed or not.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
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
 * Each job of NJB_DC (028_dc, XML over TCP in GBK, each message framed by a 10-digit length and
 * "00") run the way the example runs it, against the bank front stand-in answering with the njb-*
 * replies in input/.
 */
class NjbJobsTest extends JobsTestBase {

    /**
     * Runs the job and checks every framed message the bank received: its length head, the login's
     * cms_corp_no, and the trade codes in turn.
     */
    private static Example.Run run(String job, String input, String... trCodes) throws IOException {
        // The named input file supplies the job's request and the bank's replies. The returned Run
        // holds what the bank received, the job's result and any error it raised.
        Example.Run run = Example.run("NJB_DC", job, Paths.get("input", input));
        // A message counts as framed only if it starts with ten digits, then 00, then <ap>. The
        // (?s) flag lets .* run across line breaks, so multi-line XML bodies still match. Anything
        // else the bank received is left out of the count and the checks below.
        List<String> framed = run.received.stream().filter(m -> m.matches("(?s)^\\d{10}00<ap>.*")).collect(Collectors.toList());
        // Passing two trade codes asserts exactly two framed requests, no more and no fewer.
        assertEquals(trCodes.length, framed.size());
        for (int i = 0; i < framed.size(); i++) {
            String message = framed.get(i);
            // The head counts bytes, not characters. The ten digits must equal the GBK byte length
            // of everything after them, including the 00 marker. A Chinese character takes two
            // bytes in GBK, so a head computed from String.length() would fail here.
            assertEquals(Integer.parseInt(message.substring(0, 10)), message.substring(10).getBytes(Charset.forName("GBK")).length);
            // The i-th framed message must carry the i-th trade code, so order matters. Every
            // message must also carry the login's cms_corp_no. The message itself is the failure
            // text, so a failure shows what was sent.
            assertTrue(message.contains("<tr_code>" + trCodes[i] + "</tr_code>") && message.contains("<cms_corp_no>NJ880001</cms_corp_no>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatched balance job sends two 200108 requests. Index 1 is the request for the
        // second account, and it carries the login's user_no.
        Example.Run run = run("dispatchBalance", "njb-balance.json", "200108", "200108");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("81000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("12600.40"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<acno>01050120210001235</acno>"));
        assertTrue(run.received.get(1).contains("<user_no>U0001</user_no>"));
    }

    @Test
    void balanceError() throws IOException {
        // An error reply is not returned as a result. It surfaces as run.error, whose message puts
        // the bank's return code, message and extra text into the job's fixed wording.
        Example.Run run = run("balance", "njb-balance-error.json", "200108");
        assertEquals("本次余额查询异常，异常返回码：E1001，异常信息：账户不存在,附加异常信息:请核对账号", run.error.getMessage());
    }

    @Test
    void hisBalance() throws IOException {
        Example.Run run = run("hisBalance", "njb-hisbalance.json", "800855");
        EBBankBalanceResponse response = result(run);
        assertEquals(new BigDecimal("76000.00"), response.getBalances().get(0).getCurrentBalance());
        // The query date goes out as yyyyMMdd in zhzhriqi and comes back in the result as a
        // date-time whose date part is checked.
        assertEquals("2024-06-03", response.getBalances().get(0).getBalanceDateTime().toLocalDate().toString());
        assertTrue(run.received.get(0).contains("<zhzhriqi>20240603</zhzhriqi>"));
    }

    @Test
    void dispatchHisBalance() throws IOException {
        // The dispatched history balance sends one 800855 request per balance, so two here.
        Example.Run run = run("dispatchBalance", "njb-hisbalance.json", "800855", "800855");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("15000.00"), balances.get(1).getCurrentBalance());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "njb-detail.json", "200110");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        // The transaction time keeps minutes, so toString prints no seconds.
        assertEquals("2024-06-05T14:12", details.get(1).getTransTime().toString());
        // The bank's second serial number is not a DetailInfo field, but it survives in the
        // detail's JSON map.
        assertTrue(details.get(0).getJsonMap().contains("\"host_serial_no2\":\"J0001\""));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "njb-hisdetail.json", "200110");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        // Bank detail numbers come out in the reply's order.
        assertEquals(List.of("H0001", "H0002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("物业管理有限公司", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<start_date>20240601</start_date>"));
        assertTrue(run.received.get(0).contains("<end_date>20240603</end_date>"));
    }

    @Test
    void pay() throws IOException {
        // Two single payments give two 300001 requests. The second reply maps to UNKNOWN and keeps
        // the bank's code as bankStatus.
        Example.Run run = run("pay", "njb-pay.json", "300001", "300001");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("E3002", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(0).contains("<req_no>NJBB0001</req_no>"));
        assertTrue(run.received.get(0).contains("<rcv_bank_no>102100099996</rcv_bank_no>"));
        assertTrue(run.received.get(1).contains("<bank_flag>0</bank_flag>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "njb-querypay.json", "800051", "800051");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("交易被拒绝", response.getPaymentInfos().get(1).getBankMsg());
        assertTrue(run.received.get(1).contains("<req_no>NJBB0002</req_no>"));
    }

    @Test
    void batchPay() throws IOException {
        // Only one framed 300006 message is expected. The upload at received index 0 has no <ap>
        // frame, so the helper does not count it.
        Example.Run run = run("pay", "njb-batchpay.json", "300006");
        assertEquals(List.of("SUBMITED", "SUBMITED"), states(result(run)));
        String upload = run.received.get(0);
        assertTrue(upload.contains("<bizType>uploadFile</bizType>"), upload);
        // The upload carries one pipe-separated line per payment with serial, account, currency,
        // name and amount.
        assertTrue(upload.contains("|NJBB0031|01050120210098805|CNY|南京运输有限公司||650.50|"), upload);
        String message = run.received.get(1);
        // count and amt are batch totals: two payments summing to 8650.50, one of them the 650.50
        // line above.
        assertTrue(message.contains("<count>2</count>") && message.contains("<amt>8650.50</amt>"), message);
        assertTrue(message.contains("<Delay_flag>0</Delay_flag>"), message);
        // The 11 skips the tag <file_name>. The file named in the batch message must be the file
        // that was uploaded, which ties the two messages together.
        String file = message.substring(message.indexOf("<file_name>") + 11, message.indexOf("</file_name>"));
        assertTrue(upload.contains("<file>" + file + "</file>"), file);
    }

    @Test
    void batchQuery() throws IOException {
        // A batch status query sends 200112 first, carrying the start date, then 200202, carrying
        // the batch serial number.
        Example.Run run = run("queryPay", "njb-batchquery.json", "200112", "200202");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertTrue(run.received.get(0).contains("<start_date>20240605</start_date>"));
        assertTrue(run.received.get(1).contains("<serial_no>P20240605001</serial_no>"));
    }
}
