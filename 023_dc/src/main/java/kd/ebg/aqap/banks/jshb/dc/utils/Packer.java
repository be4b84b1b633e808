/*
 * Builds the common ap/head request header for bank messages: transaction code, corporate number
 * from the CORP_NO bank parameter, request number, and the current date and time. It returns the
 * root rather than the head, so callers can append further elements.
 */
package kd.ebg.aqap.banks.jshb.dc.utils;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {
    public static Element buildHead(String serialNo, String code){
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", code);
        JDomUtils.addChild(head, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        // The caller's serial number goes into req_no, while serial_no, user_no and org_code stay
        // empty.
        JDomUtils.addChild(head, "req_no", serialNo);
        Date now = new Date();
        // Date and time come from one Date, so they always agree; at 09:05:07, tr_time is 090507.
        JDomUtils.addChild(head, "tr_acdt", DateUtil.formatDate(now, "yyyyMMdd"));
        JDomUtils.addChild(head, "tr_time", DateUtil.formatDate(now, "HHmmss"));
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "0");
        JDomUtils.addChild(head, "reserved","");
        JDomUtils.addChild(head, "file_flag","0");

        return root;
    }
}
