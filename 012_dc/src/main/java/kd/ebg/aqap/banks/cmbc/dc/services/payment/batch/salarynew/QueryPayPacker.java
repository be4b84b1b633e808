/*
 * Builds the qryBatchCostReimbNew query XML for one submitted batch, named by the first payment's
 * bank batch sequence id and a newly generated trnId.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew;

import java.util.List;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker implements Constants {

    /**
     * 组装批量费用报销、代发工资查询报文
     */
    public static String packQueryPay(List<PaymentInfo> paymentInfos)
            throws EBServiceException {
        // An empty list throws here, because only the first payment is read.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = Packer.createMessageWithHead("qryBatchCostReimbNew");
        // body
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        JDomUtils.addChild(xdataBody, "insId", paymentInfos.get(0).getBankBatchSeqId());
        // payType is 2 only when the first payment's explanation contains the CLAIM_PAYMENT
        // property value; a null or empty explanation gives 1.
        String type = "1";
        if ((!StringUtils.isEmpty(paymentInfo.getExplanation()))
                &&paymentInfo.getExplanation().contains(PropertiesConstants.getValue("CLAIM_PAYMENT"))){
            type = "2";
        }
        JDomUtils.addChild(xdataBody, "payType", type);  //1-代发工资 2-费用报销
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());//根据字符集输出
    }
}
