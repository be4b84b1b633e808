/*
 * Builds a CBFT payment batch as an ISO 20022 pain.001.001.03 credit transfer document, wrapped
 * for sending the same way as the BPAY variant. For each payment it adds amount, charge bearer,
 * creditor agent with bank address and country, creditor with town and address, account, an
 * optional CNY clearing instruction and remittance lines. Payee country, town and, for CN/CNY
 * payments, transaction remarks are checked while building. A failed check throws a service
 * exception and abandons the whole batch. The header CtrlSum is written after the loop from the
 * summed amounts, and parse hands the reply to PayParser.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.CBFT;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.TransactionRemarksUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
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

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The pain.001 text is Base64 encoded from UTF-8 bytes into body/bankMsg. The outer
        // simulator document is written in the request context charset.
        Element simulator = new Element("simulator");// 模拟的名称空间
        Element head = ANZ_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        String content = packPayXml(bankPayRequest.getPaymentInfoAsArray());
        logger.info("付款报文：" + content);
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    // cbft指令
    public String packPayXml(PaymentInfo[] paymentInfos) {
        // 名称空间
        Element root = JDomUtils.createRoot("Document");
        // ns1 is the default namespace for every element, and each addChild result must be given
        // ns1 so it is not written in no namespace.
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
            // The sum starts at 0.00: payments of 250 and 10.5 give CtrlSum 260.50.
            totalAmount = totalAmount.add(info.getActualAmount());

            // a1：币种
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());

            // o3：费用承担人_ChrgBr
            if (info.getPayerFeeType().equals("01")) {
                // Codes 01, 02 and 03 give DEBT, CRED and SHAR, and any other code omits ChrgBr. A
                // null fee type cannot reach this comparison safely, since equals is called on it.
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("02")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("03")) {
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            // p3 收款方代理
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            // BIC and ClrSysMmbId/MmbId are each added only when their value is non-empty. Nm is
            // added after them with no such check.
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            // o1:收款方SWIFTCode
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())) {
                // 收款方BankCode
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }
            // o2：收款方银行名称
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", info.getIncomeBankName()).setNamespace(ns1);

            // o2:收款方银行地址
            // 语法：非null PstlAdr
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
            // The bank address string and ns1 are handed to helper.addressSplit, which fills this
            // PstlAdr element before Ctry is appended.
            String benefitBankAddress = info.getIncomeBankAddress();
            helper.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress, ns1);
            // 银行所在的国家代码
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            // An income country that ISOCountryUtils cannot match throws here. The agent elements
            // already added for this payment are discarded along with the whole document.
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s 格式不对，或未能从国家代码表中匹配。", "PaymentImpl_5", "ebg-aqap-banks-anz-dc", new Object[0]), info.getIncomeCountry()));
            }
            // The geteChart2 value becomes Ctry in both the agent's and the creditor's address. It
            // also drives the CN check below.
            String ctry = code.geteChart2();
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", ctry).setNamespace(ns1);

            // p4 收款方
            // o1:收款方名称
            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name, 35)).setNamespace(ns1);

            // o2:收款方地址
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            /**
             * step1.城市 step2.国家 step3.地址
             */
            String tocity = PaymentInfoSysFiled.get(info, "tocity"); // 收款方所在城市
            // A missing tocity system field stops the build. Otherwise TwnNm, Ctry and AdrLine are
            // written in that order, with the payee address added unchecked.
            if (StringUtils.isEmpty(tocity))
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CBFT付款，收款城市tocity不能为空", "PaymentImpl_2", "ebg-aqap-banks-anz-dc", new Object[0]));
            JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", tocity).setNamespace(ns1);
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", ctry).setNamespace(ns1);
            JDomUtils.addChild(Cdtr_PstlAdr, "AdrLine", info.getIncomeAddress()).setNamespace(ns1);

            // p5 * 收款方帐户
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);

            // o1：收款方帐号
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            // o1.1 Othr
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", info.getIncomeAccNo()).setNamespace(ns1);

            // 收款方所在地区为中国大陆、收款币别 为人民币时一定要填写人民币清算码
            if ("CN".equals(ctry) && "CNY".equals(info.getPayCurrency())) {
                // Only when ctry is CN and the pay currency is CNY are transaction remarks
                // required. They are converted by TransactionRemarksUtils using the bank version
                // ID and sent as InstrForCdtrAgt/InstrInf. A CN payee paid in USD, for example,
                // gets no InstrForCdtrAgt.
                if (StringUtils.isEmpty(info.getTransactionRemarks()))
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CBFT付款，收款地区为中国大陆，收款币别为人民币时，人民币清算码不能为空", "PaymentImpl_3", "ebg-aqap-banks-anz-dc", new Object[0]));
                String transactionRemark = TransactionRemarksUtils.getInstance().getTransactionRemark(info.getTransactionRemarks(), info.getBankVersionID());
                Element InstrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "InstrForCdtrAgt").setNamespace(ns1);
                JDomUtils.addChild(InstrForCdtrAgt, "InstrInf", transactionRemark).setNamespace(ns1);
            }

            // p6 非结构化说明
            String exp = info.getExplanation();
            // A null or empty explanation adds no RmtInf.
            if (!StringUtils.isEmpty(exp)) {
                // o7 :非结构化说明 多段
                /**
                 * p1：商务说明_RmtInf o1：非结构化说明_Ustrd 语法： 非 null-纯字符串 Min1 Max140 用于转账说明
                 */
                // 构造一个新的非结构化信息节点
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");// 已经存在RmtInf了
                // An RmtInf already under this transaction is reused, otherwise one is added, so
                // all pieces share one parent.
                if (RmtInf == null)
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                // 拆分成35长度每段
                List<String> list = Helper.getStrList(exp, 35);
                // Each piece from Helper.getStrList becomes a separate Ustrd element, kept in
                // order.
                for (String string : list) {
                    JDomUtils.addChild(RmtInf, "Ustrd", string).setNamespace(ns1);
                }
            }
        }

        // The total is known only after the loop, so CtrlSum is filled last. This relies on
        // packPayXmlhead having put a CtrlSum element in ns1 into GrpHdr.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        // PayParser applies the reply to the request's own PaymentInfo list, which is then
        // returned inside EBBankPayResponse.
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
