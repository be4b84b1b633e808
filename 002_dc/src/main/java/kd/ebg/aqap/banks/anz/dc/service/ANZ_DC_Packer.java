/*
 * Builds the shared "head" element placed at the top of every request this bank channel sends. It
 * stamps the current date and time, the business type and a sequence number, and leaves the token
 * empty.
 */
package kd.ebg.aqap.banks.anz.dc.service;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Description:报文打包类
 */
public class ANZ_DC_Packer {

    /**
     * Takes the sequence number from the current request's EBContext, so every head built during
     * one request carries that request's ID.
     */
    public static Element createHead(String bizType) {
        String seqno = EBContext.getContext().getRequestSeqID();
        return createHead(bizType, seqno);
    }

    /**
     * The date is written as yyyy-MM-dd, and the time uses hyphens rather than colons (09:30:15
     * becomes "09-30-15").
     */
    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH-mm-ss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "token", "");
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }
}
