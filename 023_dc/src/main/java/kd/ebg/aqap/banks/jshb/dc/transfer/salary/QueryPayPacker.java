/*
 * Builds the result query for a submitted salary batch, which is identified by the bank batch
 * sequence id sent at submission and by the submission date.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        //代发工资结果查询请求报文头构造
        Element root = Packer.buildHead(Sequence.gen18Sequence(), "200201");
        //请求包体
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "cms_corp_no", "");
        JDomUtils.addChild(body, "serial_no", "");
        JDomUtils.addChild(body, "req_no", paymentInfos[0].getBankBatchSeqId());
        // getSubmitSuccessTime on the first payment must be set; only its date part is sent, as
        // eight digits ordered year, month, day.
        JDomUtils.addChild(body, "tr_acdt", LocalDateUtil.formatDate(paymentInfos[0].getSubmitSuccessTime().toLocalDate(), "yyyyMMdd"));

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return TCommon.createCommonMsg(requestMessage);

    }
}
