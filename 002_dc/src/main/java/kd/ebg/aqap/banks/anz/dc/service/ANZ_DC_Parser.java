/*
 * Reads the "head" element of a bank reply into a BankResponse holding the reply code and message,
 * which the balance and detail parsers check before reading the body.
 */
package kd.ebg.aqap.banks.anz.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ANZ_DC_Parser {
    /**
     * The "rspcode" lookup receives a localized field label, while "rspMsg" is read with the
     * blank-on-null getter. The caller decides success by comparing the code, not this method.
     */
    public static BankResponse parseHeader(Element root) {
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode",
                ResManager.loadKDString("响应码",
                        "ANZ_DC_Parser_0",
                        "ebg-aqap-banks-anz-dc",
                        new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }
}
