/*
 * Reads retCode and retMsg from body/entity of a bank reply into a BankResponse, which both parse
 * methods use as the outer status of the reply.
 */
package kd.ebg.aqap.banks.nyb.dc.service.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Parser {

    //解析银行返回的状态码与状态信息
    public static BankResponse parser(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root, "body");
        Element entity = JDomUtils.getChildElement(head, "entity");
        // Both values come from the body's entity element, not the header; callers compare the
        // code with 000000.
        String code = JDomUtils.getChildText(entity, "retCode");
        String msg = JDomUtils.getChildText(entity, "retMsg");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }
}
