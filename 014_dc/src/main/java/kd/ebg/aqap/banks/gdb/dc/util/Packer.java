/*
 * Assembles the request envelope for this bank. createRootNode makes the BEDC root, and
 * createMessageNode adds Message/commHead beneath it, filled from the transaction code, a supplied
 * sequence number and bank parameters read from the request context. getSeqNo produces such a
 * sequence number.
 */
package kd.ebg.aqap.banks.gdb.dc.util;

import java.util.Date;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {

    public static Element createRootNode() {
        Element root = JDomUtils.createRoot("BEDC");
        return root;
    }

    /**
     * Returns the Message element rather than commHead.
     */
    public static Element createMessageNode(Element root, String transCode, String seqNO) {
        Element message = JDomUtils.addChild(root, "Message");
        Element commHead = JDomUtils.addChild(message, "commHead");
        JDomUtils.addChild(commHead, "tranCode", transCode);
        String CUST_NO = RequestContextUtils.getBankParameterValue("CUST_NO");
        JDomUtils.addChild(commHead, "cifMaster", CUST_NO);
        JDomUtils.addChild(commHead, "entSeqNo", seqNO);
        JDomUtils.addChild(commHead, "tranDate", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        JDomUtils.addChild(commHead, "tranTime", DateTimeUtils.format(new Date(), "HHmmss"));
        // retCode is sent as a single space. Parser reads the reply code from this same element
        // name.
        JDomUtils.addChild(commHead, "retCode", " ");
        String OPERATOR = RequestContextUtils.getBankParameterValue("OPERATOR");
        JDomUtils.addChild(commHead, "entUserId", OPERATOR);
        String CIPH = RequestContextUtils.getBankParameterValue("PASSWORD");
        // The password is wrapped in CDATA through addChildCDData, so an empty value yields an
        // element with no content.
        JDomExtUtils.addChildCDData(commHead, "password", CIPH);
        return message;
    }

    public static String getSeqNo() {
        String dateStr = DateTimeUtils.format(new Date(), "yyyyMMdd");
        // The current date in yyyyMMdd form, followed by the next value from Sequence.
        return dateStr + Sequence.genSequence();
    }

}
