/*
 * Drives the admin screens through Screens.run, each from a scripted input file. Each test checks
 * what a screen showed (rows, messages, opened forms, field visibility, cell styles) and what it
 * wrote to the store. The screen helper fails any run that ended with an error, so each assertion
 * starts from a finished run. The column and row helpers pull values out of stored tables or
 * screen rows. Some tests run several inputs in turn, and later runs read records saved by earlier
 * ones, as the accounts test shows.
 */
package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.report.CellStyle;
import kd.bos.list.BillList;

import org.junit.jupiter.api.Test;

/**
 * The admin screens run through the screen host's part: what each screen shows and what it stored.
 */
class ScreensTest extends JobsTestBase {

    private static Screens.Screen screen(String input) throws IOException {
        Screens.Screen screen = Screens.run(Paths.get("input", input));
        // The stack trace is printed before assertNull, so a failing screen shows where it threw,
        // not only that an error was set.
        if (screen.error != null) {
            screen.error.printStackTrace();
        }
        assertNull(screen.error);
        return screen;
    }

    private static List<Object> column(List<Map<String, Object>> rows, String key) {
        // Row order is kept, and a row without the key yields null, so comparing against List.of
        // checks order, count and values together.
        return rows.stream().map(r -> r.get(key)).collect(Collectors.toList());
    }

    /** The row with that number (the store is shared by the screens of one run). */
    private static Map<String, Object> row(List<Map<String, Object>> rows, String key, Object value) {
        // value.equals(...) leaves out rows that lack the key. If no row matches, orElseThrow
        // throws NoSuchElementException and the test fails.
        return rows.stream().filter(r -> value.equals(r.get(key))).findFirst().orElseThrow();
    }

    @Test
    void bankEnable() throws IOException {
        Screens.Screen screen = screen("screen-bank-enable.json");
        // stored maps each entity name to the rows saved under it.
        List<Map<String, Object>> banks = screen.stored.get("aqap_bank");
        // The simulated bank must be saved with its name and enable set to "1".
        assertTrue(banks.stream().anyMatch(b -> "EBG_SIM".equals(b.get("number")) && "模拟银行".equals(b.get("bank_name")) && "1".equals(b.get("enable"))));
        assertTrue(banks.stream().anyMatch(b -> "CBHB_DC".equals(b.get("number")) && "渤海银行".equals(b.get("bank_name"))));
        // an enabled bank picked again is not saved twice
        assertEquals(1, banks.stream().filter(b -> "JSNX_DC".equals(b.get("number"))).count());
    }

    @Test
    void bankDisable() throws IOException {
        // Exactly one tip is shown. Afterwards one bank ends disabled and the other keeps enable
        // "1".
        Screens.Screen screen = screen("screen-bank-disable.json");
        assertEquals(List.of("tip:当前银行已经关联银企连接通道配置，请删除之后再禁用！"), screen.messages());
        assertEquals("0", row(screen.stored.get("aqap_bank"), "number", "ABC_DC").get("enable"));
        assertEquals("1", row(screen.stored.get("aqap_bank"), "number", "ANZ_DC").get("enable"));
        // The view records each URL it was asked to open, and only the one bank-info page is
        // expected.
        assertEquals(List.of("http://bank-info.example/eb_cloud_cnaps/bankdetail?bankCode=ANZ_DC&productVersion=EBGCLOUD"), screen.view.getUrls());
    }

    @Test
    void disabledBankPicker() throws IOException {
        Screens.Screen screen = screen("screen-bank-disabled-list.json");
        // The picker must list exactly these two numbers, in this order, both of the same type.
        assertEquals(List.of("BOC_NET", "BJB_DC"), column(screen.rows, "number"));
        assertEquals(List.of("直连", "直连"), column(screen.rows, "type"));
    }

    @Test
    void sameBankKeywords() throws IOException {
        Screens.Screen screen = screen("screen-bank-keywords.json");
        // Keywords are stored in the order entered. The empty-name input gives one tip naming row
        // 2, and the tip ends in CRLF, which is matched exactly.
        assertEquals(List.of("光大银行", "光大"), column(screen.stored.get("aqap_bank_same_word"), "bank_key"));
        assertEquals(List.of("tip:关键字名称字段为空，行号：2\r\n"), screen("screen-bank-keywords-empty.json").messages());
    }

