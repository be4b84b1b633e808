package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.mservice.boot.AqapApplication;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each job of ANZ_DC (002_dc, XML over HTTP in UTF-8) that the example runs, against the bank
 * front stand-in answering with the anz-* replies in input/. Its login has no fields of its own
 * that go into the head.
 */
class AnzJobsTest {

    @BeforeAll
    static void start() {
        AqapApplication.start();
    }

    /** Runs the job and checks every message the bank received carries the job's bizType. */
    private static Example.Run run(String job, String input, String bizType) throws IOException {
        Example.Run run = Example.run("ANZ_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            assertTrue(message.contains("<bizType>" + bizType + "</bizType>"), message);
        }
        return run;
    }

    @SuppressWarnings("unchecked")
    private static <T> T result(Example.Run run) {
        assertNull(run.error);
        return (T) run.result;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "anz-balance.json", "BALANCE");
        List<Balance> balances = AnzJobsTest.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("75000.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("74500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1250.75"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<acntNo>012345678902</acntNo>"));
        assertTrue(run.received.get(1).contains("<currency>AUD</currency>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "anz-balance-error.json", "BALANCE");
        assertEquals("余额查询失败 ,BIZ_FAIL account not found", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "anz-detail.json", "DETAIL");
        List<DetailInfo> details = AnzJobsTest.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1200.50"), details.get(0).getDebitAmount());
        assertEquals("2024-06-03T10:15", details.get(0).getTransTime().toString());
        assertEquals(new BigDecimal("300.00"), details.get(1).getCreditAmount());
        assertEquals("Customer Pty Ltd", details.get(1).getOppAccName());
        assertTrue(run.received.get(0).contains("<acntNo>012345678901</acntNo>"));
        assertTrue(run.received.get(0).contains("<txType>all</txType>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "anz-hisdetail.json", "DETAIL");
        List<DetailInfo> details = AnzJobsTest.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("2024-06-01", "2024-06-02", "2024-06-03"),
                details.stream().map(d -> d.getTransDate().toString()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("99.00"), details.get(2).getDebitAmount());
        assertTrue(run.received.get(0).contains("<beginDate>20240601</beginDate>"));
        assertTrue(run.received.get(0).contains("<endDate>20240603</endDate>"));
    }
}
