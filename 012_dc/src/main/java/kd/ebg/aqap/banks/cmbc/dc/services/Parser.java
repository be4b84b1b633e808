/*
 * Reads the status block of a bank response into a BankResponse. The code element is required
 * through ParserUtils, while severity and message are optional and normalized to "" by blank. The
 * response message is built from both.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class Parser {
    public static BankResponse parseResponse(Element root) throws EBServiceException {
        // responseHeader and its status child must be present, since getChild returns null for a
        // missing element.
        Element responseHeader = root.getChild("responseHeader");
        Element status = responseHeader.getChild("status");
        String code = ParserUtils.checkUnNullableElement(status, "code");
        String severity = blank(status.getChildTextTrim("severity"));
        String message = blank(status.getChildTextTrim("message"));
        BankResponse response = new BankResponse();
        response.setResponseCode(code);

        // Severity "E" with message "fail" gives "E fail". An empty message leaves only the
        // severity, which may itself be "".
        if (message.length() != 0) {
            response.setResponseMessage(severity + " " + message);
        }
        else {
            response.setResponseMessage(severity);
        }

        return response;
    }

    private static String blank(String msg) {
        return (StringUtils.isEmpty(msg)) ? "" : msg;
    }
}
