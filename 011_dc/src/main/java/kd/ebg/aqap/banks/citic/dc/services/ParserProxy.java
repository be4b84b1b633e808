/*
 * Turns a response root element into a BankResponse whose code and message are the trimmed texts
 * of its status and statusText children; JDOM returns null for a child that is absent.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class ParserProxy {

    public static BankResponse parseResponeCode(Element root) {
        String status = root.getChildTextTrim("status");
        String statusText = root.getChildTextTrim("statusText");
        BankResponse rsp = new BankResponse();
        rsp.setResponseCode(status);
        rsp.setResponseMessage(statusText);
        return rsp;
    }
}
