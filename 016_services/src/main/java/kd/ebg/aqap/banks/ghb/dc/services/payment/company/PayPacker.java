/*
 * Builds the XML request that submits a single payment. createMessage gets a header from
 * GHB_DC_Packer keyed by the payment's bank detail sequence id and a fixed transaction code. It
 * then appends payer, payee, channel, bank number, currency, amount and remark elements and
 * serializes the tree in the request context's charset.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

class PayPacker {
    public static String packPay(PaymentInfo paymentInfos) {
        return createMessage(paymentInfos);
    }

    private static String createMessage(PaymentInfo paymentInfo) {

        // Rounding mode 4 is half-up, so an amount of 10.005 is sent as "10.01" and 7 is sent as
        // "7.00".
        String requestAmount = paymentInfo.getAmount().setScale(2, 4).toString();
        final String encoding = RequestContextUtils.getCharset();

        String transCode = "ZTSA63F01";
        final String reqSeqNo = paymentInfo.getBankDetailSeqId();
        // QueryPayPacker later sends this same bank detail sequence id as ORIENTSEQNO to look up
        // this payment.
        final Element root = GHB_DC_Packer.createHead(reqSeqNo, transCode);

        JDomUtils.addChild(root, "PAYACCTNO", paymentInfo.getAccNo());
        JDomUtils.addChild(root, "RCVACCTNO", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(root, "RCVACCTNAME", paymentInfo.getIncomeAccName());
        // "1" marks an individual payee, and "2" marks any other payee.
        JDomUtils.addChild(root, "RCVACCTFLAG", paymentInfo.is2Individual() ? "1" : "2");
        // 渠道：同行为3；他行加急为1，否则为0
        String urgent = "3";
        if (paymentInfo.is2SameBank()) {
            //同行
            urgent = "3";//同行转账
        } else {
            //他行
            if (paymentInfo.is2Urgent()) {
                urgent = "1";
            } else {
                urgent = "0";
            }
        }
        JDomUtils.addChild(root, "CHNL", urgent);
        String bankNo = paymentInfo.getIncomeCnaps();
        // Same-bank payments send an empty receiving bank number, while cross-bank ones send the
        // payee's CNAPS code.
        if ("3".equals(urgent)) {
            //同行
            JDomUtils.addChild(root, "RCVBANKNO", "");
        } else {
            JDomUtils.addChild(root, "RCVBANKNO", bankNo);
        }
        JDomUtils.addChild(root, "CCY", paymentInfo.getCurrency());
        JDomUtils.addChild(root, "TRNAMT", requestAmount);
        JDomUtils.addChild(root, "MEMOCD", "ZZ");
        JDomUtils.addChild(root, "REMARK", paymentInfo.getExplanation());

        return JDomUtils.root2String(root, encoding);
    }
}
