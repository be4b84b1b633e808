package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;

import org.junit.jupiter.api.Test;

/**
 * The oversea file proxy (039_proxy) run the way OverseaExample runs it: statement files up to and
 * back from the SFTP server stand-in, parsed by the SWIFT parser and stored through OverseaDBHelper.
 */
class OverseaJobsTest extends JobsTestBase {

    /**
     * stripTrailingZeros drops the scale so 24000.00 and 24000 compare alike, and toPlainString
     * then prints 24000 rather than 2.4E+4; 1200.50 becomes 1200.5.
     */
    private static List<String> amounts(List<BigDecimal> values) {
        return values.stream().map(v -> v.stripTrailingZeros().toPlainString()).collect(Collectors.toList());
    }

    @Test
    void mt940() throws Exception {
        Path downloaded = Paths.get("oversea", "oversea-940", "OVERSEA_SFTP", "temp", "oversea-mt940.txt");
        // A file left by an earlier run is removed first, so the comparison below proves that this
        // run downloaded it.
        Files.deleteIfExists(downloaded);
        OverseaExample.Run run = OverseaExample.run(Paths.get("input", "oversea-mt940.json"));
        assertNull(run.error);
        assertEquals(List.of("oversea-mt940.txt"), run.listed);
        assertEquals(Files.readString(Paths.get("input", "oversea-mt940.txt")), Files.readString(downloaded));
        OverseaBalance balance = run.balances.get(0);
        assertEquals(1, run.balances.size());
        // The statement's balance is dated at the last second of its day.
        assertEquals("2024-06-03T23:59:59", balance.getBalanceDate().toString());
        // The order is current, available, then the last day's balance.
        assertEquals(List.of("24099.5", "24000", "25000"),
                amounts(List.of(balance.getCurrentBalance(), balance.getAvailableBalance(), balance.getLastDayBalance())));
        assertEquals(List.of("D", "C"), run.details.stream().map(OverseaDetail::getCordFlag).collect(Collectors.toList()));
        assertEquals(List.of("1200.5", "300"), amounts(run.details.stream().map(OverseaDetail::getTxAmt).collect(Collectors.toList())));
        assertEquals("Customer payment", run.details.get(1).getExplanation());
        assertEquals("BK0603001", run.details.get(0).getDetail_no());
        assertEquals(List.of("SUCCESS"), run.payments.stream().map(PaymentInfo::getStatusName).collect(Collectors.toList()));
    }

    @Test
    void mt942() throws Exception {
        OverseaExample.Run run = OverseaExample.run(Paths.get("input", "oversea-mt942.json"));
        assertNull(run.error);
        // An MT942 interim report yields no balances, only details of type MT942.
        assertEquals(List.of(), run.balances);
        assertEquals(List.of("MT942", "MT942"), run.details.stream().map(OverseaDetail::getDetailType).collect(Collectors.toList()));
        assertEquals(List.of("5000", "750"), amounts(run.details.stream().map(OverseaDetail::getTxAmt).collect(Collectors.toList())));
        assertEquals("SUCCESS", run.payments.get(0).getStatusName());
        assertEquals("Supplier invoice 18", run.payments.get(0).getBankMsg());
    }

    @Test
    void wrongPassword() throws Exception {
        // Taken before the run so the waits between login tries count toward the elapsed time.
        long start = System.currentTimeMillis();
        OverseaExample.Run run = OverseaExample.run(Paths.get("input", "oversea-wrong-password.json"));
        assertEquals("Auth fail", run.error.getMessage());
        // The first try and three more, 5 s apart.
        assertTrue(System.currentTimeMillis() - start >= 15000);
    }
}
