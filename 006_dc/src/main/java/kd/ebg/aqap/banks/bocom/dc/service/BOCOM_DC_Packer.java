/*
 * Builds the common XML request envelope: an ap root holding a filled head element, to which each
 * request packer then adds its own body. Both overloads write the same head fields in the same
 * order. The customer and user numbers come from configured bank parameters, the request number
 * from the current EBContext, and the date and time from the clock. The two overloads differ only
 * in the atom_tr_count value.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import java.util.Date;

import kd.ebg.aqap.banks.bocom.dc.BocomDcMetaDataImpl;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BOCOM_DC_Packer {

    /**
     * Single-transaction head: atom_tr_count is fixed at "1". The trade code passed in, for
     * example "310204" for the status query, becomes tr_code.
     */
    public static Element packRoot(String tradeCode) {
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", tradeCode);
        JDomUtils.addChild(head, "corp_no", RequestContextUtils.getBankParameterValue(BocomDcMetaDataImpl.corp_no));
        JDomUtils.addChild(head, "user_no", RequestContextUtils.getBankParameterValue(BocomDcMetaDataImpl.user_no));
        // req_no takes the bank request sequence held by the current context, so the head reflects
        // the request being processed.
        EBContext context = EBContext.getContext();
        JDomUtils.addChild(head, "req_no", context.getBankRequestSeq());
        // tr_acdt and tr_time are formatted by DateUtil from two separate new Date() calls.
        JDomUtils.addChild(head, "tr_acdt", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(head, "tr_time", DateUtil.formatTime(new Date()));
        JDomUtils.addChild(head, "atom_tr_count", "1");
        // channel is fixed at "0" and reserved is written as an empty element.
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "reserved", "");
        return root;
    }

    /**
     * Same head as the one-argument version, but atom_tr_count carries count as text; for example,
     * 5 becomes "5".
     */
    public static Element packRoot(String tradeCode, int count) {//交易笔数
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", tradeCode);
        JDomUtils.addChild(head, "corp_no", RequestContextUtils.getBankParameterValue(BocomDcMetaDataImpl.corp_no));
        JDomUtils.addChild(head, "user_no", RequestContextUtils.getBankParameterValue(BocomDcMetaDataImpl.user_no));
        EBContext context = EBContext.getContext();
        JDomUtils.addChild(head, "req_no", context.getBankRequestSeq());
        JDomUtils.addChild(head, "tr_acdt", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(head, "tr_time", DateUtil.formatTime(new Date()));
        JDomUtils.addChild(head, "atom_tr_count", count + "");
        JDomUtils.addChild(head, "channel", "0");
        JDomUtils.addChild(head, "reserved", "");
        return root;
    }

}
