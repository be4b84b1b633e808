/*
 * Turns a bank reply into a BankResponse in two steps: parseString2Root decodes the text with the
 * current request's charset, and parseResponse then reads the reply code and message from that
 * root.
 */
package kd.ebg.aqap.banks.ghb.dc.services.utils;

import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GHB_DC_Parser {

    public static Element parseString2Root(String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        return root;
    }

    public static BankResponse parseResponse(Element root) {
        BankResponse rsp = new BankResponse();

        String returnCode = ParserUtils.checkUnNullableElement(root, "RSPCD");
        // RSPMSG is optional: getChildTextTrim yields null when it is absent, unlike RSPCD.
        String returnMsg = root.getChildTextTrim("RSPMSG");
        rsp.setResponseCode(returnCode);
        rsp.setResponseMessage(returnMsg);
        return rsp;
    }
}
