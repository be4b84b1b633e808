/*
 * Builds the outgoing XML request envelope and prepares the HTTP connection that carries it.
 * buildHead returns a Message root with a filled Head and an empty Body for the caller to
 * populate. configFactory sets the request URI and fixed headers on the factory. Both read bank
 * parameters from the current request context, so they must run where that context is set.
 */
package kd.ebg.aqap.banks.jxb.dc.service.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {
    public static Element buildHead(String seqNo) {
        Element rdoc = new Element("Message");
        Element head = JDomUtils.addChild(rdoc, "Head");
        JDomUtils.addChild(head, "HttpUserId", RequestContextUtils.getParameter().getBankParameter("HttpUserId"));
        JDomUtils.addChild(head, "HttpOtherJnlNo", seqNo);
        // The timestamp is local time in fourteen digits, e.g. 2:05:09 PM on a day in March prints
        // as yyyyMM then dd then 140509.
        JDomUtils.addChild(head, "HttpReqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        // Body is left empty here; callers add the transaction fields under it.
        JDomUtils.addChild(rdoc, Constant.BODY);
        return rdoc;
    }

    public static void configFactory(ConnectionFactory factory, String transCoe, String sigData) {
        StringBuilder url = new StringBuilder();
        // For transCoe "abc" the URI becomes "/ent/abc.do?userPassword=" followed by the password,
        // "&SIGDATA=" and the signature data.
        url.append("/ent/").append(transCoe).append(".do?userPassword=");
        try {
            url.append(RequestContextUtils.getBankParameterValue("userPassword")).append("&SIGDATA=").append(sigData);
        } catch (Exception e) {
            // A failed password lookup surfaces as a service exception, and the factory URI is
            // then not set.
            throw EBExceiptionUtil.serviceException(e);
        }
        factory.setUri(url.toString());
        factory.setHttpHeader("content-type", "application/stream");
        factory.setHttpHeader("Accept", "text/directxml");
        factory.setHttpHeader("User-Agent", "NCCB_DIRECTBANK/1.0");
    }
}
