/*
 * Reads the common response header. It takes the required head element and rspcode, failing with
 * the localized field name when either is absent, reads rspMsg as blank when missing, and returns
 * both in a BankResponse.
 */
package kd.ebg.aqap.banks.scb.h2h.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SCBH2H_Parser {

    public SCBH2H_Parser() {
    }

    public static BankResponse parseHeader(Element root) {


        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码","SCBH2H_Parser_0",
                "ebg-aqap-banks-scb-h2h", new Object[0]));
        // A missing message yields an empty string rather than null, so callers can format it
        // directly.
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }
}
