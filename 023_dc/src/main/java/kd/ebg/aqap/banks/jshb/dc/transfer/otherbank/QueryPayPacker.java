/*
 * Builds the status query for a transfer sent earlier by PayPacker. It identifies the transfer by
 * certificate number, original batch sequence id and submit date, then wraps the message the same
 * way as the pay request.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {
    public String packQueryPay(PaymentInfo[] paymentInfos) {
        // The head gets a newly generated sequence, because the original batch id travels in the
        // body as req_no.
        Element root = Packer.buildHead(Sequence.gen18Sequence(),"200205");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "cms_corp_no", "");//企业编号，可为空
        JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankSerialNo());//认证号
        JDomUtils.addChild(body, "req_no", paymentInfos[0].getBankBatchSeqId());//原请求流水号
        // submitSuccessTime must be set, or toLocalDate fails. Only its date part is sent, as an
        // eight-digit yyyyMMdd string.
        JDomUtils.addChild(body, "tr_acdt", LocalDateUtil.formatDate(paymentInfos[0].getSubmitSuccessTime().toLocalDate(),"yyyyMMdd"));//原请求交易日期

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return TCommon.createCommonMsg(requestMessage);
    }
}
