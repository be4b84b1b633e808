/*
 * Copies the response Head's RejCode and RejMsg into a new BankResponse as its code and message,
 * without checking either value here.
 */
package kd.ebg.aqap.banks.jxb.dc.service.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Parser {

    public static BankResponse parser(Element rdoc) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(rdoc, "Head");
        String respCode = JDomUtils.getChildText(head, "RejCode");
        String respMsg = JDomUtils.getChildText(head, "RejMsg");
        bankResponse.setResponseCode(respCode);
        bankResponse.setResponseMessage(respMsg);
        return bankResponse;
    }
}
