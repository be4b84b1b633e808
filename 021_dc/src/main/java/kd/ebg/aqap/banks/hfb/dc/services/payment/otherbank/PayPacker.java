/*
 * Builds the signed XML request for a single payment to an account at another bank. It has the
 * same shape as the allocation packer: a header from HFB_Packer.buildHead, a reqParam block under
 * opReq, and a sign element holding the SignByNc signature of a "#$key=value" string. On top of
 * that it sends the payee bank name as EXNM, the payee CNAPS code as PBNO, a fixed IFFT of 0, and
 * an ISNEEDDAUTH value taken from BankBusinessConfig.getPayMethod.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank;

import java.math.BigDecimal;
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

    /**
     * Only a single-entry list is packed, in line with getBatchSize of 1 in the matching
     * PaymentImpl.
     */
    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'行外转账交易'接口不支持批量",
                    "PayPacker_2", "ebg-aqap-banks-hfb-dc"));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());
        //同名的标签树要先获取父节点，无法直接获取同名子标签的
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");

        String reqTime = DateUtil.formatDateTime(new Date());
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        // The amount is truncated, not rounded, to two places: 99.999 becomes "99.99".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();

        String remark = paymentInfo.getExplanation();
        String usg = remark;
        String exp = remark;
        // USAG keeps up to 200 characters of the explanation and REMK up to 100. A 120-character
        // text is sent whole as USAG and cut to 100 characters as REMK.
        if (usg.length() > 200)
            usg = usg.substring(0, 200);
        if (exp.length() > 100)
            exp = exp.substring(0, 100);

        // The field order here differs from the element order below. IFFT is signed between USAG
        // and REMK but is appended after REMK, and ISNEEDDAUTH is not part of the signed string at
        // all.
        String signature = "#$serialNo=" + paymentInfo.getBankDetailSeqID() + "#$cstNo=" + custno + "#$reqTime="
                + reqTime
                + "#$erpPid="
                + "#$ACNO=" + paymentInfo.getAccNo()
                + "#$OPAC=" + paymentInfo.getIncomeAccNo()
                + "#$OPNM=" + paymentInfo.getIncomeAccName()
                + "#$EXNM=" + paymentInfo.getIncomeBankName()
                + "#$PBNO=" + paymentInfo.getIncomeCnaps()
                + "#$TRAM=" + amount
                + "#$USAG=" + usg
                + "#$IFFT=0"
                + "#$REMK=" + exp;
        SignByNc signStr = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");
        try {
            JDomUtils.addChild(sign, "signedData", signStr.sign(signature));
        } catch (Exception e) {
            // Unlike the allocation packer, this path wraps the signing error without logging it
            // first.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s", "PayPacker_4", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }
        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "OPNM", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "EXNM", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(reqParam, "PBNO", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);
        JDomUtils.addChild(reqParam, "REMK", exp);

        JDomUtils.addChild(reqParam, "IFFT", "0");
        JDomUtils.addChild(reqParam, "ISNEEDDAUTH", BankBusinessConfig.getPayMethod());


        String encoding = RequestContextUtils.getCharset();
        // The charset comes from the request context, and the caller adds the XML declaration.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }
}
