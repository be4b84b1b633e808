/*
 * Reads the bank's return code and message from the Head of a parsed reply into a BankResponse, so
 * callers can check the outcome.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GDNXS_Parser {


    public static BankResponse parserCommonInfo(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root, "Head");
        String code = JDomUtils.getChildText(head, "IBSReturnCode");
        String msg = JDomUtils.getChildText(head, "IBSReturnMsg");
        // Code and message are copied as read, with no check here for success.
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }

}
