/*
 * Builds the XML query for one linked payment: the common header plus a transaction block holding
 * only TRNUID.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryLinkPayPacker {
    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // More than one payment is rejected; an empty array fails at the index access below.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("兴业银行不支持批量查询联动支付", "QueryLinkPayPacker_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        }

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element stmt = JDomUtils.addChild(msgsv, "XPMTTRNRQ");
        // Uses the bank detail sequence id, the same value LinkPayPacker sent as TRNUID in the pay
        // request.
        JDomUtils.addChild(stmt, "TRNUID", paymentInfos[0].getBankDetailSeqId());

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }
}
