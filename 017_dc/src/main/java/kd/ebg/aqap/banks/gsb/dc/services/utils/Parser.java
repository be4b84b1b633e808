/*
 * Reads IBSReturnCode and IBSReturnMsg from a reply's Head into a BankResponse, leaving body-level
 * return codes for each service to inspect.
 */
package kd.ebg.aqap.banks.gsb.dc.services.utils;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Parser {

    public static BankResponse parser(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root,"Head") ;
        String code = JDomUtils.getChildText(head,"IBSReturnCode");
        String msg = JDomUtils.getChildText(head,"IBSReturnMsg");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);

        return bankResponse;
    }
}
