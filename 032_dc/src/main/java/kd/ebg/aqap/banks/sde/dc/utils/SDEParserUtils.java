package kd.ebg.aqap.banks.sde.dc.utils;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Reads the bank's reply: the Message root and the message-level result in its Head.
 */
public class SDEParserUtils {

    public static Element parseRspToRoot(String responseStr) {
        // The reply is parsed in the request context's charset, so it must match what the bank
        // sends.
        return JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
    }

    /**
     * Head's IBSReturnCode ("000000" is success) and IBSReturnMsg.
     */
    public static BankResponse parseResponse(Element root) {
        Element head = JDomUtils.getChildElementNotNull(root, "Head");
        // The code is trimmed before callers compare it with "000000".
        return new BankResponse(JDomUtils.getChildTextTrim(head, "IBSReturnCode"),
                JDomUtils.getChildTextNullAsBlank(head, "IBSReturnMsg"));
    }
}
