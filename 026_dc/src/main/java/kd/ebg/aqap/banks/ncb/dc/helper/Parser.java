/*
 * Reads the common head of a bank reply and copies ret_code and err_msg into a new BankResponse.
 * It does not judge success; callers do that by comparing the code with Constant.SUCCESS_CODE.
 */
package kd.ebg.aqap.banks.ncb.dc.helper;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Parser {

    public static BankResponse parserCommonInfo(Element root) {
        BankResponse bankResponse = new BankResponse();
        Element head = JDomUtils.getChildElement(root, "head");
        String code = JDomUtils.getChildText(head, "ret_code");
        String msg = JDomUtils.getChildText(head, "err_msg");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(msg);
        return bankResponse;
    }
}
