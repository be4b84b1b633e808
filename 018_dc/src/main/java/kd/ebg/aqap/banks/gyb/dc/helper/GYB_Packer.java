/*
 * Builds the RequestHeader element that opens every request message. It holds the transaction
 * name, a fixed language, the client time, the user, password and operator values read from the
 * current request context's bank parameters, a caller-supplied batch ID and a transaction count of
 * one.
 */
package kd.ebg.aqap.banks.gyb.dc.helper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 贵阳银行接口出参打包工具类
 */
public class GYB_Packer {

    public static Element buildHead(String tr_code, String req_no) {
        Element head = new Element("RequestHeader");
        JDomUtils.addChild(head, "transName", tr_code);
        JDomUtils.addChild(head, "language", "zh-cn");
        JDomUtils.addChild(head, "clientTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        String USERID = RequestContextUtils.getParameter().getBankParameter("userID");
        // userPassword is filled from the bank parameter userCif, the same value configFactory
        // appends to the URI. DetailImpl masks this element before logging.
        String USERPASSWORD = RequestContextUtils.getParameter().getBankParameter("userCif");
        String OPERATORID = RequestContextUtils.getParameter().getBankParameter("operatorID");
        JDomUtils.addChild(head, "userID", USERID);
        JDomUtils.addChild(head, "userPassword", USERPASSWORD);
        JDomUtils.addChild(head, "operatorID", OPERATORID);
        JDomUtils.addChild(head, "batchID", req_no);
        JDomUtils.addChild(head, "transCount", "1");
        return head;
    }

}
