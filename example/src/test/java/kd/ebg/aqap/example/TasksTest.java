/*
 * Runs the core's scheduled tasks through Tasks.run and checks what they leave behind: requests
 * sent, text messages captured in run.sms, log output on stderr, and rows read back with
 * BusinessDataServiceHelper. Each test's input uses its own custom_id, and rows() filters on it,
 * so a test sees only its own rows. The run helper fails on any task error before a test reads the
 * results.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.junit.jupiter.api.Test;

/**
 * The core's scheduled tasks run the way the host's scheduler runs them, through {@link Tasks}, on
 * the inputs in input/.
 */
class TasksTest extends JobsTestBase {

    private static Tasks.Run run(String task, String input) throws Exception {
        Tasks.Run run = Tasks.run(task, Paths.get("input", input));
        assertNull(run.error);
        return run;
    }

    /** The customer's rows of the table, each as its fields' values joined by " | ". */
    private static List<String> rows(String entity, String fields, String customID) {
        // The same fields string is both the load projection and, split on ", ", the list of
        // values to read. So "bank_login_id, type" yields two columns joined as "x | y", and the
        // separator must be exactly a comma and a space.
        DynamicObject[] rows = BusinessDataServiceHelper.load(entity, fields, new QFilter[]{new QFilter("custom_id", "=", customID)});
        return Arrays.stream(rows).map(r -> Arrays.stream(fields.split(", ")).map(r::getString)
                .collect(Collectors.joining(" | "))).collect(Collectors.toList());
    }

    @Test
    void linkCheckActive() throws Exception {
        // The same task runs twice on two inputs. A front that answers leaves no SMS and a normal
        // row, while a refused connection sends one SMS and stores the exception text.
        Tasks.Run answering = run("BLoginLinkCheckTask", "task-linkcheck.json");
        assertTrue(answering.received.get(0).contains("<AcctNo>2000123401</AcctNo>"));
        assertEquals(List.of(), answering.sms);
        assertEquals(List.of(answering.bankLoginID + " | active | normal"), rows("aqap_login_link_check", "bank_login_id, type, status", "tasks-link"));

        Tasks.Run refused = run("BLoginLinkCheckTask", "task-linkcheck-refused.json");
        assertEquals(1, refused.sms.size());
        // Each sms entry is an array holding the number first and the text second.
        assertEquals("13800000002", refused.sms.get(0)[0]);
        assertTrue(refused.sms.get(0)[1].endsWith("，前置机连接出现异常：" + refused.bankLoginID));
        assertEquals(List.of(refused.bankLoginID + " | active | exception | 前置机连接测试检查余额查询异常：Connection refused"),
                rows("aqap_login_link_check", "bank_login_id, type, status, message", "tasks-refused"));
    }

    @Test
    void linkCheckPassive() throws Exception {
        Tasks.Run run = run("BLoginLinkCheckTask", "task-linkcheck-passive.json");
        assertEquals(List.of(), run.sms);
        List<String> checks = rows("aqap_login_link_check", "bank_login_id, type, status", "tasks-passive");
        assertEquals(1, checks.size());
        // The login id is matched as CBHB_DC- followed by digits, because its number is not fixed
        // by the input.
        assertTrue(checks.get(0).matches("CBHB_DC-\\d+ \\| passive \\| normal"));
    }

    @Test
    void monitorStatistic() throws Exception {
        // System.err is swapped for a buffer and restored in finally, so a failing task still
        // leaves stderr as it was. The statistic line is then looked for in what the task wrote
        // there.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            run("BLoginMonitorStatisticTask", "task-statistic.json");
        } finally {
            System.setErr(err);
        }
        // The job's request is kept and counted, the one of 40 days ago is gone.
        List<String> logins = rows("aqap_bank_req_record", "bank_login_id", "tasks-statistic");
        assertEquals(1, logins.size());
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("前置机" + logins.get(0) + "业务请求统计"));
    }

    @Test
    void certAlert() throws Exception {
        // Exactly one alert SMS is sent, and its text starts with the certificate's display name
        // and file name.
        Tasks.Run run = run("CACertAlertTask", "task-certalert.json");
        assertEquals(1, run.sms.size());
        assertEquals("13800000004", run.sms.get(0)[0]);
        assertTrue(run.sms.get(0)[1].startsWith("银企服务连接证书“渤海银行签名证书”cbhb-sign.pfx即将过期"));
    }

    @Test
    void detailArchive() throws Exception {
        // After archiving, the office rent detail is in aqap_bd_detail_archive and refund stays in
        // aqap_bd_detailinfo, with one aqap_new_log row written.
        run("DetailArchiveTask", "task-archive.json");
        assertEquals(List.of("office rent | 156"), rows("aqap_bd_detail_archive", "explanation, currency", "tasks-archive"));
        assertEquals(List.of("refund"), rows("aqap_bd_detailinfo", "explanation", "tasks-archive"));
        assertEquals(1, rows("aqap_new_log", "dt_query", "tasks-archive").size());
    }
}
