/*
 * Builds the XML query for one earlier transfer. The head carries code 0004 and a new sequence
 * from Sequence.gen18Sequence, and the body carries only the payment's bank batch sequence id.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询支付结果
 */
public final class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        Element root = Packer.buildHead("0004",Sequence.gen18Sequence());
        Element body = JDomUtils.getChildElement(root,"body");
        Map<String,String> parameterMap=new LinkedHashMap<>();
        // This is the same id PayPacker used in the transfer's head, which is what ties the query
        // to that transfer.
        parameterMap.put("EntReqSeqNo", paymentInfos[0].getBankBatchSeqId());
        Packer.buildBody(body,parameterMap);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }
}