    @Test
    void loginList() throws IOException {
        Screens.Screen screen = screen("screen-login-list.json");
        // Messages keep the order of the actions: a passing connection test, a failing one, then a
        // refused delete.
        assertEquals(List.of("success:CMBC_DC-1测试连接成功！", "tip:测试连接失败！请检查DLB_DC-1的ip端口是否填写正确，或者网络连接是否通畅",
                "tip:删除配置CMBC_DC-1失败，请先删除关联的银行账号！"), screen.messages());
        assertEquals("1", row(screen.stored.get("aqap_bank_login"), "number", "CMBC_DC-1").get("enable"));
        assertEquals("0", row(screen.stored.get("aqap_bank_login"), "number", "DLB_DC-1").get("enable"));
    }

    @Test
    void loginPage() throws IOException {
        Screens.Screen screen = screen("screen-login-page.json");
        // Each shown form is a FormShowParameter whose open style's target key names the tab it
        // opened into. The login page opens two, one per tab.
        List<String> targets = screen.view.getShownForms().stream()
                .map(f -> ((kd.bos.form.FormShowParameter) f).getOpenStyle().getTargetKey()).collect(Collectors.toList());
        assertEquals(List.of("tabpage_aqap", "tabpage_receipt"), targets);
    }

    @Test
    void loginForm() throws IOException {
        Screens.Screen screen = screen("screen-login-form.json");
        assertEquals(List.of("success:HFB_DC-2测试连接成功！"), screen.messages());
        // Config rows become a map from config id to value. toMap throws on a duplicate id, so
        // each id must be stored once, and String.valueOf turns a null value into "null".
        Map<Object, Object> items = screen.stored.get("aqap_bank_login_config").stream()
                .collect(Collectors.toMap(r -> r.get("bank_config_id"), r -> String.valueOf(r.get("bank_config_value"))));
        assertEquals("127.0.0.1", items.get("ip"));
        assertEquals("HF0001", items.get("CORP_NO"));
        // The stored password must differ from the plain text typed into the form.
        assertTrue(!"secret1".equals(items.get("CORP_PWD")));
        // A second input opens a different login for editing, and its connection test fails.
        assertEquals("tip:测试连接失败！请检查JSHB_DC-1的ip端口是否填写正确，或者网络连接是否通畅",
                screen("screen-login-form-edit.json").messages().get(0));
    }

    @Test
    void loginReceiptForm() throws IOException {
        Screens.Screen screen = screen("screen-login-receipt.json");
        List<Object> files = column(screen.stored.get("aqap_bd_cert"), "file_name");
        // containsAll ignores order and extra files. Both certificate files only need to have been
        // stored.
        assertTrue(files.containsAll(List.of("screen-tfyh-prv.pem", "screen-tfyh-pub.pem")), files.toString());
        // Comparing with == Boolean.FALSE requires the field to be explicitly hidden. A field with
        // no visibility entry gives null and fails.
        assertTrue(screen.view.getVisibility().get("front_proxy_ip") == Boolean.FALSE);
    }

    @Test
    void loginBusyMonitor() throws IOException {
        Screens.Screen screen = screen("screen-login-busy.json");
        // One row per hour slot. block_num holds Integers, so it is compared with List.of(1, 0).
        assertEquals(List.of("2026060109", "2026060110"), column(screen.rows, "time_slot"));
        assertEquals(List.of(1, 0), column(screen.rows, "block_num"));
        assertEquals(List.of("tip:请选择银行前置机和监控日期！"), screen.messages());
    }

    @Test
    void linkMonitor() throws IOException {
        Screens.Screen screen = screen("screen-link-monitor.json");
        // The broken link is listed first. The working link is found by number, and its row shows
        // the account.
        assertEquals("连接异常", screen.rows.get(0).get("state"));
        assertEquals("NHB_DC-1", screen.rows.get(0).get("number"));
        assertEquals("连接正常", row(screen.rows, "number", "NJB_DC-1").get("state"));
        assertEquals("6229000011110001", row(screen.rows, "number", "NJB_DC-1").get("acnt"));
        // saved first with its text fields empty
        assertEquals(List.of("error:请录入通知频率", "error:第2个手机号不正确，请录入正确的手机号"), screen("screen-link-setting.json").messages());
    }

