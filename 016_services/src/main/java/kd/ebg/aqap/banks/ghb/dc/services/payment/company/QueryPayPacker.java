/*
 * Builds the XML query for one payment's status. The header gets a fresh sequence number from
 * GHB_DC_Packer. The body identifies the original submission by its bank detail sequence id and
 * the day of the request.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import java.sql.Date;
import java.time.ZoneId;

import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    public static String packQueryPay(PaymentInfo[] paymentInfos) {
        String transCode = "ZTSA63Q05";

        final String encoding = RequestContextUtils.getCharset();
        final PaymentInfo paymentInfo = paymentInfos[0];
        final String reqSeqNo = GHB_DC_Packer.getSeqNo();
        final Element root = GHB_DC_Packer.createHead(reqSeqNo, transCode);
        JDomUtils.addChild(root, "ORIENTSEQNO", paymentInfo.getBankDetailSeqId());
        // The request time is read in the server's default time zone and formatted as yyyyMMdd, so
        // the day sent depends on that zone setting.
        JDomUtils.addChild(root, "ORIENTWORKDT", DateTimeUtils.format(Date.from(paymentInfo.getRequestTime().atZone(ZoneId.systemDefault()).toInstant()), "yyyyMMdd"));
        return JDomUtils.root2String(root, encoding);
    }
}
