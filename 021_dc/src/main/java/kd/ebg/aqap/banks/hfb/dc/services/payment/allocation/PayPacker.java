/*
 * Builds the signed XML request for a single allocation transfer. It takes the header from
 * HFB_Packer.buildHead, keyed by the detail sequence ID, and adds a reqParam block under opReq. It
 * then appends a sign element whose signedData is the SignByNc signature of a "#$key=value" string
 * built from the same account, amount and text values that fill reqParam. The returned string has
 * no XML declaration; PaymentImpl adds one before sending.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.allocation;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);

    /**
     * Only one payment per call is accepted, in line with the batch size of 1 in PaymentImpl, and
     * the first entry is the one packed.
     */
    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'划拨'接口不支持批量",
                    "PayPacker_0", "ebg-aqap-banks-hfb-dc"));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());

        //同名的标签树要先获取父节点，无法直接获取同名子标签的
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");

        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        String reqTime = DateUtil.formatDateTime(new Date());
        String remark = paymentInfo.getExplanation();
        // The amount is truncated to two decimals, not rounded: 1234.567 becomes "1234.56" and 10
        // becomes "10.00".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        String usg = remark;
        String exp = remark;
        // The explanation feeds both USAG and REMK with different caps. A 250-character text gives
        // a 200-character USAG and a 100-character REMK, while a 150-character text stays whole in
        // USAG but is cut to 100 in REMK.
        if (usg.length() > 200)
            usg = usg.substring(0, 200);
        if (exp.length() > 100)
            exp = exp.substring(0, 100);
        // The signed string carries the serial number, customer number and request time, then the
        // reqParam values in a fixed order. A change to any value or its order must be made both
        // here and in the elements below.
        String signature = "#$serialNo=" + paymentInfo.getBankDetailSeqID() + "#$cstNo=" + custno
                + "#$reqTime=" + reqTime
                + "#$erpPid="
                + "#$ACNO=" + paymentInfo.getAccNo()
                + "#$OPAC=" + paymentInfo.getIncomeAccNo()
                + "#$OPNM=" + paymentInfo.getIncomeAccName()
                + "#$TRAM=" + amount
                + "#$USAG=" + usg
                + "#$REMK=" + exp;
        SignByNc signStr = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");
        try {
            JDomUtils.addChild(sign, "signedData", signStr.sign(signature));
        } catch (Exception e) {
            // The signing error is logged and then rethrown as a service exception that carries
            // the underlying message, so no request is returned without signedData.
            logger.error("签名出现异常", e);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s", "PayPacker_4", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }
        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "OPNM", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);
        JDomUtils.addChild(reqParam, "REMK", exp);


        String encoding = RequestContextUtils.getCharset();


        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }
}
