/*
 * Reads the response code and message from transaction/RespondHeader under the given root into a
 * BankResponse. DetailImpl compares the code with GYB_DC_Util constants to choose between no data,
 * success and failure.
 */
package kd.ebg.aqap.banks.gyb.dc.helper;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GYB_Parser {

    public static BankResponse parserCommonInfo(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element resHead = JDomUtils.getChildElement(root, "transaction");
        Element head = JDomUtils.getChildElement(resHead, "RespondHeader");
        String code = JDomUtils.getChildText(head, "respondCode");
        String msg = JDomUtils.getChildText(head, "respondInfo");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }
}
