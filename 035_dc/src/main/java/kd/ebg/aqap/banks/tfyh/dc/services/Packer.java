/*
 * Builds the shared request skeleton: a "request" root, a header holding the trade code, the
 * caller's serial ID and the corporate code, and an empty "body" element. Callers then fill the
 * body by fetching it with getChild("body").
 */
package kd.ebg.aqap.banks.tfyh.dc.services;

import kd.ebg.aqap.banks.tfyh.dc.TFYHDCMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {
    /**
     * 构建报文头及空的报文体
     **/
    public static Element buildTranHead(String txCode, String seqNo) {
        Element request = JDomUtils.createRoot("request");
        Element header = JDomUtils.addChild(request, "header");
        JDomUtils.addChild(header, "tradeCode", txCode);
        // The corporate code comes from the bank parameters of the current request context, so
        // this must run inside a request that has that parameter set.
        JDomUtils.addChild(header, "corpCode", RequestContextUtils.getBankParameterValue(TFYHDCMetaDataImpl.CORPCODE));
		JDomUtils.addChild(header, "serialId", seqNo);
        JDomUtils.addChild(request, "body");
        return request;
    }
}
