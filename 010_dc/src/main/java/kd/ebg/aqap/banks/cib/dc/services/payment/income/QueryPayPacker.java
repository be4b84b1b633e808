/*
 * Builds the collection query request: the shared header followed by one GATHERTRNRQ per payment.
 * Each entry holds only TRNUID, the payment's bank detail sequence id, which PayParser later
 * matches reply entries against.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import static kd.ebg.egf.common.utils.xml.JDomUtils.addChild;
import static kd.ebg.egf.common.utils.xml.JDomUtils.root2String;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom.Element;

public class QueryPayPacker {
    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = CIB_DC_Packer.buildHeadMessage();

        // 子报文体
        Element msgsv = addChild(root, "SECURITIES_MSGSRQV1");
        for (int i = 0; i < paymentInfos.length; i++) {
            Element stmt = addChild(msgsv, "GATHERTRNRQ");

            addChild(stmt, "TRNUID", paymentInfos[i].getBankDetailSeqId());
        }
        String encoding = RequestContextUtils.getCharset();
        return root2String(root, encoding);
    }
}
