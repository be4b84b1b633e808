/*
 * Builds single-payment request messages for payments from a virtual account. packPay chooses the
 * message by payee account: a payee number containing "-" gets B2EVirtualAcctTrans, and any other
 * gets B2EVirtualAcctTransToEntAcct. Both builders read only the first payment, take trnId from
 * the request context and write the message in the request charset. The entity builder also picks
 * a pay channel from the cities, the amount and the online-banking substitute setting.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 民生对外付款
 *
 * 跨企业结算（向非虚拟账户付款） B2EVirtualAcctTransToEntAcct
 * 跨企业结算（向虚拟账户付款） B2EVirtualAcctTrans
 */
public class PayPacker implements Constants {

    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // The "-" test alone separates virtual payees; for example, "123-45" goes to packToVirtual
        // and "12345" goes to packToEntity.
        if (paymentInfos[0].getIncomeAccNo().contains("-")) {
            return packToVirtual(paymentInfos);
        } else {
            return packToEntity(paymentInfos);
        }
    }

    private static String packToEntity(PaymentInfo[] paymentInfos) throws EBServiceException {
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createMessageWithHead("B2EVirtualAcctTransToEntAcct");
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());

        JDomUtils.addChild(xDataBody, "insId", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(xDataBody, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(xDataBody, "PayerAcName", paymentInfo.getAccName());
        JDomUtils.addChild(xDataBody, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(xDataBody, "PayeeAcName", paymentInfo.getIncomeAccName());
        //0-行内，1-他行
        JDomUtils.addChild(xDataBody, "externBank", paymentInfo.is2SameBank() ? "0" : "1");
        //他行时填支付通道，行内时为空
        if (!paymentInfo.is2SameBank()) {
            // Other-bank channel codes come from getLocalFlag4Pay; same-bank payments send an
            // empty PayChannel element instead of leaving it out.
            JDomUtils.addChild(xDataBody, "PayChannel", getLocalFlag4Pay(paymentInfo));
        }else{
            JDomUtils.addChild(xDataBody, "PayChannel", "");
        }
        //对私1，对公0
        JDomUtils.addChild(xDataBody, "PayeeAcType", paymentInfo.is2Individual() ? "1" : "0");
        // The payee bank's CNAPS code and name are sent in both the same-bank and the other-bank
        // case.
        JDomUtils.addChild(xDataBody, "BankCode", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(xDataBody, "PayeeDeptName", paymentInfo.getIncomeBankName());
        // PayerAcAddr is always written as an empty element.
        JDomUtils.addChild(xDataBody, "PayerAcAddr");
        //金额以元为单位------2位小数
        JDomUtils.addChild(xDataBody, "Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        JDomUtils.addChild(xDataBody, "Usage", paymentInfo.getUseCn());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    private static String packToVirtual(PaymentInfo[] paymentInfos) throws EBServiceException {
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createMessageWithHead("B2EVirtualAcctTrans");
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());

        JDomUtils.addChild(xDataBody, "insId", paymentInfo.getBankBatchSeqId());
        //付款虚拟账号去掉末7位即为实体账号
        //这里的收款方账号取用主账户+"-"+子账户的组合
        String accNoString = paymentInfo.getAccNo();
        // Removing the last seven characters gives the entity account; for example, a 14-character
        // number keeps its first 7 characters. A number shorter than seven characters makes
        // substring throw.
        String entityNo = accNoString.substring(0, accNoString.length()-7);
        JDomUtils.addChild(xDataBody, "AcNo", entityNo);

        // The entity account is looked up in BankAcntService, and its stored name fills AcName.
        BankAcnt acnt = BankAcntService.getInstance().selectByAccNo(entityNo);
        JDomUtils.addChild(xDataBody, "AcName", acnt.getAccName());

        // The payer fields still carry the full virtual account number and its name.
        JDomUtils.addChild(xDataBody, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(xDataBody, "PayerAcName", paymentInfo.getAccName());

        JDomUtils.addChild(xDataBody, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(xDataBody, "PayeeAcName", paymentInfo.getIncomeAccName());

        //金额以元为单位------2位小数
        JDomUtils.addChild(xDataBody, "Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        JDomUtils.addChild(xDataBody, "Usage", paymentInfo.getUseCn());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    private static String getLocalFlag4Pay(PaymentInfo pay) {
        String payerCity = pay.getAccCity();
        String payeeCity = pay.getIncomeCity();

        // A same-city payment where either city contains the SHANGHAI property value gets channel
        // 4, whatever the amount.
        if (isShangHaiCity(payerCity, payeeCity) && pay.is2SameCity()) {
            return "4";  //同城
        }
        //真实发送的金额 ，2位小数，四舍五入
        BigDecimal amount = pay.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        //cyberFlag 是否开启网银替代功能
        if(BankBusinessConfig.isCyberFlag()) {
            // With the substitute switch on, amounts below 50000.00 use channel 3 and others use
            // channel 1; for example, 12000 gives 3.
            return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "3" : "1";
        }
        // With the switch off, amounts below 50000.00 use channel 2 and others use channel 1.
        return amount.compareTo(new BigDecimal("50000.00")) < 0 ? "2" : "1";
    }

    private static boolean isShangHaiCity(String payerCity, String payeeCity) {
        // True when either city contains the configured SHANGHAI value; both cities must be
        // non-null, or contains throws.
        return payerCity.contains(PropertiesConstants.getValue("SHANGHAI"))
                || payeeCity.contains(PropertiesConstants.getValue("SHANGHAI"));
    }
}
