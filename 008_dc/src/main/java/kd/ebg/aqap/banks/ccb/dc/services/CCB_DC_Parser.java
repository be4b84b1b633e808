/*
 * Turns a reply string into a JDOM root using the context charset, mirroring how
 * CCB_DC_Packer.packAll2XML serializes requests, and lifts the return code and message into a
 * BankResponse.
 */
package kd.ebg.aqap.banks.ccb.dc.services;

import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CCB_DC_Parser {

    public static Element parseString2Root(String rspStr) throws EBServiceException {
        String encoding = EBContext.getContext().getCharsetName();

        Element root = JDomUtils.string2Root(rspStr, encoding);
        return root;
    }

    /**
     * Only copies code and message, without judging success. RETURN_MSG comes from
     * getChildTextTrim, which yields null when that element is missing.
     */
    public static BankResponse parseResponse(Element root) throws EBServiceException {
        // 返回体
        BankResponse rsp = new BankResponse();
        // 返回代码
        String return_code = ParserUtils.checkUnNullableElement(root, CCB_DC_Constants.RETURN_CODE);
        // 返回信息
        String return_msg = root.getChildTextTrim(CCB_DC_Constants.RETURN_MSG);
        rsp.setResponseCode(return_code);
        rsp.setResponseMessage(return_msg);
        return rsp;
    }
}
