/*
 * Reads the common response header at Message/commHead and turns its retCode into a BankResponse,
 * treating "000" as success with an empty message.
 */
package kd.ebg.aqap.banks.gdb.dc.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Parser {

    public static BankResponse parserHeadXml(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element message = JDomUtils.getChildElement(root, "Message");
        Element commHead = JDomUtils.getChildElement(message, "commHead");
        String retCode = JDomUtils.getChildText(commHead, "retCode");
        bankResponse.setResponseCode(retCode);
        if ("000".equalsIgnoreCase(retCode)) {
            bankResponse.setResponseMessage("");
        } else {
            // Any other code is looked up in the shared RetCodeUtil.map for its description.
            bankResponse.setResponseMessage(RetCodeUtil.map.get(retCode));
        }
        return bankResponse;
    }

}
