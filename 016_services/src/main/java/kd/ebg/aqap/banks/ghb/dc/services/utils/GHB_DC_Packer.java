/*
 * Builds the shared XML request header for this bank's messages and the sequence numbers that go
 * into it: createHead puts the transaction code, the CUSTNO bank parameter, the current date and
 * the caller's sequence number under ROOT, and getSeqNo supplies that number.
 */
package kd.ebg.aqap.banks.ghb.dc.services.utils;

import java.util.Date;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GHB_DC_Packer {

    public static Element createHead(String reqSeqNo, String transCode) {
        String custNo = RequestContextUtils.getBankParameterValue("CUSTNO");
        Element root = JDomUtils.createRoot("ROOT");
        JDomUtils.addChild(root, "TRNCD", transCode);
        JDomUtils.addChild(root, "CUSTNO", custNo);
        Date date = new Date();
        JDomUtils.addChild(root, "ENTWORKDT", DateUtil.formatDate(date));
        JDomUtils.addChild(root, "ENTSEQNO", reqSeqNo);

        return root;
    }

    public static String getSeqNo() {
        // The eight-digit date prefix groups numbers by day, and the generated sequence follows it
        // directly with no separator.
        String dateStr = DateTimeUtils.format(new Date(), "yyyyMMdd");
        return new StringBuilder().append(dateStr).append(Sequence.genSequence()).toString();
    }
}
