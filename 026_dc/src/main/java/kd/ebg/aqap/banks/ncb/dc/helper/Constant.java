/*
 * Holds the fixed values that the bank's request and response code share: the servlet path, the
 * name of the body element, transaction codes for the request head, the success return code and
 * two lookup maps. PAYSTATUSMAP turns a pay_status code from a payment reply into display text.
 * currencyMap turns a numeric currency code into a letter code.
 */
package kd.ebg.aqap.banks.ncb.dc.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public class Constant {
    /**
     * Path given to the connection factory in PaymentImpl.configFactory; it holds no host or port.
     */
    public static final String URL = "/i2sc-client/ClientServlet/client.do";
    /**
     * Element name used both to fill the request body and to find the body of a reply;
     * Packer.buildHead creates its body element with the same literal name.
     */
    public static final String BODY = "body";
    /**
     * Transaction codes sent as tran_code in the request head; buildHead takes one code per
     * request.
     */
    public static final String BALANCE = "0001";
    public static final String DETAIL = "0003";
    public static final String PAYSAMEBANK = "0100";
    /**
     * Code for payments to another bank; PayPacker sends it as tran_code and otherbank.PaymentImpl
     * returns it as its business code.
     */
    public static final String PAYOTHERBANK = "0101";
    public static final String SINGLEQUERY = "0004";

    /**
     * Value of head/ret_code that marks a request as accepted; PayParser reads the body only on an
     * exact string match, so values such as "0" or " 000000" take the non-success branch.
     */
    public static final String SUCCESS_CODE = "000000";
    public static final String DETAIL_SE50043 = "SE50043";



    /**
     * Keys are pay_status codes written as decimal strings without leading zeros. The puts run in
     * the instance initializer of an anonymous HashMap subclass, so each ResManager lookup runs
     * once, when Constant is first initialized. get returns null for any code that is not listed,
     * such as 12, and PayParser then passes that null on as the status message.
     */
    public static final Map<String, String> PAYSTATUSMAP = new HashMap<String, String>() {
        {
            // This map does not decide whether a code counts as submitted; PayParser's own list
            // does that. Of the codes here, 1, 3, 4, 5, 7, 8, 9, 14 and 16 are in that list.
            put("1", ResManager.loadKDString("交易成功", "Constant_0", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("2", ResManager.loadKDString("交易失败", "Constant_1", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("3", ResManager.loadKDString("交易未知", "Constant_2", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("4", ResManager.loadKDString("受理成功", "Constant_3", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("5", ResManager.loadKDString("大额落地审核", "Constant_4", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("6", ResManager.loadKDString("已退汇", "Constant_5", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("7", ResManager.loadKDString("自贸区落地审核", "Constant_6", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("8", ResManager.loadKDString("已汇出", "Constant_7", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("9", ResManager.loadKDString("监管账户落地审批", "Constant_8", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("10", ResManager.loadKDString("交易超时", "Constant_9", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("11", ResManager.loadKDString("录入判断异常", "Constant_10", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("13", ResManager.loadKDString("交易作废", "Constant_11", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("14", ResManager.loadKDString("交易部分成功(批量)", "Constant_12", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("15", ResManager.loadKDString("交易撤销（手动点撤销）", "Constant_13", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("16", ResManager.loadKDString("境外汇款交易落地柜面", "Constant_14", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("17", ResManager.loadKDString("待复核", "Constant_15", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("18", ResManager.loadKDString("录入待授权", "Constant_16", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("19", ResManager.loadKDString("复核待授权", "Constant_17", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("20", ResManager.loadKDString("等待继续授权", "Constant_18", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("21", ResManager.loadKDString("待上级企业授权", "Constant_19", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("22", ResManager.loadKDString("等待自动发送", "Constant_20", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("23", ResManager.loadKDString("待手工发送", "Constant_21", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("24", ResManager.loadKDString("授权完成", "Constant_22", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("25", ResManager.loadKDString("复核拒绝", "Constant_23", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("26", ResManager.loadKDString("授权被拒绝 ", "Constant_24", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("27", ResManager.loadKDString("上级企业授权被拒绝 ", "Constant_25", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("28", ResManager.loadKDString("预约超集作废", "Constant_26", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("29", ResManager.loadKDString("银行授权被拒绝", "Constant_27", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("30", ResManager.loadKDString("有授权模式", "Constant_28", "ebg-aqap-banks-ncb-dc", new Object[0]));
            put("31", ResManager.loadKDString("外币交易落地柜面", "Constant_29", "ebg-aqap-banks-ncb-dc", new Object[0]));

        }
    };

    /**
     * Maps a numeric three-digit currency code, kept with leading zeros such as "036", to a letter
     * code. Keys are strings, so "36" would not match "036". An unknown code returns null. Note
     * that "157" maps to CNH and "756" maps to CHF.
     */
    public static final Map<String, String> currencyMap = new HashMap<String, String>() {
        {
            put("036", "AUD"); // 澳大利亚
            put("124", "CAD"); // 加拿大
            put("756", "CHF"); // 瑞士法郎
            put("156", "CNY"); // 中国人民币
            put("208", "DKK"); // 丹麦
            put("978", "EUR"); // 欧元
            put("826", "GBP"); // 英镑
            put("344", "HKD"); // 香港元
            put("360", "IDR"); // 印度尼西亚
            put("356", "INR"); // 印度
            put("392", "JPY"); // 日元
            put("446", "MOP"); // 澳门币
            put("458", "MYR"); // 马来西亚
            put("578", "NOK"); // 挪威
            put("554", "NZD"); // 新西兰
            put("608", "PHP"); // 菲律宾
            put("586", "PKR"); // 巴基斯坦
            put("752", "SEK"); // 瑞典
            put("702", "SGD"); // 新加坡
            put("764", "THB"); // 泰国
            put("901", "TWD"); // 台湾
            put("840", "USD"); // 美元
            put("157", "CNH"); // 离岸人民币（香港）

        }

    };
}
