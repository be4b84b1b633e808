/*
 * Builds the qryBatchCostReimb query XML for an earlier batch salary or reimbursement submission.
 * It identifies the batch by the first payment's bank batch sequence ID under insId and carries a
 * fresh trnId and a payType.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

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
    public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        PaymentInfo info = paymentInfos[0];

        // 初始化报文
        Element root = Packer.createMessageWithHead("qryBatchCostReimb");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        JDomUtils.addChild(xdataBody, "insId" , paymentInfos[0].getBankBatchSeqId());
        //[01]	代发工资	    1
        //[02]	代发报销费	    2
        String type = "1";

        // Here payType is derived only from the explanation containing the CLAIM_PAYMENT value.
        // PayPacker also checks the use text, so a batch marked as reimbursement only through its
        // use text is queried with payType "1".
        boolean isReimed = !StringUtils.isEmpty(info.getExplanation()) && info.getExplanation().contains(PropertiesConstants.getValue("CLAIM_PAYMENT"));// 检查附言来判断

        if(isReimed){
            type = "2";
        }
        JDomUtils.addChild(xdataBody, "payType",type);

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

}
