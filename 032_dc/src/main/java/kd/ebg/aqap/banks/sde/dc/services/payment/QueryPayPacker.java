/*
 * Builds the GBK XML body for the B2ETrsResultQryV1 status query under a freshly generated
 * sequence. It has one Map whose voucher date is left blank. The journal number and account are
 * taken from the payment being checked.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.sde.dc.utils.SDEPackerUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    public static String pack(List<PaymentInfo> paymentInfos) {
        Element root = SDEPackerUtils.createRootWithHead(Sequence.genSequence(), "B2ETrsResultQryV1");
        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "VoucherDate", "");
        // Only the first payment is read, which matches the batch size of 1 in InnerQueryPayImpl.
        // An empty list throws IndexOutOfBoundsException. The bank detail sequence id here is the
        // same value InnerPayImpl sent as SubmitNo.
        JDomUtils.addChild(Map, "VoucherJnlNo", paymentInfos.get(0).getBankDetailSeqId());
        JDomUtils.addChild(Map, "AcNo", paymentInfos.get(0).getAccNo());
        return JDomUtils.root2String(root, "GBK");
    }
}
