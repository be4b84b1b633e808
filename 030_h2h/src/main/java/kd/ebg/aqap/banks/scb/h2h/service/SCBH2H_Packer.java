package kd.ebg.aqap.banks.scb.h2h.service;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Message head and the date, time and text rules of the requests.
 */
public class SCBH2H_Packer {

    /**
     * The pattern HH is the 24-hour clock, so there are no AM/PM markers.
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HHmmss");
    /** Date and time written one after the other, e.g. 20240131235959. */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** Characters a payee account must not hold. */
    private static final String STRANGE_CHARS = "~!@#$%^&*_{}\"`=[];";

    /**
     * Head with the request date and time, the business type and a fresh sequence.
     */
    public static Element createHead(String bizType) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", formatDate(LocalDate.now()));
        JDomUtils.addChild(head, "reqTime", formatTime(LocalTime.now()));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", Sequence.genSequence());
        return head;
    }

    public static String formatDate(LocalDate date) {
        return date.format(DATE_FORMATTER);
    }

    public static String formatTime(LocalTime time) {
        return time.format(TIME_FORMATTER);
    }

    /**
     * True when the text holds any of ~ ! @ # $ % ^ & * _ { } " ` = [ ] ;
     */
    public static boolean isContainsStrangeStr(String text) {
        // Null counts as holding none of the characters.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Each character is checked on its own, so for example "6222_01" is rejected for its
            // underscore, while spaces and Chinese text pass.
            if (STRANGE_CHARS.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
