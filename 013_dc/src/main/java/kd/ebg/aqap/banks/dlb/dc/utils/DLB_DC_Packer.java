/*
 * Creates the common XML header for the bank's payroll messages and returns the root "ap" element
 * so callers can attach a body. The head carries the transaction code, the request number, the
 * current date and time, fixed channel and sign values, a file flag and several elements added
 * with no value.
 */
package kd.ebg.aqap.banks.dlb.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 代发通用数据
 */
public class DLB_DC_Packer {

    /**
     * Shortcut for messages without an attached file, so file_flag is written as "0".
     */
    public static Element builedHead(String tr_code, String req_no) {
        return builedHead(tr_code, req_no, false);
    }

    public static Element builedHead(String tr_code, String req_no, boolean withfile_flag) {
        //根节点
        Element ap = JDomUtils.createRoot("ap");
        //报文头
        Element head = JDomUtils.addChild(ap, "head");
        JDomUtils.addChild(head, "tr_code", tr_code);
        // These header fields are added without a value.
        JDomUtils.addChild(head, "cms_corp_no");
        JDomUtils.addChild(head, "user_no");
        JDomUtils.addChild(head, "org_code");
        JDomUtils.addChild(head, "serial_no");
        //这里先生成当前时间，供 tr_acdt 和 tr_time 使用
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(head, "req_no", req_no);
        // Taking both fields from one instant keeps the date and time consistent. The patterns
        // give an eight-digit date and a six-digit 24-hour time.
        JDomUtils.addChild(head, "tr_acdt", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "tr_time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "0");
        // true writes "1" and false writes "0".
        JDomUtils.addChild(head, "file_flag", withfile_flag ? "1" : "0");
        JDomUtils.addChild(head, "Reserved1");
        JDomUtils.addChild(head, "Reserved");
        return ap;
    }
}
