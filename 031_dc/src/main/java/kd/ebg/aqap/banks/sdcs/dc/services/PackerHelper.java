/*
 * Builds the bank's XML request messages and supplies the shared date formats and small helpers.
 * packXML runs the main path. createRequestBody first builds the opReq element from the operation
 * name, serial and login values, and the parameter map is added to it as ReqParam.
 * createRequestHander then signs a copy wrapped in a msg envelope under a BankData root, and the
 * body is attached next to Sign. Finally createReportHeader prefixes the serial, the padded
 * operation name and the byte length. packParam turns a PaymentInfo into the parameter map that
 * packXML takes.
 */
package kd.ebg.aqap.banks.sdcs.dc.services;

import com.google.common.base.Strings;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.SdcsMetaDataImpl;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PackerHelper {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PackerHelper.class);

    /**
     * Maps localized labels to fixed codes. The keys are the resource strings loaded when the
     * class initializes, so a lookup must use the same localized text.
     */
    public static final Map<String, String> DSCRPCODEMAP = new HashMap<>(16);

    static {
        DSCRPCODEMAP.put(ResManager.loadKDString("直接上划", "PackerHelper_0", "ebg-aqap-banks-sdcs-dc"), "8201");
        DSCRPCODEMAP.put(ResManager.loadKDString("直接下拨", "PackerHelper_1", "ebg-aqap-banks-sdcs-dc"), "8202");
        DSCRPCODEMAP.put(ResManager.loadKDString("同级调拨", "PackerHelper_2", "ebg-aqap-banks-sdcs-dc"), "8205");
    }

    public static String getThreadSeq() {
        return "";
    }

    /**
     * Produces 14 digits in yyyyMMddHHmmss order. For example, 15:05:09 ends the string with
     * 150509.
     */
    public static String formatDateTime(LocalDateTime localDateTime) {
        return localDateTime.format(DATE_TIME_FORMATTER);
    }

    public static String formatDate(LocalDate localDate) {
        return localDate.format(DATE_FORMATTER);
    }

    public static String formatMonth(LocalDate localDate) {
        return localDate.format(MONTH_FORMATTER);
    }

    /**
     * Parsing is strict to the pattern. A hyphenated date such as one with dashes between the
     * parts throws DateTimeParseException.
     */
    public static LocalDate parseDate(String str) {
        return LocalDate.parse(str, DATE_FORMATTER);
    }

    public static LocalDateTime parseDateTime(String str) {
        return LocalDateTime.parse(str, DATE_TIME_FORMATTER);
    }

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter MONTH_FORMATTER = DateTimeFormatter.ofPattern("yyyyMM");

    /**
     * The signature covers the msg envelope serialized as UTF-8 without indentation, not the
     * BankData root. The returned root holds only Sign, and packXML adds the body afterwards.
     */
    public static Element createRequestHander(Element element) {
        String dataMsg = JDomUtils.root2StringNoIndentLineNoSeparator(createSignElement(element), "UTF-8");
        Element transaction = JDomUtils.createRoot("BankData");
        Element sign = new Element("Sign");
        JDomUtils.addChild(sign, "SignedData", SignHelper.sign(dataMsg));
        JDomUtils.addChild(sign, "PubKey", "");
        JDomUtils.addChild(transaction, sign);
        return transaction;
    }

    public static Element createSignElement(Element element) {
        // <msg><msg_head>...</msg_head><msg_body>...</msg_body></msg>
        Element root = new Element("msg");
        Element head = new Element("msg_head");
        JDomUtils.addChild(head, "msg_type", "0");
        JDomUtils.addChild(head, "msg_id", "1005");
        JDomUtils.addChild(head, "msg_sn", "0");
        JDomUtils.addChild(head, "version", "1");
        JDomUtils.addChild(root, head);

        Element body = new Element("msg_body");
        Element origin_data = new Element("origin_data");
        // The clone is needed because a JDOM element can have only one parent, and packXML later
        // attaches the original body to the BankData root.
        origin_data.addContent((Element) element.clone());
        JDomUtils.addChild(body, origin_data);

        JDomUtils.addChild(root, body);
        return root;
    }

    /**
     * The caller passes the serial, and packXML reuses that value in the message prefix. reqTime
     * is stamped with the current time when the body is built.
     */
    public static Element createRequestBody(String opName, String serial) {
        Element element = new Element("opReq");
        JDomUtils.addChild(element, "opname", opName);
        JDomUtils.addChild(element, "cstNo", RequestContextUtils.getBankParameterValue(SdcsMetaDataImpl.CST_NO));
        JDomUtils.addChild(element, "serialNo", serial);
        JDomUtils.addChild(element, "userId", RequestContextUtils.getBankParameterValue(SdcsMetaDataImpl.USER_ID));
        JDomUtils.addChild(element, "userNo", RequestContextUtils.getBankParameterValue(SdcsMetaDataImpl.USER_NO));
        JDomUtils.addChild(element, "reqTime", PackerHelper.formatDateTime(LocalDateTime.now()));
        return element;
    }

    public static Element crateParamElement(Map<String, String> map) {
        return crateElement("ReqParam", map);
    }

    /**
     * Adds one child element per map entry. With the HashMap from packParam, the child order
     * follows hash order, not insertion order.
     */
    public static Element crateElement(String eleName, Map<String, String> map) {
        Element element = new Element(eleName);
        map.forEach((key, value) ->
                JDomUtils.addChild(element, key, value));
        return element;
    }

    /**
     * The header is the serial, then opname left-padded with '0' to 25 characters, then the length
     * padded to 8. For example, opname "abc" becomes 22 zeros followed by "abc", and length 1234
     * becomes "00001234". padStart never truncates, so a longer name or a length over 8 digits
     * makes the header longer.
     */
    public static StringBuilder createReportHeader(Element bodyEelement, String opname, String serial) {
        StringBuilder builder = new StringBuilder(serial);
        builder.append(Strings.padStart(opname, 25, '0'));
        builder.append(Strings.padStart(getElementLength(bodyEelement), 8, '0'));
        return builder;
    }


    public static String addUrl() {
        return "/yqbank/APIReqServlet";
    }

    public static String getSeq() {
        return Sequence.gen18Sequence();
    }


    /**
     * Counts bytes in the context charset, not characters, so a multi-byte character adds more
     * than one. On any exception it logs the error and returns "0".
     */
    public static String getElementLength(Element element) {
        int length = 0;
        try {
            String charsetName = EBContext.getContext().getCharsetName();
            length = JDomUtils.root2StringNoIndentLineNoSeparator((Element) element.clone(), charsetName).getBytes(charsetName).length;
        } catch (Exception e) {
            logger.error("获取报文长度异常", e);
        }
        return String.valueOf(length);
    }


    public static String packXML(Map<String, String> params, String opName) {
        //Header Body ,先创建body
        String serial = getSeq();
        Element bodyElement = createRequestBody(opName, serial);
        JDomUtils.addChild(bodyElement, crateParamElement(params));

        // Signing happens before the body is attached, so the signed text is built from a copy of
        // the body alone.
        Element rootElement = createRequestHander(bodyElement);

        // 把BODY挂到ROOT上去
        JDomUtils.addChild(rootElement, bodyElement);
        //创建请求报文头(表示接下来报文总长度)
        StringBuilder stringBuilder = createReportHeader(rootElement, opName, serial);
        //转成字符串
        String sendMsg = stringBuilder.append(JDomUtils.root2StringNoIndentLineNoSeparator(rootElement, EBContext.getContext().getCharsetName())).toString();
        return sendMsg;
    }

    /**
     * Copies fields from PaymentInfo as they are. orderFlowNo takes the bank batch sequence ID,
     * payAmount uses the amount's toString form, and trsDateTime records the moment of packing.
     */
    public static Map<String, String> packParam(PaymentInfo paymentInfo) {
        Map<String, String> map = new HashMap<>(16);
        //付款账号
        map.put("payAccount", paymentInfo.getAccNo());
        //付款名称
        map.put("payAccountName", paymentInfo.getAccName());
        //收款账号
        map.put("recAccount", paymentInfo.getIncomeAccNo());
        //收款名称
        map.put("recAccountName", paymentInfo.getIncomeAccName());
        //支付金额
        map.put("payAmount", paymentInfo.getAmount().toString());
        //货币类型
        map.put("currencyType", paymentInfo.getCurrency());
        //付款用途
        map.put("payUse", paymentInfo.getExplanation());
        //业务委托书号
        map.put("orderFlowNo", paymentInfo.getBankBatchSeqID());
        //委托日期
        map.put("trsDateTime", formatDateTime(LocalDateTime.now()));

        return map;
    }
}
