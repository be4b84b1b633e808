/*
 * Builds the payment-status query request for one payment, choosing among three bank transactions.
 * packPaystate picks CQRA61 when WaitFlagHelper reports that the payment was held for bank-side
 * processing. Otherwise it picks CQRT71 when BankBusinessConfig enables it, and CQRT04 in all
 * other cases. Each builder starts from the new-style root of ABC_DC_Packer and returns the framed
 * message string.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ABC_DC_QueryPacker {
    public static String packPaystate(PaymentInfo paymentInfo) {
        // The wait-flag check comes first, so a held payment is queried with CQRA61 even when
        // CQRT71 is enabled.
        if (WaitFlagHelper.isWaitFlag(paymentInfo)) {
            return pack_Paystate_CQRA61(paymentInfo);
        }
        if (BankBusinessConfig.isUseCQRT71()) {
            return pack_Paystate_CQRT71(paymentInfo);
        }
        return pack_Paystate_CQRT04(paymentInfo);
    }

    public static String pack_Paystate_CQRT04(PaymentInfo paymentInfo) {
        Element root = ABC_DC_Packer.createABCRoot4New("CQRT04");
        Element Cmp = JDomUtils.addChild(root, "Cmp");
        // DbProv：付款方省份，DbAccNo：付款方账号
        JDomUtils.addChild(Cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        // The payer account is normalized by AcntNumberHelper before sending. The payment is
        // matched by the bank detail sequence id stored on it.
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        JDomUtils.addChild(Cmp, "DbCur", paymentInfo.getCurrency());
        JDomUtils.addChild(Cmp, "CmeSeqNo", paymentInfo.getBankDetailSeqId()); // 流水号
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    public static String pack_Paystate_CQRT71(PaymentInfo paymentInfo) {
        Element root = ABC_DC_Packer.createABCRoot4New("CQRT71");
        Element Cme = JDomUtils.addChild(root, "Cme");
        // CQRT71 identifies the payment by its detail sequence id alone, with no payer account,
        // currency or province.
        JDomUtils.addChild(Cme, "SerialNo", paymentInfo.getBankDetailSeqId()); // 流水号
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * 落地处理交易的状态查询
     */
    private static String pack_Paystate_CQRA61(PaymentInfo paymentInfo) {
        Element root = ABC_DC_Packer.createABCRoot4New("CQRA61");
        Element Corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(Corp, "BookingDate", paymentInfo.getBankDetailSeqId());
        Element Cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        JDomUtils.addChild(Cmp, "DbCur", paymentInfo.getCurrency());
        JDomUtils.addChild(Cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        return ABC_DC_Packer.covert2ABCMessage(root);
    }
}
