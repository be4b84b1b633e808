package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.form.FormShowParameter;

import org.junit.jupiter.api.Test;

/**
 * The gateway's own logs of a run, read by the log screens: a balance query on the balances screen
 * and its log view, a bank job and the log list, detail and download after it, on the shared store.
 */
class LogsTest extends JobsTestBase {

    /** The form the screen showed, as the input's "open" opened it. */
    private static Screens.Screen opened(Screens.Screen screen, String formId) {
        // The first shown form must be the expected one; the screen it opened is returned.
        assertEquals(formId, ((FormShowParameter) screen.view.getShownForms().get(0)).getFormId());
        return screen.opened.get(0);
    }

    private static String shown(Screens.Screen screen, String field) {
        // String.valueOf turns a null field into "null", so contains checks on it fail instead of
        // throwing.
        return String.valueOf(screen.view.getModel().getValue(field));
    }

    @Test
    void balanceLogView() throws Exception {
        Screens.Screen balance = Screens.run(Paths.get("input", "screen-balance-log.json"));
        assertEquals(List.of("tip:无日志，请先查询余额"), balance.messages());
        // the balance list shows every enabled account of the store
        assertTrue(balance.rows.stream().anyMatch(r -> "0431000100012401".equals(r.get("number")) && "68000.00".equals(r.get("current_balance"))));
        Screens.Screen detail = opened(balance, "aqap_log_detail");
        assertTrue(shown(detail, "bussiness_request").contains("\"accNo\":\"0431000100012401\""));
        assertTrue(shown(detail, "bussiness_response").contains("\"currentBalance\":68000.00"));
        String bank = shown(detail, "bank_log");
        assertTrue(bank.contains("<value>0431000100012401</value>") && bank.contains("<balance>68000.00</balance>"));
    }

    @Test
    void payAndQueryLogs() throws Exception {
        // The pay must run first: the query reads batch LGP0002, and its log links to the pay's
        // bank request.
        assertNull(Example.run("CBHB_DC", "pay", Paths.get("input", "log-cbhb-pay.json")).error);
        assertNull(Example.run("CBHB_DC", "queryPay", Paths.get("input", "log-cbhb-querypay.json")).error);
        // the query's log: its own lines in tabs 1-4, the pay's (its bank request of the same bank batch) in 5-8
        Screens.Screen query = opened(Screens.run(Paths.get("input", "screen2-log-query-list.json")), "aqap_log_detail");
        assertEquals("付款状态查询", shown(query, "biz_name"));
        assertTrue(shown(query, "bussiness_request").contains("\"bankBatchSeqID\":\"LGP0002\""));
        assertTrue(shown(query, "bussiness_response").contains("\"bankStatus\":\"0\""));
        // The query's own bank log holds only QRTXST. The pay's TXAC21 must show only in tabs 5-8.
        assertTrue(shown(query, "bank_log").contains("QRTXST") && !shown(query, "bank_log").contains("TXAC21"));
        assertTrue(shown(query, "bussiness_response_pay").contains("\"bankStatus\":\"000000\""));
        String payBank = shown(query, "bank_log_pay");
        assertTrue(payBank.contains("<ClientSeqno>LGP0001</ClientSeqno>") && !payBank.contains("LGP0002"));
        Map<String, String> files = files(download(query), "Log#2024");
        assertTrue(files.keySet().containsAll(List.of("queryPay_request.txt", "queryPay_bank.txt", "pay_request.txt", "pay_bank.txt")));

        // the pay's log: a bank file a bank request in its download
        Screens.Screen pay = opened(Screens.run(Paths.get("input", "screen2-log-run-list.json")), "aqap_log_detail_query");
        assertTrue(shown(pay, "bussiness_request").contains("\"bankBatchSeqID\":\"LGP0002\""));
        files = files(download(pay), "Log#2024");
        // The pay's download holds one pay_bank_ file per bank request; exactly two of them carry
        // TXAC21.
        assertEquals(2, files.entrySet().stream().filter(f -> f.getKey().startsWith("pay_bank_") && f.getValue().contains("TXAC21")).count());
    }

    @Test
    void linkPayLog() throws Exception {
        assertNull(Example.run("CMBC_DC", "linkPay", Paths.get("input", "cmbc-link.json")).error);
        Screens.Screen link = opened(Screens.run(Paths.get("input", "screen2-log-link-list.json")), "aqap_log_detail_query");
        assertTrue(shown(link, "bussiness_request").contains("\"bankBatchSeqID\":\"CMBL0132\""));
    }

    /** The zip the log's download offered, as its confirm dialog (opened by the input) served it. */
    private static byte[] download(Screens.Screen detail) throws Exception {
        String url = opened(detail, "aqap_log_download_confirm").view.getUrls().get(0);
        // The cache key is everything after "id=", so "...?id=abc" reads entry "abc".
        return ((TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache())
                .get("tempfile", url.substring(url.indexOf("id=") + 3)).getInputStream().readAllBytes();
    }

    /** The files of the log.zip inside a downloaded zip, opened as a zip tool does (WinZip AES, counter from 1). */
    private static Map<String, String> files(byte[] zip, String password) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Data starts after the 30-byte local header, the name (length at offset 26) and the extra
        // field (length at offset 28). This reads only the first entry, which must be log.zip.
        int start = 30 + header.getShort(26) + header.getShort(28);
        // Entry layout: a 16-byte salt, a 2-byte password check, the encrypted data, then a
        // 10-byte authentication code. The compressed size at offset 18 counts all four, so the
        // data runs from start+18 to start+size-10.
        byte[] data = Arrays.copyOfRange(zip, start + 18, start + header.getInt(18) - 10);
        // 66 bytes are derived with 1000 rounds: 32 for the AES-256 key, 32 for the HMAC key and 2
        // for the password check. Only the first 32 are used.
        byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(),
                Arrays.copyOfRange(zip, start, start + 16), 1000, 66 * 8)).getEncoded();
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"));
        byte[] counter = new byte[16];
        for (int i = 0; i < data.length; i += 16) {
            // The little-endian counter is incremented before each block, so the first block uses
            // 1. A byte that wraps to 0 carries into the next.
            for (int k = 0; k < 16 && ++counter[k] == 0; k++) {
                // carry into the next counter byte
            }
            byte[] stream = aes.doFinal(counter);
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                data[i + j] ^= stream[j];
            }
        }
        // Zip entries hold raw deflate with no zlib header, which is why Inflater(true) is used.
        byte[] inner = new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true)).readAllBytes();
        Map<String, String> files = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(inner))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }
}
