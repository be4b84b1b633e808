/*
 * Turns a batch of PaymentInfo into a pain.001 credit-transfer XML and wraps it for sending.
 * packPay encodes the XML in Base64 inside a simulator envelope. packPayXml builds the document:
 * HK_CommonPacker supplies the group header and payment block, then each payment adds one
 * CdtTrfTxInf with amount, charge bearer, creditor agent, creditor, account and remittance text. A
 * running BigDecimal sum of the actual amounts is written into the header's CtrlSum after the
 * loop. Unknown country codes and missing required CBFT fields abort packing with a service
 * exception.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Packer;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.Helper;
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

public class PayPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);

    /**
     * Head and body go under a root named simulator. The body carries only bankMsg.
     */
    public static String packPay(PaymentInfo[] paymentInfos) {
        Element simulator = new Element("simulator");

        String transCode = "XML";
        Element head = ANZ_DC_Packer.createHead(transCode);
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        String content = packPayXml(paymentInfos);
        // The plain XML is logged before encoding, so the log shows the readable message rather
        // than the Base64 text.
        logger.info("付款报文：" + content);
        // The inner XML is encoded from UTF-8 bytes whatever the request charset is. That charset
        // applies only to the outer envelope serialised below.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));

        JDomUtils.addChild(body, "bankMsg", bankMsg);

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    /**
     * Call order matters here: the header and payment block must exist before the loop appends
     * transactions, and CtrlSum can be filled only after every amount has been added.
     */
    public static String packPayXml(PaymentInfo[] paymentInfos) {
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);

        Element GrpHdr = HK_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns1);

        Element PmtInf = HK_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // Starting at scale 2 keeps at least two decimals in the total. For example, 0.00 + 10.5 +
        // 3 gives 13.50.
        BigDecimal totalAmount = new BigDecimal("0.00");

        Helper helper = new Helper();

        for (PaymentInfo info : paymentInfos) {

            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);

            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);

            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);

            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);

            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);

            // Sums the same actual amount that is written as InstdAmt, so CtrlSum equals the sum
            // of the transaction amounts.
            totalAmount = totalAmount.add(info.getActualAmount());

            InstdAmt.setAttribute("Ccy", info.getPayCurrency()); //付款币别

            // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR. Any other code adds no ChrgBr
            // element.
            if (info.getPayerFeeType().equals("01")) {//我方付款账户自付
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("02")) {//收款方承担
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("03")) {//双方分摊
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);

            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);

            // BIC and local clearing code are each optional and independent, so an agent may carry
            // both, one or neither. The bank name is added in every case.
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1); //收款银行SWIFT CODE
            }

            if (!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())) {//收款银行清算码
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }

            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", info.getIncomeBankName()).setNamespace(ns1); //收款银行名称

            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);

            String benefitBankAddress = info.getIncomeBankAddress();
            helper.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress, ns1); //收款银行地址

            // The income country is resolved through the country code table, and an unmatched
            // value stops packing. The resolved value is reused for both the creditor agent and
            // the creditor address, and for the CNY check below.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。", "PayPacker_4", "ebg-aqap-banks-anz-dc", new Object[0]), info.getIncomeCountry()));
            }
            String ctry = code.geteChart2();
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", ctry).setNamespace(ns1); //收款银行国家/地区


            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);

            // The payee name is passed through Helper.formatStringByLength with a limit of 40
            // before it is written.
            JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name, 40)).setNamespace(ns1); //收款人名称

            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);

            // This check is case-sensitive, unlike the equalsIgnoreCase check further down. CBFT
            // needs a tocity value and sends the payee address as one unsplit AdrLine after TwnNm
            // and Ctry.
            if ("CBFT".equals(info.getUseCn())) {
                String tocity = PaymentInfoSysFiled.get(info, "tocity");
                if (StringUtils.isEmpty(tocity)) {//CBFT付款时收款城市必填
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CBFT付款，收款城市tocity不能为空", "PayPacker_2", "ebg-aqap-banks-anz-dc", new Object[0]));
                }

                JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", tocity).setNamespace(ns1); //收款人城市
                JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", ctry).setNamespace(ns1); //收款人国家/地区
                JDomUtils.addChild(Cdtr_PstlAdr, "AdrLine", info.getIncomeAddress()).setNamespace(ns1);//收款人地址
            } else {
                // For uses other than exactly CBFT, the address is split by Helper like the bank
                // address, and no town is sent.
                helper.addressSplit(Cdtr_PstlAdr, info.getIncomeAddress(), ns1); //收款人地址
                JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", ctry).setNamespace(ns1); //收款人国家/地区
            }

            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", info.getIncomeAccNo()).setNamespace(ns1); //收款人账号

            // When all three conditions hold, the transaction remarks become mandatory. They are
            // converted with the payment's bank version and sent to the creditor agent as
            // InstrInf.
            if ("CBFT".equalsIgnoreCase(info.getUseCn()) && "CN".equalsIgnoreCase(ctry) && "CNY".equalsIgnoreCase(info.getPayCurrency())) {//CBFT+中国大陆+人民币，CNAPS必填
                if (StringUtils.isEmpty(info.getTransactionRemarks())) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("CBFT付款，收款地区为中国大陆，收款币别为人民币时，人民币清算码不能为空", "PayPacker_3", "ebg-aqap-banks-anz-dc", new Object[0]));
                }
                String transactionRemark = TransactionRemarksUtils.getInstance().getTransactionRemark(info.getTransactionRemarks(), info.getBankVersionID());

                Element InstrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "InstrForCdtrAgt").setNamespace(ns1);
                JDomUtils.addChild(InstrForCdtrAgt, "InstrInf", transactionRemark).setNamespace(ns1);
            }

            String exp = info.getExplanation();
            if (!StringUtils.isEmpty(exp)) {
                // An existing RmtInf is reused rather than duplicated before the explanation lines
                // are appended.
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");
                if (RmtInf == null) {
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                }
                // The explanation is cut into pieces of up to 35 characters, each sent as its own
                // Ustrd. For example, 80 characters would give pieces of 35, 35 and 10.
                List<String> list = Helper.getStrList(exp, 35);
                for (String string: list) {
                    JDomUtils.addChild(RmtInf, "Ustrd", string).setNamespace(ns1); //用途
                }
            }
        }

        // Looked up with ns1 because packPayXmlhead created CtrlSum in the same namespace. Without
        // it, getChild would not find the element.
        Element CtrlSum = GrpHdr.getChild("CtrlSum",ns1);
        CtrlSum.addContent(totalAmount.toString());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }



}
