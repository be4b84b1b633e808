/*
 * Builds a B2ETransResultQry request that asks the bank for the result of an earlier transaction.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CommonQueryPayPacker {
    public static Element getCommonHeader(String seqence,
                                          LocalDateTime transDate) {
        // The query takes its own sequence from the request context and uses the current time. The
        // earlier transaction's sequence and time go into Body as OrgSerialNo and OrgReqTime. The
        // time is formatted as yyyyMMddHHmmss, so transDate must not be null.
        Element root = ARCU_DC_Packer.getCommonHeader("B2ETransResultQry",
                RequestContextUtils.getRequestContext().getBankRequestSeq(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "OrgSerialNo", seqence);
        JDomUtils.addChild(body, "OrgReqTime", transDate.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        return root;
    }
}
