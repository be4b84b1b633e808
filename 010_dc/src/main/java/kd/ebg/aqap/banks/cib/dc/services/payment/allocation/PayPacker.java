/*
 * Builds the XML request for one real-time transfer (XPMTTRNRQ). The header comes from
 * CIB_DC_Packer, and TRNUID is the item's bank detail sequence id. Payer and payee accounts fill
 * ACCTFROM and ACCTTO, while the amount, purpose and memo go into XFERINFO. The tree is serialized
 * in the request context's charset.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.allocation;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.payment.UseConvertor;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
    public String packPay(PaymentInfo[] paymentInfos)
            throws EBServiceException {
        // More than one item is refused. An empty array passes this check but fails at
        // paymentInfos[0].
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("兴业银行不支持批量支付", "PayPacker_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        }

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");

        Element xpm = JDomUtils.addChild(msgsv, "XPMTTRNRQ");

        JDomUtils.addChild(xpm, "TRNUID", paymentInfos[0].getBankDetailSeqId());

        Element xmptrq = JDomUtils.addChild(xpm, "XMPTRQ");

        Element fundAcct = JDomUtils.addChild(xmptrq, "FUNDACCT");

        // When UseConvertor.isTransUp is true, FUNDACCT holds the receiving account; otherwise it
        // holds the payer account.
        if (UseConvertor.isTransUp(paymentInfos[0])) {
            JDomUtils.addChild(fundAcct, "ACCTID", paymentInfos[0].getIncomeAccNo());
        } else {
            JDomUtils.addChild(fundAcct, "ACCTID", paymentInfos[0].getAccNo());
        }

        Element xferInfo = JDomUtils.addChild(xmptrq, "XFERINFO");
        Element acctFrom = JDomUtils.addChild(xferInfo, "ACCTFROM");
        JDomUtils.addChild(acctFrom, "ACCTID", paymentInfos[0].getAccNo());
        JDomUtils.addChild(acctFrom, "NAME", paymentInfos[0].getAccName());
        JDomUtils.addChild(acctFrom, "BANKDESC", paymentInfos[0].getBankName());
        JDomUtils.addChild(acctFrom, "CITY", paymentInfos[0].getAccCity());

        Element acctTo = JDomUtils.addChild(xferInfo, "ACCTTO");
        // INTERBANK is always Y. Only LOCAL varies, depending on whether payer and payee are in
        // the same city.
        acctTo.setAttribute("INTERBANK", "Y");
        if (paymentInfos[0].is2SameCity())                //判断同城跨地
        {
            //同城支付
            acctTo.setAttribute("LOCAL", "Y");
        } else {
            //异地支付
            acctTo.setAttribute("LOCAL", "N");
        }
        JDomUtils.addChild(acctTo, "ACCTID", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(acctTo, "NAME", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(acctTo, "BANKDESC", paymentInfos[0].getIncomeBankName());
        JDomUtils.addChild(acctTo, "BANKNUM", "");
        JDomUtils.addChild(acctTo, "CITY", paymentInfos[0].getIncomeCity());

        JDomUtils.addChild(xferInfo, "CHEQUENUM", "");
        JDomUtils.addChild(xferInfo, "CURSYM", "RMB");
        // Extra decimals are cut, not rounded: 123.456 becomes 123.45, and 10 becomes 10.00. A
        // null amount throws NullPointerException.
        JDomUtils.addChild(xferInfo, "TRNAMT", paymentInfos[0].getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
        JDomUtils.addChild(xferInfo, "PMTMODE", "REAL_TIME");

        String exp = paymentInfos[0].getExplanation();
        String kd1 = "";
        if (BankBusinessConfig.isAddKDFlagToPay()) {                    //是否 需要添加 关联字段
            // PaymentUtil.setKdFlagIDByBankDetailSeqID runs before BizNoUtil.cont combines the
            // bank detail sequence id with the explanation.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
            kd1 = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
        }
        // If the flag is off or the combined text is empty, PURPOSE falls back to the plain
        // explanation. MEMO always gets the plain explanation.
        if (StringUtils.isEmpty(kd1)) {
            JDomUtils.addChild(xferInfo, "PURPOSE", exp);
        } else {
            JDomUtils.addChild(xferInfo, "PURPOSE", kd1);
        }
        JDomUtils.addChild(xferInfo, "MEMO", exp);

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }

}
