/*
 * Builds the status query for a submitted salary batch, keyed by the batch sequence id of the
 * first payment. The body and the signed text share the flag "0" and that id.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only the first element is read; an empty array throws an index exception.
        PaymentInfo info = paymentInfos[0];

        Element body = PackerUtil.buildBody();

        JDomUtils.addChild(body, "OPFLAG", "0");
        JDomUtils.addChild(body, "ZYWWTH", info.getBankBatchSeqId());

        StringBuilder builder = new StringBuilder();
        // The signed text is userNo|0|batch id, and its "0" must match the OPFLAG value above.
        builder.append(RequestContextUtils.getBankParameterValue("userNo")).append("|")
                .append("0").append("|").append(info.getBankBatchSeqId());
        PackerUtil.setSignPlainText(body, builder.toString());

        return PackerUtil.getPackedStr("YQ273", PackerUtil.buildRoot(body));

    }

}
