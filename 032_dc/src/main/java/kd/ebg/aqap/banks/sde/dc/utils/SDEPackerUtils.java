package kd.ebg.aqap.banks.sde.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.sde.dc.SDEDCMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Builds the Message root of a request and its Head; callers add the Body.
 */
public class SDEPackerUtils {

    /**
     * Head with the transaction code, the serial number and the send date and time. The date is
     * the login's signDate4Test when set (a bank test system running on another date), else today.
     */
    public static Element createRootWithHead(String seqId, String transCode) {
        // Date and time come from one reading of the clock.
        LocalDateTime now = LocalDateTime.now();
        String date = RequestContextUtils.getBankParameterValue(SDEDCMetaDataImpl.signDate4Test);
        // An absent or empty parameter falls back to today. The parameter is used as given, with
        // no check or reformatting. The time is always the real clock time, even when the date is
        // overridden.
        if (StringUtils.isEmpty(date)) {
            date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "SerialNo", seqId);
        JDomUtils.addChild(head, "TransDate", date);
        JDomUtils.addChild(head, "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }
}
