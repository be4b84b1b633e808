/*
 * Builds the batch payment request for a second payment route to the bank and reads the bank's
 * reply. packPayXml writes a pain.001.001.03 document. Its header and payment information block
 * come from AU_CommonPacker, and one CdtTrfTxInf is added per payment, with the amounts summed
 * into CtrlSum. This route tags the creditor agent's clearing member with a clearing system code
 * and writes no regulatory reporting block. pack Base64-encodes the document into a simulator
 * envelope, parse passes the reply to PayParser, and status queries use QueryPayImpl.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.RTGS;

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
        // The number of payments per document is taken from BankBusinessConfig.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        Element simulator = new Element("simulator");
        Element head = ANZ_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");

        String content = packPayXml(bankPayRequest.getPaymentInfoAsArray());
        // The inner XML is logged in readable form before it is encoded for the envelope.
        logger.info("付款报文：" + content);
        // The inner document is serialized in the request charset, then its UTF-8 bytes are
        // Base64-encoded, so bankMsg carries only ASCII.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);

        // The envelope is made of the head from ANZ_DC_Packer.createHead and a body holding just
        // bankMsg.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    public String packPayXml(PaymentInfo[] paymentInfos) {
        Element root = JDomUtils.createRoot("Document");
        // Each element added below is set to this default namespace explicitly; otherwise it would
        // fall outside the pain.001 namespace.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns);

        //GrpHdr 模块
        Element GrpHdr = AU_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns);

        //PmtInf 模块
        Element PmtInf = AU_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        //CdtTrfTxInf 模块
        BigDecimal totalAmount  = new BigDecimal("0.00");
        Helper helper = new Helper();
        for (PaymentInfo info : paymentInfos) {
            //CdtTrfTxInf
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns);
            //PmtId
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns);
            // Each transaction is identified by the payment's bank detail sequence id in
            // EndToEndId.
            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns);

            //Amt
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns);
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns);
            // The total starts at 0.00, so CtrlSum keeps at least two decimals. Amounts 250 and
            // 0.5 give InstdAmt values 250 and 0.5, and a CtrlSum of 250.50.
            totalAmount = totalAmount.add(info.getActualAmount());
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());
            //ChrgBr
            if(info.getPayerFeeType().equals("01")){
                // Fee types 01, 02 and 03 map to ChrgBr DEBT, CRED and SHAR. Other values write no
                // ChrgBr, and the fee type must be non-null because equals is called on it.
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns);
            }else if(info.getPayerFeeType().equals("02")){
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns);
            }else if(info.getPayerFeeType().equals("03")){
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns);
            }

            //CdtrAgt
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns);
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                // BIC is written only when a SWIFT code is present.
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns);
            }
            // For RTGS, ClrSysMmbId with clearing system code AUBSB is written only when a local
            // clearing code exists, as its MmbId is mandatory.
            if(!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())){
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId,"ClrSysMmbId").setNamespace(ns);
                // ClrSysId with its Cd is added before MmbId, so the clearing system code comes
                // first inside ClrSysMmbId.
                Element ClrSysId = JDomUtils.addChild(ClrSysMmbId,"ClrSysId").setNamespace(ns);
                JDomUtils.addChild(ClrSysId,"Cd","AUBSB").setNamespace(ns);
                JDomUtils.addChild(ClrSysMmbId,"MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns);
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", info.getIncomeBankName()).setNamespace(ns);
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns);
            String benefitBankAddress = info.getIncomeBankAddress();
            // The bank's single address string is split into postal address lines by addressSplit
            // before Ctry is appended.
            helper.addressSplit(CdtrAgt_FinInstnId_PstlAdr,benefitBankAddress,ns);
            // An unmatched country throws a service exception naming the given value after the
            // agent elements are already added, so the whole batch fails to pack.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s 格式不对，或未能从国家代码表中匹配。","PaymentImpl_5", "ebg-aqap-banks-anz-dc",new Object[0]),info.getIncomeCountry()));
            }
            // The same country value is used for both the agent's and the creditor's address.
            String ctry = code.geteChart2();
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr,"Ctry",ctry).setNamespace(ns);

            //Cdtr
            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns);
            // The creditor name is passed through formatStringByLength with a limit of 35.
            JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name,35)).setNamespace(ns);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns);
            helper.addressSplit(Cdtr_PstlAdr,info.getIncomeAddress(),ns);
            JDomUtils.addChild(Cdtr_PstlAdr,"Ctry",ctry).setNamespace(ns);

            //CdtrAcct
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns);
            // The account number is written only as Othr/Id.
            JDomUtils.addChild(CdtrAcct_Id_Othr,"Id", info.getIncomeAccNo()).setNamespace(ns);

            //RmtInf
            String exp = info.getExplanation(); //交易信息
            // Remittance lines are added only for a non-empty explanation. Each string that
            // getStrList returns for limit 35 becomes one Ustrd element.
            if(!StringUtils.isEmpty(exp)){
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");
                if(RmtInf == null){
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns);
                }
                List<String> list = Helper.getStrList(exp,35);
                for (String string :list){
                    JDomUtils.addChild(RmtInf,"Ustrd",string).setNamespace(ns);
                }
            }
        }

        //更新totalAmount至 GrpHdr.CtrlSum模块
        Element CtrlSum = GrpHdr.getChild("CtrlSum",ns);
        // The sum is written after the loop, once all amounts are added. The header built by
        // AU_CommonPacker must contain a CtrlSum child in this namespace, or getChild returns
        // null.
        CtrlSum.addContent(totalAmount.toString());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String content) {
        // The same payment list is passed to PayParser.parsePay and then wrapped in the response.
        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        PayParser.parsePay(paymentInfos, content);
        return new EBBankPayResponse(paymentInfos);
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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
