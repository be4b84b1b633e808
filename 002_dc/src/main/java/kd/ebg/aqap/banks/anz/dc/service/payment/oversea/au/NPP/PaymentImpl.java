/*
 * Builds the batch payment request for one payment route to the bank and reads the bank's reply.
 * pack calls packPayXml to turn the batch into an ISO 20022 pain.001.001.03 document.
 * AU_CommonPacker supplies the group header and the payment information block, then one
 * CdtTrfTxInf is appended per payment and the amounts are summed into the header's CtrlSum. pack
 * then Base64-encodes that XML and wraps it in a simulator envelope. parse hands the reply and the
 * request's payment list to PayParser, and later status checks use QueryPayImpl.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.NPP;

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
        // Batch size comes from BankBusinessConfig, so the number of payments packed into one
        // document is set there, not in this class.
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
        // The readable inner XML is logged before encoding, since the envelope sent on only
        // carries it in Base64.
        logger.info("付款报文：" + content);
        // packPayXml serializes the inner XML in the request charset, and its UTF-8 bytes are then
        // Base64-encoded, so bankMsg holds only ASCII whatever characters the payment data has.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    public String packPayXml(PaymentInfo[] paymentInfos) {
        Element root = JDomUtils.createRoot("Document");
        // Every element built below is put in this default namespace with setNamespace; an element
        // added without it would be written outside the pain.001 namespace.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);

        //GrpHdr 模块
        Element GrpHdr = AU_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns1);

        //PmtInf 模块
        Element PmtInf = AU_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        //CdtTrfTxInf 模块
        BigDecimal totalAmount  = new BigDecimal("0.00");
        // One Helper is shared by all payments for address splitting and name formatting, while
        // getStrList is called on the class itself.
        Helper helper = new Helper();
        for (PaymentInfo info : paymentInfos) {
            //CdtTrfTxInf
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            //PmtId
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            // EndToEndId carries each payment's bank detail sequence id, which ties a transaction
            // in the file back to its PaymentInfo.
            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);

            //Amt
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);
            // The running total starts at 0.00, so its scale is at least two. A single amount of
            // 100 writes InstdAmt as 100 but CtrlSum as 100.00, and 10.5 plus 2.25 gives 0.00 +
            // 10.5 = 10.50, then 12.75.
            totalAmount = totalAmount.add(info.getActualAmount());
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());
            //ChrgBr
            if(info.getPayerFeeType().equals("01")){
                // Only fee types 01, 02 and 03 yield a ChrgBr element (DEBT, CRED, SHAR); any
                // other value leaves it out. The fee type must be non-null, since equals is called
                // on it.
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            }else if(info.getPayerFeeType().equals("02")){
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            }else if(info.getPayerFeeType().equals("03")){
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            //CdtrAgt
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            // BIC and the clearing member id are each optional and written only when present. On
            // this route ClrSysMmbId holds just MmbId, with no clearing system code.
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1);
            }
            if(!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())){
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId,"ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId,"MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", info.getIncomeBankName()).setNamespace(ns1);
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
            String benefitBankAddress = info.getIncomeBankAddress();
            // addressSplit fills the bank's postal address from a single address string, and Ctry
            // is appended after it so the country follows the address lines.
            helper.addressSplit(CdtrAgt_FinInstnId_PstlAdr,benefitBankAddress,ns1);
            // The lookup runs after the agent's name and address are already added. A failed match
            // throws a service exception naming the raw country value, so no document is returned
            // for the batch.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。","PaymentImpl_4","ebg-aqap-banks-anz-dc",new Object[0]),info.getIncomeCountry()));
            }
            // This one country value is written to both the agent's and the creditor's address, so
            // both are always the same country.
            String ctry = code.geteChart2();
            JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr,"Ctry",ctry).setNamespace(ns1);

            //Cdtr
            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            // The creditor name goes through formatStringByLength with a limit of 35.
            JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name,35)).setNamespace(ns1);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            helper.addressSplit(Cdtr_PstlAdr,info.getIncomeAddress(),ns1);
            JDomUtils.addChild(Cdtr_PstlAdr,"Ctry",ctry).setNamespace(ns1);

            //CdtrAcct
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            // The account number always goes under Othr/Id; no IBAN element is written.
            JDomUtils.addChild(CdtrAcct_Id_Othr,"Id", info.getIncomeAccNo()).setNamespace(ns1);
            //RgltryRptg
            Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf,"RgltryRptg").setNamespace(ns1);
            //Dtls
            Element Dtls = JDomUtils.addChild(RgltryRptg,"Dtls").setNamespace(ns1);
            // Regulatory reporting is added for every payment on this route: Tp is INDV when
            // is2Individual is true and NIND otherwise.
            JDomUtils.addChild(Dtls,"Tp", info.is2Individual() ? "INDV" :  "NIND").setNamespace(ns1);
            JDomUtils.addChild(Dtls,"Cd","DBTRTP").setNamespace(ns1);//固定值
            //RmtInf
            String exp = info.getExplanation(); //交易信息
            // Remittance text is written only for a non-empty explanation, and each string
            // getStrList returns for limit 35 becomes its own Ustrd line.
            if(!StringUtils.isEmpty(exp)){
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");
                if(RmtInf == null){
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                }
                List<String> list = Helper.getStrList(exp,35);
                for (String string :list){
                    JDomUtils.addChild(RmtInf,"Ustrd",string).setNamespace(ns1);
                }
            }
        }

        //更新totalAmount至 GrpHdr.CtrlSum模块
        Element CtrlSum = GrpHdr.getChild("CtrlSum",ns1);
        // CtrlSum is filled only after the loop, when every amount is known. The header from
        // AU_CommonPacker must already hold a CtrlSum child in ns1, or getChild returns null here.
        CtrlSum.addContent(totalAmount.toString());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String content) {
        // The request's own payment list goes to PayParser.parsePay with the reply, and the same
        // list is then wrapped in the response.
        PayParser.parsePay(bankRequest.getPaymentInfos(), content);
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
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
