/*
 * Reads the Head of a parsed bank reply and copies its IBSReturnCode and IBSReturnMsg into a new
 * BankResponse.
 */
package kd.ebg.aqap.banks.arcu.dc.services.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ARCU_DC_Parser {


    public static BankResponse parserCommonHeader(Element root) {
        BankResponse bankResponse = new BankResponse();

        Element head = JDomUtils.getChildElement(root, "Head");

        String returnCode = JDomUtils.getChildText(head, "IBSReturnCode");
        String retrunMsg = JDomUtils.getChildText(head, "IBSReturnMsg");
        // The code is stored as received, and no success check happens here.
        bankResponse.setResponseCode(returnCode);
        bankResponse.setResponseMessage(retrunMsg);

        return bankResponse;
    }
}