    @Test
    void accounts() throws IOException {
        // The account list input shows exactly one account.
        assertEquals(List.of("3700001000001"), column(screen("screen-account-list.json").rows, "number"));
        Screens.Screen form = screen("screen-account-form.json");
        // The exclusive front is refused with a tip. Even so, the saved account's login is the
        // first login the run offered.
        assertEquals(List.of("tip:当前所选前置机为专属前置机，请选择其他前置机"), form.messages());
        assertEquals(form.logins.get(0), form.stored.get("aqap_bank_acnt").get(0).get("bank_login.number"));
        // the new account starts enabled: the account list shows it and the balance screen asks for its balance
        assertTrue(column(screen("screen-account-saved-list.json").rows, "number").contains("1401000200003"));
        // The balance screen lists the new account.
        Screens.Screen balance = screen("screen-account-saved-balance.json");
        assertTrue(column(balance.rows, "number").contains("1401000200003"));
        // asked of its login's front: the form's run, whose front has closed by now
        assertEquals(List.of("error:Connection refused"), balance.messages());
        // Re-enabling saves with a success message and stores the new name with enable "1".
        Screens.Screen reenabled = screen("screen-account-reenable.json");
        assertEquals(List.of("success:保存成功"), reenabled.messages());
        assertEquals("长沙新户", reenabled.stored.get("aqap_bank_acnt").get(0).get("name"));
        assertEquals("1", reenabled.stored.get("aqap_bank_acnt").get(0).get("enable"));
    }

    @Test
    void balance() throws IOException {
        Screens.Screen screen = screen("screen-balance.json");
        // The balance is stored as text with two decimals, and the query time as a java.util.Date.
        assertEquals("68000.00", row(screen.rows, "number", "0431000100012301").get("current_balance"));
        assertTrue(row(screen.rows, "number", "0431000100012301").get("sel_bal_time") instanceof java.util.Date);
        // The error reply for the other account is the first message. Its request is received
        // index 1.
        assertEquals("error:本次余额查询异常，异常返回码：SE10001，异常信息：账户不存在", screen.messages().get(0));
        assertTrue(screen.received.get(1).contains("0431000100012309"));
    }

    @Test
    void detail() throws IOException {
        Screens.Screen screen = screen("screen-detail.json");
        assertEquals(List.of("S0001", "S0002"), column(screen.rows, "bank_detail_no"));
        // Messages come in action order: the duplicate check first, then the refused query beyond
        // three months.
        assertEquals(List.of("tip:当前交易明细记录非疑似重复！", "tip:当前不允许查询3个月之前的交易明细记录"), screen.messages());
        assertTrue(screen.received.get(0).contains("<TransCode>QRACHS</TransCode>"));
    }

    @Test
    void detailCompletion() throws IOException {
        Screens.Screen screen = screen("screen-detail-completion.json");
        // The order matters. The first download starts, then a tally for two ticked rows, then a
        // confirm for eleven ticked rows, then the second start. Two detail records end up stored.
        assertEquals(List.of("success:已开始联机下载交易明细，请稍后查看", "tip:当前勾选记录2条，联机查询成功1条，联机查询失败1条",
                "confirm:已勾选11行联机下载交易明细，可能对性能有一定影响，建议非高峰期进行操作，是否需要继续下载？",
                "success:已开始联机下载交易明细，请稍后查看"), screen.messages());
        assertEquals(2, screen.stored.get("aqap_bd_detailinfo").size());
        assertTrue(screen.received.get(0).contains("<AcctNo>2000123601</AcctNo>"));
    }

