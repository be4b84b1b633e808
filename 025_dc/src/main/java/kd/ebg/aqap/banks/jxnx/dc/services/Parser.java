/*
 * Reads the Head element of a bank reply into a BankResponse holding the return code and message.
 * The balance service calls it first and tests the code before reading the Body.
 */
package kd.ebg.aqap.banks.jxnx.dc.services;

import java.math.BigDecimal;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class Parser
{
    /**
     * Zero with scale 2, that is two decimal places.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");


    //Response
    public static BankResponse parseHeader(Element root)
    {
        BankResponse rsp = new BankResponse();

        // getChild returns null when there is no Head, so a reply without one fails with a
        // NullPointerException on the next line. A missing code or message element yields null.
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        rsp.setResponseCode(iBSReturnCode);
        rsp.setResponseMessage(iBSReturnMsg);
        return rsp;
    }

}
