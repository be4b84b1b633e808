/*
 * Reads the status fields of a bank response's Head into a BankResponse: Status becomes the code,
 * and ErrCode-ErrMsg becomes the message.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.utils;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ParserRsp {
    public static BankResponse parseRsp(String rspStr) {
        BankResponse rsp = new BankResponse();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element Head = root.getChild("Head");

        String Status = Head.getChildText("Status");
        String ErrCode = Head.getChildText("ErrCode");
        String ErrMsg = Head.getChildText("ErrMsg");
        rsp.setResponseCode(Status);
        // A missing ErrCode or ErrMsg shows up as null in the text, e.g. null-null; a missing Head
        // throws a NullPointerException.
        rsp.setResponseMessage(ErrCode + "-" + ErrMsg);
        return rsp;
    }
}
