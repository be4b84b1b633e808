/*
 * Builds the XML request for a single linked payment from a company account. It checks the input,
 * adds the common header, then fills the funds account, payer, payee, amount, mode and purpose
 * fields. LinkPaymentImpl sends the output string, and LinkPayParser reads the reply.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LinkPayPacker {
    
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only one payment per request is allowed; an empty array passes this check and then fails
        // at the paymentInfos[0] access below.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("兴业银行不支持批量联动支付", "LinkPayPacker_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        }

        // Payments to individuals are rejected here, so only company payees reach the XML build.
        if (paymentInfos[0].is2Individual()) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("兴业银行不支持联动对私支付", "LinkPayPacker_1", "ebg-aqap-banks-cib-dc", new Object[0]));
        }
        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element xpm = JDomUtils.addChild(msgsv, "XPMTTRNRQ");
        JDomUtils.addChild(xpm, "TRNUID", paymentInfos[0].getBankDetailSeqId());
        Element xmptrq = JDomUtils.addChild(xpm, "XMPTRQ");
        Element fundAcct = JDomUtils.addChild(xmptrq, "FUNDACCT");
        JDomUtils.addChild(fundAcct, "ACCTID", paymentInfos[0].getThirdAccNo());
        Element xferInfo = JDomUtils.addChild(xmptrq, "XFERINFO");
        Element acctFrom = JDomUtils.addChild(xferInfo, "ACCTFROM");
        JDomUtils.addChild(acctFrom, "ACCTID", paymentInfos[0].getAccNo());
        JDomUtils.addChild(acctFrom, "NAME", paymentInfos[0].getAccName());
        JDomUtils.addChild(acctFrom, "BANKDESC", paymentInfos[0].getBankName());
        JDomUtils.addChild(acctFrom, "CITY", paymentInfos[0].getAccCity());

        Element acctTo = JDomUtils.addChild(xferInfo, "ACCTTO");
        // INTERBANK follows is2SameBank and LOCAL follows is2SameCity, each written as Y or N.
        if (paymentInfos[0].is2SameBank()) {
            acctTo.setAttribute("INTERBANK", "Y");
        } else {
            acctTo.setAttribute("INTERBANK", "N");
        }
        if (paymentInfos[0].is2SameCity()) {
            acctTo.setAttribute("LOCAL", "Y");
        } else {
            acctTo.setAttribute("LOCAL", "N");
        }
        JDomUtils.addChild(acctTo, "ACCTID", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(acctTo, "NAME", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(acctTo, "BANKDESC", paymentInfos[0].getIncomeBankName());
        String bankNumber = paymentInfos[0].getIncomeCnaps();
        // A null or empty CNAPS code becomes an empty string, so trim cannot hit a null.
        if (StringUtils.isEmpty(bankNumber)) {
            bankNumber = "";
        }
        JDomUtils.addChild(acctTo, "BANKNUM", bankNumber.trim());
        JDomUtils.addChild(acctTo, "CITY", paymentInfos[0].getIncomeCity());
        
        JDomUtils.addChild(xferInfo, "CHEQUENUM", "");
        JDomUtils.addChild(xferInfo, "CURSYM", "RMB");
        // Rounds to two decimals half-up, e.g. 12.345 gives "12.35" and 100 gives "100.00".
        JDomUtils.addChild(xferInfo, "TRNAMT", paymentInfos[0].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        
        JDomUtils.addChild(xferInfo, "PMTMODE", "REAL_TIME");
        String exp = paymentInfos[0].getExplanation();
        String kd1 = "";
        // When the config flag is on, the KD flag is set from the bank detail sequence id first,
        // and then that id is combined with the explanation to form the purpose text.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
			PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
			kd1 = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
		}
        // If the flag is off or the combined text is empty, PURPOSE falls back to the raw
        // explanation; MEMO always carries the raw explanation.
        if (StringUtils.isEmpty(kd1)) {
            JDomUtils.addChild(xferInfo, "PURPOSE", exp);
        } else {
            JDomUtils.addChild(xferInfo, "PURPOSE", kd1);
        }
        JDomUtils.addChild(xferInfo, "MEMO", exp);

        // Serialized with the charset of the current request context.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }
}
