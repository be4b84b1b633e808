/*
 * Builds the two shared parts of an ISO 20022 pain.001 credit-transfer document: the group header
 * and the single payment-information block that PayPacker then fills with one transaction per
 * payment. Both methods read batch-level values only from the first PaymentInfo, so the batch ID,
 * payer account and use of that element stand for the whole array. The header leaves CtrlSum
 * empty, so the caller must fill it once the amounts are summed. Payer name, BIC and country are
 * looked up per account from BankBusinessConfig, and a missing value aborts packing with a service
 * exception.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.Helper;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class HK_CommonPacker {

    /**
     * Adds GrpHdr under CstmrCdtTrfInitn and returns it so the caller can later find and fill its
     * CtrlSum. An empty array fails at once with ArrayIndexOutOfBoundsException, because element 0
     * is read before anything is built.
     */
    public static Element packPayXmlhead(PaymentInfo[] paymentInfos, Element CstmrCdtTrfInitn, Namespace ns) {
        PaymentInfo paymentInfo = paymentInfos[0];
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "use", (paymentInfo.getUseCn())).setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns);//批次支付唯一ID
        // Creation time is the current local time, produced by now().
        JDomUtils.addChild(GrpHdr, "CreDtTm", now()).setNamespace(ns);
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns);
        // The transaction count is the array length, which matches the one CdtTrfTxInf per payment
        // that PayPacker adds. For example, three payments give "3".
        NbOfTxs.addContent(String.valueOf(paymentInfos.length));
        // Left without content here. PayPacker looks it up by name in the same namespace and
        // writes the summed amount after its loop.
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns);
        JDomUtils.addChild(InitgPty, "Nm", paymentInfo.getAccName()).setNamespace(ns);
        return GrpHdr;
    }


    /**
     * Builds PmtInf with the payment type, execution date, debtor, debtor account and debtor
     * agent, then returns it so the caller can append the transactions.
     */
    public static Element packPayXmlPmtInfo(PaymentInfo[] paymentInfos, Element CstmrCdtTrfInitn) {
        PaymentInfo paymentInfo = paymentInfos[0];
        String accNo = paymentInfo.getAccNo();
        String use = paymentInfo.getUseCn();

        // This namespace has the same URI as the one passed to packPayXmlhead, so every element
        // lands in the document's default namespace.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns);

        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns);
        // A non-empty payPurpose chooses the category. SALA is sent as a coded purpose. Otherwise
        // it is sent as a proprietary purpose with service level URNS, but only when the use is
        // FPS. Any other purpose with any other use adds nothing.
        String payPurpose = PaymentInfoSysFiled.get(paymentInfo, "payPurpose");
        if (!StringUtils.isEmpty(payPurpose)) {
            if ("SALA".equalsIgnoreCase(payPurpose)) {
                Element CtgyPurp = JDomUtils.addChild(PmtTpInf, "CtgyPurp").setNamespace(ns);
                JDomUtils.addChild(CtgyPurp, "Cd", payPurpose).setNamespace(ns);
            } else if ("FPS".equalsIgnoreCase(use)) {
                Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns);
                JDomUtils.addChild(SvcLvl, "Cd", "URNS").setNamespace(ns);
                Element CtgyPurp = JDomUtils.addChild(PmtTpInf, "CtgyPurp").setNamespace(ns);
                JDomUtils.addChild(CtgyPurp, "Prtry", payPurpose).setNamespace(ns);
            }
        }

        // Checked separately from payPurpose, so an RTGS use gets high priority and service level
        // URGP whether or not a purpose is set.
        if ("RTGS".equalsIgnoreCase(use)) {
            JDomUtils.addChild(PmtTpInf, "InstrPrty", "HIGH").setNamespace(ns);
            Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns);
            JDomUtils.addChild(SvcLvl, "Cd", "URGP").setNamespace(ns);
        }

        // Only the date part is sent. A missing booking time falls back to today's date on this
        // machine.
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }
        JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns);


        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns);

        // Configuration lookups are keyed by the first payment's account number. A missing or
        // empty value stops packing before the request can be sent.
        String name = BankBusinessConfig.getPayCompany(accNo);
        if (StringUtils.isEmpty(name)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款公司名称（英文）不能为空，请在银企云帐号管理-附加属性中维护", "HK_CommonPacker_0", "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        JDomUtils.addChild(Dbtr, "Nm", name).setNamespace(ns);

        Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns);
        Helper helper = new Helper();
        // Helper splits the configured street into address elements under PstlAdr.
        helper.addressSplit(PstlAdr, BankBusinessConfig.getPayCompanyStreet(accNo), ns);

        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns);

        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns);
        JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns);

        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns);

        String bic = BankBusinessConfig.getBicCode(accNo);
        if (StringUtils.isEmpty(bic)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在银企云帐号管理-附加属性中维护", "HK_CommonPacker_1", "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId, "BIC", bic).setNamespace(ns);

        Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns);

        // The value from getBankCity is written as the debtor agent's Ctry, and it is required
        // like the name and BIC.
        String ctry = BankBusinessConfig.getBankCity(accNo);
        if (StringUtils.isEmpty(ctry)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护", "HK_CommonPacker_2", "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", ctry).setNamespace(ns);

        return PmtInf;
    }


    /**
     * Formats the local time with a space between date and time, then swaps the space for 'T' to
     * get the yyyy-MM-ddTHH:mm:ss form, with no zone offset.
     */
    private static String now() {
        return DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss").replace(' ', 'T');
    }
}
