/*
 * Builds the status query for a salary batch: a RPAYOFFINQTRNRQ under the common head. It carries
 * a freshly generated TRNUID, and the first payment's batch id goes in CLIENTREF to identify the
 * batch.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");

        Element rpayoffQtr = JDomUtils.addChild(msgsv, "RPAYOFFINQTRNRQ");

        // A new TRNUID is generated for each query instead of reusing the batch id, which is why
        // QueryPayParser does not compare it.
        JDomUtils.addChild(rpayoffQtr, "TRNUID", Sequence.gen18Sequence());

        Element xferInQrq = JDomUtils.addChild(rpayoffQtr, "XFERINQRQ");
        // 查询参考号等于请求方批次号
        JDomUtils.addChild(xferInQrq, "CLIENTREF", paymentInfos[0].getBankBatchSeqId());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }
}
