/*
 * Builds the XML request for one real-time transfer. It starts from the shared CIB_DC_Packer
 * header and adds a single XFERTRNRQ keyed by the payment's bank detail sequence id. That entry
 * carries payer and payee accounts, amount, purpose, due date and memo. The result is serialised
 * in the request context's charset.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.company;

import static kd.ebg.egf.common.utils.xml.JDomUtils.addChild;
import static kd.ebg.egf.common.utils.xml.JDomUtils.root2String;

import java.math.BigDecimal;
import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.utils.DateHelper;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

/***
 *
 *
 *境内付款人实时转账
 */
public class Pay_Company_Packer {
    public String packPay(PaymentInfo[] payInfos) throws EBServiceException {
        // Only the array length is checked. An empty array passes this check and then fails at
        // payInfos[0].
        if (payInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("兴业银行不支持批量支付",
                            "Pay_Company_Packer_0",
                            "ebg-aqap-banks-cib-dc",
                            new Object[0]));
        }
        String exp = payInfos[0].getExplanation();
        String kdPurpose = "";
        // When the KD flag setting is on, the flag step runs before the bank detail sequence id is
        // read, both here and for TRNUID below. kdPurpose joins that id with the explanation
        // through BizNoUtil.cont. With the setting off, kdPurpose stays empty.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(payInfos[0]);
            kdPurpose = BizNoUtil.cont(payInfos[0].getBankDetailSeqId(), exp);
        }
        Element root = CIB_DC_Packer.buildHeadMessage();

        //报文体
        Element msgsv = addChild(root, "SECURITIES_MSGSRQV1");

        Element stmt = addChild(msgsv, "XFERTRNRQ");

        addChild(stmt, "TRNUID", payInfos[0].getBankDetailSeqId());

        Element xferRq = addChild(stmt, "XFERRQ");
        Element xferInfo = addChild(xferRq, "XFERINFO");

        // 付方信息
        Element acctFrom = addChild(xferInfo, "ACCTFROM");

        addChild(acctFrom, "ACCTID", payInfos[0].getAccNo());
        addChild(acctFrom, "NAME", payInfos[0].getAccName());
        addChild(acctFrom, "BANKDESC", payInfos[0].getBankName());
        addChild(acctFrom, "CITY", payInfos[0].getAccCity());

        // 收方账户信息
        Element acctTo = addChild(xferInfo, "ACCTTO");

        // INTERBANK is Y for a same-bank payee and LOCAL is Y for a same-city payee; otherwise
        // each is N.
        if (payInfos[0].is2SameBank()) {
            acctTo.setAttribute("INTERBANK", "Y");
        } else {
            acctTo.setAttribute("INTERBANK", "N");
        }
        if (payInfos[0].is2SameCity()) {
            acctTo.setAttribute("LOCAL", "Y");
        } else {
            acctTo.setAttribute("LOCAL", "N");
        }
        addChild(acctTo, "ACCTID", payInfos[0].getIncomeAccNo());
        addChild(acctTo, "NAME", payInfos[0].getIncomeAccName());
        addChild(acctTo, "BANKDESC", payInfos[0].getIncomeBankName());
        addChild(acctTo, "BANKNUM", payInfos[0].getIncomeCnaps());
        addChild(acctTo, "CITY", payInfos[0].getIncomeCity());
        // The currency is always sent as RMB, whatever the payment holds.
        addChild(xferInfo, "CURSYM", "RMB");
        // The amount is cut, not rounded, to two decimals: 12.345 is sent as "12.34", and 100 as
        // "100.00".
        addChild(xferInfo, "TRNAMT", payInfos[0].getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
        addChild(xferInfo, "PMTMODE", "REAL_TIME");
        // PURPOSE carries the KD-flagged text when one was built, otherwise the raw explanation.
        // MEMO below always gets the raw explanation.
        if (StringUtils.isEmpty(kdPurpose)) {
            addChild(xferInfo, "PURPOSE", exp);
        } else {
            addChild(xferInfo, "PURPOSE", kdPurpose);
        }
        // The due date is the server's current local date when the request is packed, in
        // yyyy-MM-dd form.
        addChild(xferInfo, "DTDUE", DateHelper.formatDate(LocalDate.now(), "yyyy-MM-dd"));
        addChild(xferInfo, "MEMO", exp);
        String encoding = RequestContextUtils.getCharset();

        return root2String(root, encoding);

    }
}
