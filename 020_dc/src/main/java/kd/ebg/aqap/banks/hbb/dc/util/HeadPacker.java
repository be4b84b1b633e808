/*
 * Builds the XML Head element that starts an outgoing bank request, carrying the transaction id,
 * the caller's journal number and the current time.
 */
package kd.ebg.aqap.banks.hbb.dc.util;

import java.util.Date;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HeadPacker {
    public static Element buildHead(String tr_code, String req_no) throws EBServiceException {
        Element head = new Element("Head");
        JDomUtils.addChild(head, "_TransactionId", tr_code);
        // The time is taken when the head is built, for example 2020-05-07 22:43:31.
        Date now = new Date();
        String timestamp = DateUtils.getFormatDate(now);
        JDomUtils.addChild(head, "ERPTrsTimestamp", timestamp);//ERP交易时间戳
        JDomUtils.addChild(head, "ERPJnlNo", req_no);//ERP交易流水号
        // IP, MAC and CifSeq are always sent as empty elements.
        JDomUtils.addChild(head, "IP", "");//IP
        JDomUtils.addChild(head, "MAC", "");//MAC
        JDomUtils.addChild(head, "CifSeq", "");
        return head;
    }
}
