/*
 * Builds the outgoing request XML for this bank channel. buildHeadMessage creates a FOX root that
 * carries the sign-on block, filled from the request's bank parameters. Callers hang their
 * transaction element under that root, and packAll2XML or a direct root2String call turns the tree
 * into a string in the request charset.
 */
package kd.ebg.aqap.banks.cib.dc.services;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CIB_DC_Packer implements CIB_DC_Constants {

    public static Element buildHeadMessage() throws EBServiceException {

        // The values of CID, OpNo and pwd come from the current request context's bank parameters
        // and are written into CID, USERID and USERPASS.
        String cid = RequestContextUtils.getBankParameterValue("CID");
        String userId = RequestContextUtils.getBankParameterValue("OpNo");
        String pwd = RequestContextUtils.getBankParameterValue("pwd");


        Element cms = new Element("FOX");
        /**
         * 1. 签到、签退报文头
         */
        Element eb = JDomUtils.addChild(cms, "SIGNONMSGSRQV1");
        // 2. 签到、签退公共报文头
        Element pub = JDomUtils.addChild(eb, "SONRQ");

        // The client timestamp is taken when the header is built, so a header reused later still
        // carries that earlier time.
        Date tt = new Date();
        JDomUtils.addChild(pub, "DTCLIENT", DateTimeUtils.format(tt, "yyyy-MM-dd HH:mm:ss"));
        JDomUtils.addChild(pub, "CID", cid);
        JDomUtils.addChild(pub, "USERID", userId);
        JDomUtils.addChild(pub, "USERPASS", pwd);
        JDomUtils.addChild(pub, "GENUSERKEY", "N");
        JDomUtils.addChild(pub, "LANGUAGE", "CHS");
        JDomUtils.addChild(pub, "APPID", "");
        JDomUtils.addChild(pub, "APPVER", "1.0");

        return cms;
    }


    /**
     * 组装全部报文
     */
    public static String packAll2XML(Element header, Element txInfo) throws EBServiceException {
        // Appends txInfo to header, which changes the caller's tree, then serializes the whole
        // tree with the request charset.
        JDomUtils.addChild(header, txInfo);
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(header, encoding);
        return xml;
    }
}
