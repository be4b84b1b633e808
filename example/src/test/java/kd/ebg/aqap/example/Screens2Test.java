package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import esserver.EsServer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.mservice.boot.AqapApplication;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin screens of dashboards, certificates, parameters, keywords, licences and logs, and the
 * log search, run through the host's part on the inputs in input/screen2-* and input/es-*. The
 * store is shared by every test of the JVM, so stored rows are looked for, not counted.
 */
class Screens2Test {

    private static EsServer es;
    private static JSONObject logInput;

    @BeforeAll
    static void start() throws IOException {
        es = new EsServer(0);
        logInput = LogSearch.settings(es, Paths.get("input", "es-logs.json"));
        AqapApplication.start();
    }

    @AfterAll
    static void stop() {
        es.close();
    }

    private static Screens.Screen run(String file) throws IOException {
        Screens.Screen screen = Screens.run(Paths.get("input", file));
        assertNull(screen.error);
        return screen;
    }

    private static List<Object> stored(Screens.Screen screen, String entity, String field) {
        return screen.stored.get(entity).stream().map(row -> row.get(field)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> logs(Object result) {
        return ((List<LogInfo>) ((Map<String, Object>) result).get("logs")).stream().map(LogInfo::getMessage).collect(Collectors.toList());
    }

    @Test
    void logSearch() throws IOException {
        List<Object> results = LogSearch.run(es, logInput);
        assertEquals(List.of("balance bank message sent", "balance request 110101040012345", "balance response 52000.00"), logs(results.get(0)));
        assertEquals(List.of("pay response SUBMITED"), logs(results.get(1)));
        assertEquals(List.of("balance response 52000.00", "balance request 110101040012345"), logs(results.get(2)));
        assertEquals(2L, ((Map<?, ?>) results.get(2)).get("total"));
        assertEquals(List.of("pay request 2 payments", "pay response SUBMITED"), logs(results.get(3)));
        assertEquals(2L, ((Map<?, ?>) results.get(3)).get("total"));
    }

    @Test
    void currencyMapping() throws IOException {
        Screens.Screen form = run("screen2-currency.json");
        assertEquals(List.of("tip:当前银行已经存在此币别映射记录，请勿重复添加！"), form.messages());
        assertTrue(stored(form, "aqap_bank_currency", "number").contains("HKD"));
        Screens.Screen list = run("screen2-currency-list.json");
        List<Object> listed = list.rows.stream().map(row -> row.get("bank_currency")).collect(Collectors.toList());
        assertTrue(listed.containsAll(List.of("014", "001")) && !listed.contains("01"), listed.toString());
    }

    @Test
    void ipWhiteList() throws IOException {
        Screens.Screen screen = run("screen2-ipwhitelist.json");
        assertEquals(List.of("tip:IP地址格式检验不通过", "tip:IP地址已存在"), screen.messages());
        assertTrue(screen.stored.get("aqap_white_list").stream().anyMatch(row -> "192.168.1.20".equals(row.get("number"))
                && "1".equals(row.get("enable")) && "C".equals(row.get("status"))));
        assertTrue(!stored(screen, "aqap_white_list", "number").contains("192.168.1"));
    }

    @Test
    void purposeKeywords() throws IOException {
        Screens.Screen list = run("screen2-usekeyword.json");
        assertEquals(List.of("tip:预置用途关键字，不允许删除"), list.messages());
        List<Object> listed = list.rows.stream().map(row -> row.get("number")).collect(Collectors.toList());
        assertTrue(listed.contains("UK01") && !listed.contains("UK02") && !listed.contains("UK03"), listed.toString());
        Screens.Screen add = run("screen2-usekeyword-add.json");
        assertEquals(List.of("tip:已存在相同的用途关键字！"), add.messages());
        assertTrue(stored(add, "aqap_use_key_word", "use_keyword").contains("报销"));
    }

    @Test
    void purposeMappings() throws IOException {
        Screens.Screen form = run("screen2-usemapping.json");
        assertEquals(List.of("tip:已存在相同的银行用途映射！"), form.messages());
        assertTrue(stored(form, "aqap_use_key_word_mapping", "bank_key_word").contains("TRAV"));
        Screens.Screen list = run("screen2-usemapping-list.json");
        assertEquals(List.of("tip:预置数据不能删除", "success:设置为默认用途成功！", "tip:不允许批量设置固定用途，请选择一行记录",
                "success:设置为固定用途成功！", "success:取消固定用途成功！"), list.messages());
        assertEquals("L1=2 L2=0 L3=2", list.rows.stream().filter(row -> String.valueOf(row.get("number")).startsWith("L")).map(row -> row.get("number") + "=" + row.get("type")).collect(Collectors.joining(" ")));
    }

    @Test
    void bankInterface() throws IOException {
        Screens.Screen screen = run("screen2-bankinterface.json");
        assertEquals(List.of("tip:该银行接口已经存在，不能重复添加！"), screen.messages());
        assertTrue(screen.stored.get("aqap_bank_interface").stream().anyMatch(row -> "queryPay".equals(row.get("number"))
                && "EBG_SIM".equals(row.get("bank.number"))));
    }

    private static int label(Screens.Screen screen, String key) {
        return Integer.parseInt(((Label) screen.view.getControl(key)).getText());
    }

    @Test
    void paymentStatusDashboard() throws IOException {
        Screens.Screen screen = run("screen2-business-dashboard.json");
        assertTrue(label(screen, "success_num") >= 2 && label(screen, "fail_num") >= 1 && label(screen, "submited_num") >= 1);
        FormShowParameter opened = (FormShowParameter) screen.view.getShownForms().get(0);
        assertEquals("aqap_query_pay", ((ListShowParameter) opened).getBillFormId());
        assertEquals("12", opened.getCustomParams().get("status_msg"));
        assertEquals(List.of("tip:时间跨度不允许超过7天！"), screen.messages());
    }

    @Test
    void certificateDashboard() throws IOException {
        Screens.Screen screen = run("screen2-cert-dashboard.json");
        List<String> rows = screen.view.getModel().getEntryEntity("entryentity").stream()
                .map(row -> row.getString("cert_name") + ":" + row.getString("type")).collect(Collectors.toList());
        assertTrue(rows.containsAll(List.of("过期签名证书:HAVE_EXPIRE", "即将到期连接证书:9天后过期", "正常代理证书:NOT_EXPIRE")), rows.toString());
        assertTrue(label(screen, "expire_count") >= 1 && label(screen, "beexpire_count") >= 1 && label(screen, "other_count") >= 1);
    }

    @Test
    void certificateListAndAlerts() throws IOException {
        Screens.Screen list = run("screen2-cert-list.json");
        assertEquals(List.of("success:操作成功！", "tip:系统导入证书不允许删除", "tip:仅支持修改一条记录", "success:删除成功！"), list.messages());
        assertTrue(list.rows.stream().anyMatch(row -> "CL1".equals(row.get("number")) && "1".equals(row.get("cert_status"))));
        assertTrue(!stored(list, "aqap_bd_cert", "number").contains("CL3"));
        Screens.Screen alert = run("screen2-cert-alert.json");
        assertEquals(List.of("tip:第2个手机号格式不正确，请录入正确的手机号", "tip:第1个手机号与第3个手机号重复", "success:证书过期预警设置成功！"),
                alert.messages());
        assertTrue(alert.stored.get("aqap_bd_cert").stream().filter(row -> String.valueOf(row.get("number")).startsWith("CA"))
                .allMatch(row -> "13812345678;13987654321".equals(row.get("mobiles")) && Integer.valueOf(15).equals(row.get("alert_day"))));
    }

    @Test
    void platformCertificates() throws IOException {
        Screens.Screen screen = run("screen2-platform-cert.json");
        assertEquals(List.of("tip:平安银行开放银行私钥证书必填！", "tip:当前银行版本已经存在平台证书记录，请勿重复新增！"), screen.messages());
        assertTrue(screen.stored.get("aqap_bd_cert").stream().anyMatch(row -> "PAB_OPA".equals(row.get("bank_version_id"))
                && "plateForm_private_certInfo".equals(row.get("bank_config_id")) && "pab_private.pfx".equals(row.get("file_name"))));
    }
}
