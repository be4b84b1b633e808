/*
 * Reads the head of a bank reply into a BankResponse that carries only the particular code plus
 * the answer and particular messages joined together.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class BOCOM_DC_Parser {

    public static BankResponse parseRoot(Element root) {
        // The root must have a head child, because JDOM getChild returns null when the child is
        // absent and the next call would then throw.
        Element head = root.getChild("head");

        String serial_no = head.getChildTextTrim("serial_no");

        String ans_no = head.getChildTextTrim("ans_no");

        String next_no = head.getChildTextTrim("next_no");

        String tr_acdt = head.getChildTextTrim("tr_acdt");

        String tr_time = head.getChildTextTrim("tr_time");

        String ans_code = head.getChildTextTrim("ans_code");

        String ans_info = head.getChildTextTrim("ans_info");

        String particular_code = head.getChildTextTrim("particular_code");

        String particular_info = head.getChildTextTrim("particular_info");

        BankResponse rsp = new BankResponse();

        // The response code is set from particular_code, not ans_code. The payment parsers compare
        // this value against codes such as "0000".
        rsp.setResponseCode(particular_code);

        // The message joins ans_info and particular_info with a space.
        rsp.setResponseMessage(StringUtils.catWithSpace(ans_info, particular_info));

        return rsp;
    }


}
