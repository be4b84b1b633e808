package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import esserver.EsServer;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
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

    /** The entities these screens store in; what they stored is removed after the class, as the store outlives it. */
    private static final List<String> STORED = List.of("aqap_bank", "aqap_bank_business", "aqap_bank_currency", "aqap_bank_interface",
            "aqap_bd_cert", "aqap_bd_paymentinfo", "aqap_biz_log", "aqap_business_type", "aqap_custom_note", "aqap_new_log",
            "aqap_object_properties", "aqap_platform_cert_page", "aqap_use_key_word", "aqap_use_key_word_mapping", "aqap_white_list", "bd_currency");

    private static EsServer es;
    private static JSONObject logInput;
    /**
     * Primary key of the marker row. The teardown deletes the rows of each STORED entity whose id
     * is greater than this, so older rows are kept only while new rows get larger ids.
     */
    private static Object firstId;

    @BeforeAll
    static void start() throws IOException {
        es = new EsServer(0);
        logInput = LogSearch.settings(es, Paths.get("input", "es-logs.json"));
        AqapApplication.start();
        DynamicObject mark = BusinessDataServiceHelper.newDynamicObject("screens2_mark");
        // Saved after the application starts, so the store assigns the marker's key.
        SaveServiceHelper.save(new DynamicObject[]{mark});
        firstId = mark.getPkValue();
    }

    @AfterAll
    static void stop() {
        es.close();
        STORED.forEach(entity -> DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("id", ">", firstId)}));
        // These two notes are removed by their fixed ids, whatever their place relative to
        // firstId.
        DeleteServiceHelper.delete("aqap_custom_note", new QFilter[]{new QFilter("id", "in", List.of(9001L, 9002L))});
    }

    private static Screens.Screen run(String file) throws IOException {
        Screens.Screen screen = Screens.run(Paths.get("input", file));
        // Any failure a screen met fails the test here, so callers only check messages and rows.
        assertNull(screen.error);
        return screen;
    }

    private static List<Object> stored(Screens.Screen screen, String entity, String field) {
        // Gives one field from each row the screen stored for the entity, in storing order.
        return screen.stored.get(entity).stream().map(row -> row.get(field)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<String> logs(Object result) {
        // Each search result is a map whose logs entry is a list of LogInfo; only their messages
        // are kept, in result order.
        return ((List<LogInfo>) ((Map<String, Object>) result).get("logs")).stream().map(LogInfo::getMessage).collect(Collectors.toList());
    }

    @Test
    void logSearch() throws IOException {
        List<Object> results = LogSearch.run(es, logInput);
        // Results follow the order of the searches in es-logs.json.
        assertEquals(List.of("balance bank message sent", "balance request 110101040012345", "balance response 52000.00"), logs(results.get(0)));
        assertEquals(List.of("pay response SUBMITED"), logs(results.get(1)));
        // The third search returns the two balance entries in the reverse of the first search's
        // order, and its total of 2 counts both.
        assertEquals(List.of("balance response 52000.00", "balance request 110101040012345"), logs(results.get(2)));
        assertEquals(2L, ((Map<?, ?>) results.get(2)).get("total"));
        assertEquals(List.of("pay request 2 payments", "pay response SUBMITED"), logs(results.get(3)));
        assertEquals(2L, ((Map<?, ?>) results.get(3)).get("total"));
    }

    @Test
    void currencyMapping() throws IOException {
        Screens.Screen form = run("screen2-currency.json");
        // Adding a mapping the bank already has is refused with a tip, while the new HKD mapping
        // is stored.
        assertEquals(List.of("tip:当前银行已经存在此币别映射记录，请勿重复添加！"), form.messages());
        assertTrue(stored(form, "aqap_bank_currency", "number").contains("HKD"));
        Screens.Screen list = run("screen2-currency-list.json");
        List<Object> listed = list.rows.stream().map(row -> row.get("bank_currency")).collect(Collectors.toList());
        // The list shows bank codes 014 and 001 but no row with 01.
        assertTrue(listed.containsAll(List.of("014", "001")) && !listed.contains("01"), listed.toString());
    }

    @Test
    void ipWhiteList() throws IOException {
        Screens.Screen screen = run("screen2-ipwhitelist.json");
        // One address fails the format check and one already exists, so both are refused with a
        // tip.
        assertEquals(List.of("tip:IP地址格式检验不通过", "tip:IP地址已存在"), screen.messages());
        assertTrue(screen.stored.get("aqap_white_list").stream().anyMatch(row -> "192.168.1.20".equals(row.get("number"))
                && "1".equals(row.get("enable")) && "C".equals(row.get("status"))));
        // The malformed three-part address 192.168.1 was not stored.
        assertTrue(!stored(screen, "aqap_white_list", "number").contains("192.168.1"));
    }

    @Test
    void purposeKeywords() throws IOException {
        Screens.Screen list = run("screen2-usekeyword.json");
        assertEquals(List.of("tip:预置用途关键字，不允许删除"), list.messages());
        List<Object> listed = list.rows.stream().map(row -> row.get("number")).collect(Collectors.toList());
        // UK01 stays listed after the refused delete, while UK02 and UK03 are gone.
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
        // Joins each L row as number=type with spaces, so the string reads L1 with type 2, L2 with
        // type 0 and L3 with type 2 after the default and fixed purpose actions.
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
        // Reads the label's text as an int; a non-numeric text throws NumberFormatException.
        return Integer.parseInt(((Label) screen.view.getControl(key)).getText());
    }

    @Test
    void paymentStatusDashboard() throws IOException {
        Screens.Screen screen = run("screen2-business-dashboard.json");
        // These are lower bounds, since other tests add payments to the shared store.
        assertTrue(label(screen, "success_num") >= 2 && label(screen, "fail_num") >= 1 && label(screen, "submited_num") >= 1);
        // the daily amounts chart: success, failure and other
        assertEquals(3, ((HistogramChart) screen.view.getControl("histogramchartap")).getSeries().size());
        FormShowParameter opened = (FormShowParameter) screen.view.getShownForms().get(0);
        // The first form shown is the aqap_query_pay list, with status_msg 12 as a custom
        // parameter.
        assertEquals("aqap_query_pay", ((ListShowParameter) opened).getBillFormId());
        assertEquals("12", opened.getCustomParams().get("status_msg"));
        // A date range longer than 7 days is refused with this tip.
        assertEquals(List.of("tip:时间跨度不允许超过7天！"), screen.messages());
    }

    @Test
    void certificateDashboard() throws IOException {
        Screens.Screen screen = run("screen2-cert-dashboard.json");
        List<String> rows = screen.view.getModel().getEntryEntity("entryentity").stream()
                .map(row -> row.getString("cert_name") + ":" + row.getString("type")).collect(Collectors.toList());
        assertTrue(rows.containsAll(List.of("过期签名证书:HAVE_EXPIRE", "正常代理证书:NOT_EXPIRE", "未填到期日证书:NOT_EXPIRE")), rows.toString());
        // A certificate about to expire shows the days left in its type; 9 or 10 is accepted.
        assertTrue(rows.stream().anyMatch(row -> row.matches("即将到期连接证书:(9|10)天后过期")), rows.toString());
        assertTrue(label(screen, "expire_count") >= 1 && label(screen, "beexpire_count") >= 1 && label(screen, "other_count") >= 1);
    }

    @Test
    void certificateListAndAlerts() throws IOException {
        Screens.Screen list = run("screen2-cert-list.json");
        // Four actions are checked in order: a success, a refused delete of an imported
        // certificate, a refused edit of several rows and a successful delete.
        assertEquals(List.of("success:操作成功！", "tip:系统导入证书不允许删除", "tip:仅支持修改一条记录", "success:删除成功！"), list.messages());
        assertTrue(list.rows.stream().anyMatch(row -> "CL1".equals(row.get("number")) && "1".equals(row.get("cert_status"))));
        // CL3 is not among the stored rows after the delete.
        assertTrue(!stored(list, "aqap_bd_cert", "number").contains("CL3"));
        Screens.Screen alert = run("screen2-cert-alert.json");
        // Two phone lists are refused, the first for a malformed second number and the next for
        // the first and third numbers repeating, before a valid setting succeeds.
        assertEquals(List.of("tip:第2个手机号格式不正确，请录入正确的手机号", "tip:第1个手机号与第3个手机号重复", "success:证书过期预警设置成功！"),
                alert.messages());
        assertTrue(alert.stored.get("aqap_bd_cert").stream().filter(row -> String.valueOf(row.get("number")).matches("CA[12]"))
                .allMatch(row -> "13812345678;13987654321".equals(row.get("mobiles")) && "15".equals(String.valueOf(row.get("alert_day")))));
    }

    @Test
    void certificateAlertOfOne() throws IOException {
        Screens.Screen screen = run("screen2-cert-alert-one.json");
        // The single-certificate form returns true to its caller.
        assertEquals(true, screen.view.getReturnData());
        Map<String, Object> saved = screen.stored.get("aqap_bd_cert").get(0);
        assertEquals("13812345678;13987654321", saved.get("mobiles"));
        assertEquals("7", String.valueOf(saved.get("alert_day")));
    }

    @Test
    void platformCertificates() throws IOException {
        Screens.Screen screen = run("screen2-platform-cert.json");
        assertEquals(List.of("tip:平安银行开放银行私钥证书必填！", "tip:当前银行版本已经存在平台证书记录，请勿重复新增！"), screen.messages());
        // The platform certificate is stored under its bank version and config id, with the
        // uploaded file name.
        assertTrue(screen.stored.get("aqap_bd_cert").stream().anyMatch(row -> "PAB_OPA".equals(row.get("bank_version_id"))
                && "plateForm_private_certInfo".equals(row.get("bank_config_id")) && "pab_private.pfx".equals(row.get("file_name"))));
    }

    @Test
    void caCertificate() throws IOException {
        Screens.Screen upload = run("screen2-ca-upload.json");
        assertEquals(List.of("tip:请完成上传证书后，再进行保存", "error:证书密码复杂度不符合规则，具体规则见证书密码的tips", "success:保存成功"),
                upload.messages());
        assertTrue(upload.stored.get("aqap_bd_cert").stream().anyMatch(row -> "ca".equals(row.get("type")) && "ebg-ca".equals(row.get("file_name"))
                && "示例集团".equals(row.get("organization")) && String.valueOf(row.get("download_path")).endsWith("ebgCer.p12")));
        Screens.Screen setting = run("screen2-ca-setting.json");
        // The download uses the stored path of the CA p12 through the attachment URL.
        assertEquals(List.of("http://localhost:8080/ierp/attachment/download.do?path=/ebg/ebg/p12/ebgCer.p12"), setting.view.getUrls());
        assertEquals(List.of("tip:当前未存在在线生成的CA私钥证书，请先在线生成并上传证书后再下载"), run("screen2-ca-setting-none.json").messages());
        // an organization name with a comma
        Screens.Screen comma = run("screen2-ca-upload-comma.json");
        assertEquals(List.of("success:保存成功"), comma.messages());
        // The comma stays inside the stored organization name instead of splitting it.
        assertTrue(stored(comma, "aqap_bd_cert", "organization").contains("Example Trading Co., Ltd."));
    }

    @Test
    void bankBusinessParameters() throws IOException {
        Screens.Screen screen = run("screen2-bank-business.json");
        assertEquals(List.of("tip:当前银行已经存在配置记录，请勿重复新增！"), screen.messages());
        // The selected note fields are held as one comma-joined string.
        assertEquals("explanation,use", screen.view.getModel().getValue("detail_note_select"));
        assertTrue(screen.stored.get("aqap_object_properties").stream().anyMatch(row -> "EBG_SIM".equals(row.get("object_id"))
                && "IS_OPEN_PAY_FOR_SALARY".equals(row.get("attr_key")) && "true".equals(row.get("attr_value"))));
        Screens.Screen notes = run("screen2-detail-note.json");
        assertEquals(List.of("error:逻辑配置只能选择相同的，请检查"), notes.messages());
        // The note screen returns a list of maps, one per chosen field.
        assertEquals(List.of("explanation", "use"), ((List<?>) notes.view.getReturnData()).stream()
                .map(note -> ((Map<?, ?>) note).get("field")).collect(Collectors.toList()));
    }

    @Test
    void globalParameters() throws IOException {
        Screens.Screen page = run("screen2-business-config.json");
        // The forms are shown in this order: property, receipt business, then property again.
        assertEquals(List.of("aqap_business_property", "receipt_bank_business", "aqap_business_property"), page.view.getShownForms().stream()
                .map(form -> ((FormShowParameter) form).getFormId()).collect(Collectors.toList()));
        Screens.Screen screen = run("screen2-business-property.json");
        Map<Object, Object> saved = screen.stored.get("aqap_object_properties").stream().filter(row -> "ebg".equals(row.get("object_name")))
                .collect(Collectors.toMap(row -> row.get("attr_key"), row -> String.valueOf(row.get("attr_value")), (a, b) -> b));
        assertEquals("300", saved.get("QUERY_PAY_COUNT_LIMIT"));
        assertEquals("2024-06-01", saved.get("second_detail_hand_start_date"));
        assertEquals("on", saved.get("second_detail_switch"));
    }

    @Test
    void licencesStayRefused() throws IOException {
        Screens.Screen info = run("screen2-license.json");
        assertEquals(List.of("error:您的许可已到期，已不能使用银企云，请及时购买！"), info.messages());
        // Each licence module is listed with a count of 0.
        assertEquals(List.of("EBG_PAY:0", "EBG_NOTE:0"), info.view.getModel().getEntryEntity("entryentity").stream()
                .map(row -> row.getString("license_module_code") + ":" + row.get("license_count")).collect(Collectors.toList()));
        // The detail screen lists no licence rows.
        assertTrue(run("screen2-license-detail.json").view.getModel().getEntryEntity("entryentity").isEmpty());
        Screens.Screen old = run("screen2-old-license.json");
        // Only the third message is checked: deleting with no imported licence file is an error.
        assertEquals("error:不存在已导入许可文件，无需删除", old.messages().get(2));
        assertEquals(List.of("tip:请完成上传许可后，再进行保存", "tip:license读取异常,请检查", "tip:请完成上传许可后，再进行保存"),
                run("screen2-old-license-parse.json").messages());
    }

    @Test
    void logListAndDetail() throws IOException {
        Screens.Screen list = run("screen2-log-list.json");
        assertEquals(List.of("aqap_log_detail", "aqap_log_detail_query"), list.view.getShownForms().stream()
                .map(form -> ((FormShowParameter) form).getFormId()).collect(Collectors.toList()));
        Screens.Screen detail = run("screen2-log-detail.json");
        // The lines of each log part end in CRLF.
        assertEquals("<QRTXST> sent to the bank\r\n<QRTXST> answer status 0\r\n", detail.view.getModel().getValue("bank_log"));
        assertEquals("queryPay response: SUCCESS, FAIL\r\n", detail.view.getModel().getValue("bussiness_response"));
        assertEquals("pay request of the same batch\r\n", detail.view.getModel().getValue("bussiness_request_pay"));
        // A part with no entries shows the no-data text.
        assertEquals("无数据", detail.view.getModel().getValue("other_log"));
    }

    @Test
    void logDownload() throws IOException {
        Screens.Screen detail = run("screen2-log-download.json");
        // The download form is opened with the batch number of the chosen log.
        assertEquals("B20240604001", ((FormShowParameter) detail.view.getShownForms().get(0)).getCustomParams().get("logger_batch_no"));
        Screens.Screen confirm = run("screen2-log-download-confirm.json");
        assertEquals(List.of("error:请输入日志压缩包加密密码"), confirm.messages());
        String url = confirm.view.getUrls().get(0);
        TempFileCacheDownloadable.Content zip = ((TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache())
                .get("tempfile", url.substring(url.indexOf("id=") + 3));
        assertEquals("queryPay_110101040012345_CBHB_DC_2024-06-05 09:00_B20240605002.zip", zip.getFilename());
        byte[] bytes = zip.getInputStream().readAllBytes();
        // PK are the first bytes of a zip. ISO-8859-1 turns each byte into one char, so the inner
        // entry name log.zip can be searched as text.
        assertTrue(bytes[0] == 'P' && bytes[1] == 'K' && new String(bytes, StandardCharsets.ISO_8859_1).contains("log.zip"));
        // After the confirm, the screen invokes close.
        assertEquals(List.of("close"), confirm.view.getInvokedOperations());
    }
}
