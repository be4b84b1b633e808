/*
 * Turns a response string into a JDOM root using the request charset, then reads the result code
 * and message from its comm_head element into a BankResponse.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service;

import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GRC_DC_Parser {

    public static Element parseString2Root(String bizContent) throws EBServiceException {
        String charset = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(bizContent, charset);
        return root;
    }

    /**
     * Comm Head校验
     */
    public static BankResponse parseResponse(Element root) throws EBServiceException{
        BankResponse rsp = new BankResponse();
        // The root must contain comm_head. rsp_no is required through checkUnNullableElement,
        // while rsp_msg is read trimmed and is null when that element is absent.
        Element comm_head = root.getChild("comm_head");
        String return_code = ParserUtils.checkUnNullableElement(comm_head, "rsp_no");
        String return_msg = comm_head.getChildTextTrim("rsp_msg");
        rsp.setResponseCode(return_code);
        rsp.setResponseMessage(return_msg);
        return rsp;
    }



}
