/*
 * Creates the root "Message" element with a Head holding serial number, request time and
 * transaction code, ready for a caller to add a body.
 */
package kd.ebg.aqap.banks.arcu.dc.services.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ARCU_DC_Packer {

    public static Element getCommonHeader(String transCode, String sequence, LocalDateTime requestDate) {
        // build xml message
        Element root = JDomUtils.createRoot("Message");

        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "SerialNo", sequence);
        // Gives 14 digits from year to second with no separators, using a 24-hour clock.
        String dateString = requestDate.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        JDomUtils.addChild(head, "ReqTime", dateString);
        JDomUtils.addChild(head, "TrsCode", transCode);

        return root;
    }
}