    @Test
    void extraFields() throws IOException {
        Screens.Screen add = screen("screen-extra-field-add.json");
        // Adding with the field empty gives a required-field tip, a valid add succeeds, and adding
        // the same field again is refused as a duplicate.
        assertEquals(List.of("tip:扩展字段为必填项", "tip:新增成功", "error:保存失败，扩展字段重复"), add.messages());
        assertEquals("YQ264", add.stored.get("detail_extra_field_r").get(0).get("detail_interface"));
        Screens.Screen list = screen("screen-extra-field-list.json");
        // The stored number joins the bank and the field with "|". The list screen opens the add
        // form as its first shown form.
        assertEquals(List.of("GHB_DC|postscript"), column(list.stored.get("detail_extra_field_r"), "number"));
        assertEquals("detail_extra_field_add", ((kd.bos.form.FormShowParameter) list.view.getShownForms().get(0)).getFormId());
        Screens.Screen update = screen("screen-extra-field-update.json");
        // The update replaces the record's number rather than adding a second row.
        assertEquals(List.of("GSB_DC|memo2"), column(update.stored.get("detail_extra_field_r"), "number"));
    }

    @Test
    void extraFieldRejectedKeepsRecord() throws IOException {
        Screens.Screen screen = screen("screen-extra-field-update-bad.json");
        assertEquals(List.of("error:保存失败，扩展字段只能包含字母和数字"), screen.messages());
        // A field with characters other than letters and digits is refused, and the stored record
        // keeps its previous number.
        assertEquals(List.of("HFB_DC|memo"), column(screen.stored.get("detail_extra_field_r"), "number"));
    }

    @Test
    void detailWarning() throws IOException {
        Screens.Screen screen = screen("screen-detail-warning.json");
        assertEquals(List.of("error:第2个手机号不正确，请录入正确的手机号"), screen.messages());
        // Despite the error for the second number, the stored attribute holds the two numbers
        // joined by a semicolon.
        assertEquals("13900139000;18612345678", screen.stored.get("aqap_object_properties").get(0).get("attr_value"));
    }

    @Test
    void detailWarningEmpty() throws IOException {
        Screens.Screen screen = screen("screen-detail-warning-empty.json");
        // Saving empty shows no message and stores an empty string, not null.
        assertEquals(List.of(), screen.messages());
        assertEquals("", screen.stored.get("aqap_object_properties").get(0).get("attr_value"));
    }

    @Test
    void payments() throws IOException {
        Screens.Screen screen = screen("screen-pay-list.json");
        // Rows come back in this order, with each row's status text.
        assertEquals(List.of("QP-B2", "QP-B1"), column(screen.rows, "batch_seq_id"));
        assertEquals(List.of("交易失败", "交易成功"), column(screen.rows, "status_msg"));
        BillList list = screen.view.getControl("billlistap");
        // One cell style per row, in row order. The failed batch's foreground color comes first,
        // then the successful one's.
        assertEquals(List.of("#FB2323", "#1BA854"), list.getCellStyles().stream().map(CellStyle::getForeColor).collect(Collectors.toList()));
        // Querying without choosing an account only shows a tip.
        assertEquals(List.of("tip:请选择账号！"), screen.messages());
    }

    @Test
    void payRoute() throws IOException {
        Screens.Screen screen = screen("screen-pay-route.json");
        // The first query without a bank version gives a tip. A later one completes.
        assertEquals(List.of("tip:请选取银行版本", "success:查询完成"), screen.messages());
        // The first row of the tree entry shows, in its third text field, the class that handles
        // the route.
        Object impl = screen.view.getModel().getEntryEntity("ebc_treeentryentity").get(0).get("ebc_textfield3");
        assertEquals("impl=kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch.CompanyBatchPayImpl", impl);
    }

    @Test
    void payRules() throws IOException {
        Screens.Screen list = screen("screen-pay-rules.json");
        assertEquals(List.of("tip:已移动至顶部"), list.messages());
        // Moving a rule to the top sets its sort_num to the Integer 1. The other rule's status is
        // checked as "C".
        assertEquals(1, row(list.stored.get("aqap_pay_rule_config"), "number", "JXB-R2").get("sort_num"));
        assertEquals("C", row(list.stored.get("aqap_pay_rule_config"), "number", "JXB-R1").get("status"));
        Screens.Screen rule = screen("screen-pay-rule.json");
        // The rule form keeps the entered value as the string "50000". A row with empty condition
        // and value gives the tip below.
        assertEquals("50000", rule.view.getModel().getEntryEntity("aqap_pay_rule").get(0).get("value"));
        assertEquals(List.of("tip:分录行字段:【条件】【值】为空"), rule.messages());
    }
}
