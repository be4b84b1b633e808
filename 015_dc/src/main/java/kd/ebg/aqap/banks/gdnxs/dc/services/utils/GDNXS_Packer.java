/*
 * Builds the Head element of an outgoing bank request, holding the transaction code, the caller's
 * journal number and a timestamp.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.utils;

import java.time.LocalDateTime;
import java.util.Date;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GDNXS_Packer {

    public static Element buildHead(String tr_code, String req_no) {
        Element head = new Element("Head");
        JDomUtils.addChild(head, "TrsCode", tr_code);
        JDomUtils.addChild(head, "ERPJnlNo", req_no);
        Date now = new Date();
        // The timestamp is the local time at the moment this head is built.
        JDomUtils.addChild(head, "ERPTrsTimestamp", DateUtils.getFormatDate(LocalDateTime.now()));
        return head;
    }
}
