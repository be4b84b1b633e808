/*
 * Builds the status query for an agent batch by reusing the ASYNBATCHMRCHAGENTTRNRQ element with
 * only a TRNUID. That TRNUID is the first item's batch sequence id, the same value the agency
 * PayPacker sends, so the query points at that submitted batch.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPay_Agent_Packer
{
    public String packQueryPay(PaymentInfo[] paymentInfos)
            throws EBServiceException
    {
        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");

        Element asynbatchmrchagenttrnrq = JDomUtils.addChild(msgsv, "ASYNBATCHMRCHAGENTTRNRQ");


        JDomUtils.addChild(asynbatchmrchagenttrnrq, "TRNUID", paymentInfos[0].getBankBatchSeqId());


        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }
}
