/*
 * Reads the opRep header of a reply into a BankResponse. It copies retCode and errMsg as they are
 * and does not decide success or failure.
 */
package kd.ebg.aqap.banks.hfb.dc.util;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HFB_Parser {
    /**
     * 解析报文头信息
     */
    public static BankResponse parserHead(Element root) throws EBServiceException {
        BankResponse bankResponse = new BankResponse();
        // The reply header is opRep, while the request header built by HFB_Packer is opReq.
        Element head = JDomUtils.getChildElement(root, "opRep");
        String code = JDomUtils.getChildText(head, "retCode");
        String msg = JDomUtils.getChildText(head, "errMsg");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }
}
