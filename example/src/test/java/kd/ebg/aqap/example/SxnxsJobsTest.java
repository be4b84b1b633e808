/*
 * Runs each SXNXS_DC job through Example.run with the sxnxs-* replies under input/ and checks both
 * the requests the bank received and the typed results. The run helper checks every received
 * message, not a filtered subset. Each must start with eight digits and an XML declaration, and
 * must carry the single expected transaction code plus the login's corp code and customer id. A
 * job that sends any other code therefore fails. The tests then read results through
 * JobsTestBase.result and states, and look at single requests by index.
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
 * Each job of SXNXS_DC (034_dc, 8-digit length + XML over TCP in UTF-8) run the way the example
 * runs it, against the bank front stand-in answering with the sxnxs-* replies in input/.
 */
class SxnxsJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: its length prefix, its code and the login's CorpNo/OpNo in the head. */
    private static Example.Run run(String job, String input, String bankTransCode) throws IOException {
        Example.Run run = Example.run("SXNXS_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // (?s) lets .* run across line breaks in the XML. Only the digit count of the prefix
            // is checked here, not its value.
            assertTrue(message.matches("(?s)\\d{8}<\\?xml.*") && message.contains("<BankTransCode>" + bankTransCode + "</BankTransCode>")
                    && message.contains("<CorpCode>SX880001</CorpCode>") && message.contains("<CorpCustID>OP0001</CorpCustID>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // The dispatched balance job sends one S11510 request per account. Index 1 is the second
        // account's request, and its account number is checked.
        Example.Run run = run("dispatchBalance", "sxnxs-balance.json", "S11510");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("63000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("5300.60"), balances.get(1).getAvailableBalance());
        assertTrue(run.received.get(1).contains("<AcctNo>140101000002</AcctNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "sxnxs-balance-error.json", "S11510");
        // The error text puts the reply's status, code and message after a fixed prefix.
        assertEquals("余额查询失败 :F DPS1001-账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "sxnxs-detail.json", "S51510");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("客户有限公司", details.get(1).getOppAccName());
        // The first request asks for pages of 50 records.
        assertTrue(run.received.get(0).contains("<PgDsplRcrdNum>50</PgDsplRcrdNum>"));
    }

    @Test
    void detailPages() throws IOException {
        // a full page of 50 asks next for the records from the 51st on
        Example.Run run = run("detail", "sxnxs-detail-pages.json", "S51510");
        // 52 details means a full first page of 50 plus 2 on the next. The second request starts
        // at 51, that is 50 + 1.
        assertEquals(52, JobsTestBase.<EBBankDetailResponse>result(run).getDetails().size());
        assertTrue(run.received.get(1).contains("<TurnPgIttLo>51</TurnPgIttLo>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "sxnxs-hisdetail.json", "S51510");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("H0001", "H0002", "H0003"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        // The third record's time comes out as midnight of its date.
        assertEquals("2024-06-03T00:00", details.get(2).getTransTime().toString());
        // History dates are sent as yyyyMMdd.
        assertTrue(run.received.get(0).contains("<StartDate>20240601</StartDate>"));
        assertTrue(run.received.get(0).contains("<EndDate>20240603</EndDate>"));
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "sxnxs-pay.json", "101101");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("PAY9001-系统繁忙", response.getPaymentInfos().get(1).getBankMsg());
        // The first payment is sent as transType 1 with no payee bank number. The second,
        // transType 2, carries it.
        assertTrue(run.received.get(0).contains("<transType>1</transType>") && !run.received.get(0).contains("<PayeeBankNo>"));
        assertTrue(run.received.get(1).contains("<transType>2</transType>") && run.received.get(1).contains("<PayeeBankNo>103162000012</PayeeBankNo>"));
        // The amount is sent with two decimals, next to that payment's own serial number.
        assertTrue(run.received.get(1).contains("<Amount>250.50</Amount>") && run.received.get(1).contains("<CorpSerialNo>SXB0002</CorpSerialNo>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "sxnxs-querypay.json", "702101");
        EBBankPayResponse response = result(run);
        // The second payment is found failed, and the bank's reason is kept as bankMsg.
        assertEquals(List.of("SUCCESS", "FAIL"), states(response));
        assertEquals("收款账户已冻结", response.getPaymentInfos().get(1).getBankMsg());
        // The status query names the original payment by its serial number and by its date in
        // yyyy-MM-dd, unlike the yyyyMMdd dates of the history query.
        assertTrue(run.received.get(1).contains("<CorpOldSerialNo>SXB0022</CorpOldSerialNo>"));
        assertTrue(run.received.get(1).contains("<CorpOldDate>2024-06-03</CorpOldDate>"));
    }
}
