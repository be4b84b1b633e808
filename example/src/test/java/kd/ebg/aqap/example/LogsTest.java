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
        assertEquals(formId, ((FormShowParameter) screen.view.getShownForms().get(0)).getFormId());
        return screen.opened.get(0);
    }

    private static String shown(Screens.Screen screen, String field) {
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
    void jobLogListDetailDownload() throws Exception {
        assertNull(Example.run("CBHB_DC", "pay", Paths.get("input", "log-cbhb-pay.json")).error);
        Screens.Screen list = Screens.run(Paths.get("input", "screen2-log-run-list.json"));
        Screens.Screen detail = opened(list, "aqap_log_detail_query");
        assertTrue(shown(detail, "bussiness_request").contains("\"bankBatchSeqID\":\"LGP0002\""));
        assertTrue(shown(detail, "bank_log").contains("<ClientSeqno>LGP0002</ClientSeqno>"));
        assertTrue(shown(detail, "bussiness_response").contains("\"bankBatchSeqID\":\"LGP0001\""));

        Screens.Screen confirm = opened(detail, "aqap_log_download_confirm");
        String url = confirm.view.getUrls().get(0);
        byte[] zip = ((TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache())
                .get("tempfile", url.substring(url.indexOf("id=") + 3)).getInputStream().readAllBytes();
        Map<String, String> files = files(zip, "Log#2024");
        assertEquals(3, files.size());
        assertTrue(files.entrySet().stream().anyMatch(f -> f.getKey().startsWith("pay_request_") && f.getValue().contains("LGP0002")));
    }

    /** The files of the log.zip inside a downloaded zip, opened as a zip tool does (WinZip AES, counter from 1). */
    private static Map<String, String> files(byte[] zip, String password) throws Exception {
        ByteBuffer header = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int start = 30 + header.getShort(26) + header.getShort(28);
        byte[] data = Arrays.copyOfRange(zip, start + 18, start + header.getInt(18) - 10);
        byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(),
                Arrays.copyOfRange(zip, start, start + 16), 1000, 66 * 8)).getEncoded();
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"));
        byte[] counter = new byte[16];
        for (int i = 0; i < data.length; i += 16) {
            for (int k = 0; k < 16 && ++counter[k] == 0; k++) {
                // carry into the next counter byte
            }
            byte[] stream = aes.doFinal(counter);
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                data[i + j] ^= stream[j];
            }
        }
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
