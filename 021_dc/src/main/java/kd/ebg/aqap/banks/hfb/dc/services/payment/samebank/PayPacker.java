/*
 * Builds the signed XML request for a single same-bank transfer through the submitStepPayOp
 * operation. HFB_Packer.buildHead supplies the root and the opReq header, then a reqParam block
 * with the transfer fields is added under opReq. The same values are joined into a "#$name=value"
 * string, signed by SignByNc, and stored under a sign element on the root. The XML is returned
 * without a declaration, and PaymentImpl adds one before sending.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.samebank;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        // Only one payment per call is accepted. Two or more are rejected with a localized error,
        // and an empty list fails at get(0) with an IndexOutOfBoundsException.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString(
                    "银行的'行内支转账(submitStepPayOp交易)'接口不支持批量",
                    "PayPacker_3", "ebg-aqap-banks-hfb-dc"));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");
        String reqTime = DateUtil.formatDateTime(new Date());
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        // Rounding mode 1 is BigDecimal.ROUND_DOWN, so extra decimals are cut off rather than
        // rounded: 12.349 becomes "12.34" and 5 becomes "5.00".
        String amount = paymentInfo.getAmount().setScale(2, 1).toString();
        String remark = paymentInfo.getExplanation();
        // The explanation fills both fields with different length caps. A 250-character remark
        // gives a 200-character USAG and a 100-character REMK.
        String usg = remark;
        String exp = remark;
        if (usg.length() > 200) {
            usg = usg.substring(0, 200);
        }
        if (exp.length() > 100) {
            exp = exp.substring(0, 100);
        }
        // The signed text lists the header values and then the reqParam values in element order,
        // leaving erpPid empty to match the head. It uses the same amount and truncated strings
        // that go into the XML, so the signature covers exactly what is sent.
        String signature = "#$serialNo=" + paymentInfo.getBankDetailSeqID() +
                "#$cstNo=" + custno +
                "#$reqTime=" + reqTime +
                "#$erpPid=" +
                "#$ACNO=" + paymentInfo.getAccNo() +
                "#$OPAC=" + paymentInfo.getIncomeAccNo() +
                "#$OPNM=" + paymentInfo.getIncomeAccName() +
                "#$TRAM=" + amount +
                "#$USAG=" + usg +
                "#$REMK=" + exp;
        SignByNc signStr = new SignByNc();

        // The sign element sits directly under the root beside opReq, not inside the request
        // parameters.
        Element sign = JDomUtils.addChild(root, "sign");
        try {
            // Any signing failure is rethrown as a service exception that carries the cause's
            // message.
            JDomUtils.addChild(sign, "signedData", signStr.sign(signature));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s",
                    "PayPacker_4", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }

        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "OPNM", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);
        JDomUtils.addChild(reqParam, "REMK", exp);
        JDomUtils.addChild(reqParam, "IFND", "4");
        // Whether extra authorization is requested comes from the business configuration, not from
        // the payment.
        JDomUtils.addChild(reqParam, "ISNEEDDAUTH", BankBusinessConfig.getPayMethod());
        String encoding = RequestContextUtils.getCharset();
        // The charset comes from the request context and is used to serialize the tree.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }
}
