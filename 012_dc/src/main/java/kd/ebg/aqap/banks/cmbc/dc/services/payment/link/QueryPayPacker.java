/*
 * Builds the qryXfer status request for one linked payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {
    /**
     * Only the first entry is used. Its package id fills insId, the same value topXfer sent, and
     * trnId comes from the request context's bank serial.
     */
    public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {

        //构造报文头
        Element root = Packer.createMessageWithHead("qryXfer");

        //构造报文体
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        //trnId	  char(16)	M	16	交易流水
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        //insId	  char(10)	M	10	渠道编号
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getPackageId());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
