/*
 * Copies the return code and message from the Head of a bank reply into a new BankResponse and
 * leaves its other fields unset.
 */
package kd.ebg.aqap.banks.hbb.dc.util;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HeadParser {
    public static BankResponse parserCommonInfo(Element root) throws EBServiceException {
        BankResponse bankResponse = new BankResponse();
        // The reply root is expected to hold a Head child, and both values are copied without any
        // check for success.
        Element head = JDomUtils.getChildElement(root, "Head");
        String code = JDomUtils.getChildText(head, "IBSReturnCode");
        String msg = JDomUtils.getChildText(head, "IBSReturnMsg");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }
}
