/*
 * Builds a BPAY payment batch as an ISO 20022 pain.001.001.03 credit transfer document. pack wraps
 * it in a simulator envelope. packPayXml lets AU_CommonPacker create the group header and the
 * payment information block, then adds one CdtTrfTxInf per payment. It writes the summed amount
 * into the header's CtrlSum last. parse hands the bank reply to PayParser along with the request's
 * own PaymentInfo list, and QueryPayImpl is given as the status query class.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.BPAY;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Packer;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.Helper;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.PayParser;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.AU_CommonPacker;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    /**
     * The pain.001 text is turned into UTF-8 bytes and Base64 encoded before it goes into
     * body/bankMsg. The outer simulator document is then written in the request context charset.
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element simulator = new Element("simulator");
        Element head = ANZ_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        String content = packPayXml(paymentInfos);
        logger.info("付款报文：" + content);
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);
        // 模拟的名称空间
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    // BPAY付款
    public String packPayXml(PaymentInfo[] paymentInfos) {
        // All elements use the pain.001.001.03 URI as the default namespace with an empty prefix,
        // and xsi is only declared on the root. Each child must get ns1 explicitly, or JDOM writes
        // it in no namespace with xmlns="".
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        // 报文头/组
        Element GrpHdr = AU_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns1);
        // 信息组
        Element PmtInf = AU_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // 统计金额
        BigDecimal totalAmount = new BigDecimal("0.00");

        Helper helper = new Helper();
        for (PaymentInfo info : paymentInfos) {
            // 交易信息组
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);

            // p1：付款标识_PmtId
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);

            // o1：交易识别号_EndToEndId
            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);

            // p2：交易金额_ AMt
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);

            // o2：交易金额_InstdAmt
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);
            // The running total starts at 0.00, so its scale is at least two decimals: amounts
            // 100.50 and 20 give 120.50. Each InstdAmt uses the amount's own toString, so it keeps
            // the scale the caller supplied.
            totalAmount = totalAmount.add(info.getActualAmount());

            // a1：币种
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());

            // o3：费用承担人_ChrgBr
            if (info.getPayerFeeType().equals("01")) {
                // Fee types 01, 02 and 03 map to DEBT, CRED and SHAR, and any other code adds no
                // ChrgBr. The fee type must not be null, since equals is called on it.
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("02")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("03")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            // p3：收款方_Cdtr
            // o4：收款方名称
            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name, 35)).setNamespace(ns1);

            // p4：收款方账户_CdtrAcct
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            // o5：ID标识
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            // o5.1 Othr
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            // For BPAY no creditor agent or address is written. The income account number, under
            // Id/Othr/Id, is the only creditor account data.
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", info.getIncomeAccNo()).setNamespace(ns1);

            // p6：商务说明_RmtInf
            // o7：非结构化说明_Ustrd
            // 语法： 非 null-纯字符串 Min1 Max140
            String exp = info.getExplanation();
            // A null or empty explanation produces no RmtInf at all.
            if (!StringUtils.isEmpty(exp)) {
                // o7 :非结构化说明 多段
                /**
                 * p1：商务说明_RmtInf o1：非结构化说明_Ustrd 语法： 非 null-纯字符串 Min1 Max140 用于转账说明
                 */
                // 构造一个新的非结构化信息节点
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");// 已经存在RmtInf了
                // An RmtInf already under this transaction is reused, otherwise one is added, so
                // all Ustrd pieces land under a single RmtInf.
                if (RmtInf == null)
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                // 拆分成35长度每段
                List<String> list = Helper.getStrList(exp, 35);
                // Each piece returned by Helper.getStrList becomes its own Ustrd element, in
                // order.
                for (String string : list) {
                    JDomUtils.addChild(RmtInf, "Ustrd", string).setNamespace(ns1);
                }
            }
        }

        // CtrlSum is filled only after the loop, once every amount is summed. This relies on
        // AU_CommonPacker.packPayXmlhead having put a CtrlSum element in ns1 into the header.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        // The reply is applied to the request's own PaymentInfo list, and that same list is
        // wrapped in the EBBankPayResponse.
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PayParser.parsePay(paymentInfos, response);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
