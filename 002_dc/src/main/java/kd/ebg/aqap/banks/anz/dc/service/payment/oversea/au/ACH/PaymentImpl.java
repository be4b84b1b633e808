/*
 * Builds an ANZ payment request for a batch of PaymentInfo records. packPayXml turns the batch
 * into an ISO 20022 pain.001.001.03 Document. pack then wraps that XML, Base64-encoded from its
 * UTF-8 bytes, in a simulator envelope whose head comes from ANZ_DC_Packer. The group header and
 * the payment-information block come from AU_CommonPacker using the first payment; one CdtTrfTxInf
 * per payment is then appended here while the amounts are summed into the header's CtrlSum. parse
 * hands the bank reply to PayParser and returns the request's own payment list.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.ACH;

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
        return BankBusinessConfig.getBatchNumber();
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // The outer envelope is a simulator root holding head then body; the bank message itself
        // travels only as Base64 text in body/bankMsg.
        Element simulator = new Element("simulator");
        Element head = ANZ_DC_Packer.createHead("XML");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        // xml报文
        String content = packPayXml(paymentInfos);
        logger.info("付款报文：" + content);
        // Encoding always uses UTF-8 bytes; the context charset only governs how the outer
        // envelope is serialised on the next lines.
        String bankMsg = Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
        JDomUtils.addChild(body, "bankMsg", bankMsg);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        // The request's own PaymentInfo list is given to PayParser together with the raw response,
        // and that same list is wrapped in the returned response.
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PayParser.parsePay(paymentInfos, response);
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


    /**
     * Expects at least one payment, because the header and PmtInf values are read from
     * paymentInfos[0]. All transactions therefore share that first record's debtor account, batch
     * id and use.
     */
    public String packPayXml(PaymentInfo[] paymentInfos) {
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

        // The prefix-less namespace is the pain.001.001.03 URI; each child below is given ns1
        // explicitly so it serialises in the same namespace as the root.
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);

		// GrpHdr must be added before PmtInf to keep schema order. Its CtrlSum is left empty here
		// and is filled only after the loop.
		Element GrpHdr = AU_CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns1);

		Element PmtInf = AU_CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);
        // Starting at scale 2 keeps the total at two or more decimals: 0.00 plus 100.5 plus 20
        // gives 120.50.
        BigDecimal totalAmount = new BigDecimal("0.00");
        Helper helper = new Helper();
        for (PaymentInfo info : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            // EndToEndId carries the bank detail sequence id, one per transaction.
            Element EndToEndId = JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            // The InstdAmt text is the actual amount's BigDecimal string, and the same value is
            // added to the running total so CtrlSum equals the sum of the InstdAmt values.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);
            totalAmount = totalAmount.add(info.getActualAmount());

            InstdAmt.setAttribute("Ccy", info.getPayCurrency());
            /**
             2.	ChrgBr
             Fees and charges must be nominated by the customer
             These are absolute values and not nominated amounts
             Sent in <ChrgBr>
             <DEBT>		Debit <PAYER>
             <CRED>		Credit <PAYEE>
             <SHAR>		Shared <SHARED>
             */
            if (info.getPayerFeeType().equals("01")) {

                // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR; any other value leaves
                // ChrgBr out of this transaction.
                Element ChrgBr = JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);

            } else if (info.getPayerFeeType().equals("02")) {
                Element ChrgBr = JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("03")) {
                Element ChrgBr = JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }
            // CdtrAgt
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            // BIC and the clearing member id are each added only when non-empty, while Nm and
            // PstlAdr are always written for the creditor agent.
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                Element BIC = JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())) {
                Element CdtrAgt_FinInstnId_ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(ns1);
                Element CdtrAgt_FinInstnId_ClrSysMmbId_MmbId = JDomUtils.addChild(CdtrAgt_FinInstnId_ClrSysMmbId, "MmbId", info.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }
            Element CdtrAgt_FinInstnId_Nm = JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", info.getIncomeBankName()).setNamespace(ns1);
            Element CdtrAgt_FinInstnId_PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(ns1);
            String benefitBankAddress = info.getIncomeBankAddress();
            helper.addressSplit(CdtrAgt_FinInstnId_PstlAdr, benefitBankAddress, ns1);
            // An income country that ISOCountryUtils cannot match aborts the whole batch with a
            // service exception. The two-letter code from geteChart2 is reused for both the agent
            // address and the creditor address.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家：%1$s格式不对，或未能从国家代码表中匹配。", 
                		"PaymentImpl_4", "ebg-aqap-banks-anz-dc", new Object[0]), 
                		info.getIncomeCountry()));
            }
            String ctry = code.geteChart2();
            Element CdtrAgt_FinInstnId_CtryAgt_PstlAdr_Ctry = JDomUtils.addChild(CdtrAgt_FinInstnId_PstlAdr, "Ctry", ctry).setNamespace(ns1);
            //Creditor information
            String name = info.getIncomeAccName();
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            // The creditor name is passed through formatStringByLength with a limit of 32.
            Element NmCdtr = JDomUtils.addChild(Cdtr, "Nm", helper.formatStringByLength(name, 32)).setNamespace(ns1);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);
            helper.addressSplit(Cdtr_PstlAdr, info.getIncomeAddress(), ns1);
            Element CtryCdtr = JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", ctry).setNamespace(ns1);

            //收款方帐号虚拟账号
             Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
             Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
             Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
             // The creditor account goes under Othr/Id as the raw income account number.
             Element CdtrAcct_Id_Othr_Id = JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", info.getIncomeAccNo()).setNamespace(ns1);
            //备注
            String exp = info.getExplanation();
            if (!StringUtils.isEmpty(exp)) {
                // An existing RmtInf is reused if one is present; otherwise a new one is appended
                // after CdtrAcct.
                Element RmtInf = JDomUtils.getChildElement(CdtTrfTxInf, "RmtInf");
                if (RmtInf == null) {
                    RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                }
                // 分成多段	
                List<String> list = Helper.getStrList(exp, 35);
                // Each segment that getStrList returns for a limit of 35 becomes its own Ustrd
                // element, in order.
                for (String string : list) {
                	JDomUtils.addChild(RmtInf, "Ustrd", string).setNamespace(ns1);
                }
            }

        }
        // The header's CtrlSum, created empty by packPayXmlhead, is looked up in ns1 and receives
        // the batch total. NbOfTxs was already set there from the array length.
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        CtrlSum.addContent(totalAmount.toString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


}
