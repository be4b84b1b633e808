/*
 * Builds the XML request for a single payment: a shared header from ARCU_DC_Packer, then a Body
 * holding the payer and payee accounts, currency, amount and remark taken from the PaymentInfo.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CommonPacker {

    /**
     * The amount is written with toString, so getAmount must not return null.
     */
    public static Element getCommonBody(String transCode, String sequence,
                                        PaymentInfo paymentInfo) {
        // The header carries the transaction code, the sequence and the payment's request time.
        // Body is then appended under the same root, and the whole root is returned.
        Element root = ARCU_DC_Packer.getCommonHeader(transCode, sequence, paymentInfo.getRequestTime());
        Element body = JDomUtils.addChild(root, "Body");
        /*付款（借方）账号 */
        JDomUtils.addChild(body, "PayerAcNo", paymentInfo.getAccNo());
        /*付款（借方）账户户名*/
        JDomUtils.addChild(body, "PayerAcName", paymentInfo.getAccName());
        /*币种*/
        JDomUtils.addChild(body, "PayerCurrency", paymentInfo.getCurrency());
        /*收款（贷方）方账号*/
        JDomUtils.addChild(body, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        /*收款（贷方）方账户户名*/
        JDomUtils.addChild(body, "PayeeAcName", paymentInfo.getIncomeAccName());
        /*交易金额*/
        JDomUtils.addChild(body, "Amount", paymentInfo.getAmount().toString());
        /*备注*/
        JDomUtils.addChild(body, "Remark", paymentInfo.getExplanation());
        return root;
    }
}
