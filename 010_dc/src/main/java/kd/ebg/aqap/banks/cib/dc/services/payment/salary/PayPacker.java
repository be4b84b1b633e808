/*
 * Builds the XML request for a batch salary payout. CIB_DC_Packer supplies the common head, and a
 * RPAYOFFTRNRQ transaction is added under it. The header fields (payer account, count, total,
 * batch reference, due date and remark) are taken from the first payment. RPAYOFFLIST then holds
 * one RPAYOFF per payment, and the tree is serialized with the request charset. Every payment is
 * assumed to share one payer account and batch id, because only element 0 is read for them.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.math.BigDecimal;
import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.utils.DateHelper;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {

        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");

        Element reptrnrq = JDomUtils.addChild(msgsv, "RPAYOFFTRNRQ");

        // TRNUID carries the batch id, and PayParser requires the bank to echo it back unchanged.
        // An empty array fails here with an index error.
        JDomUtils.addChild(reptrnrq, "TRNUID", paymentInfos[0].getBankBatchSeqId());

        Element repayoffrq = JDomUtils.addChild(reptrnrq, "RPAYOFFRQ");
        // 代付工资
        Element rpayoffinfo = JDomUtils.addChild(repayoffrq, "RPAYOFFINFO");
        // 付款人信息
        Element acctfrom = JDomUtils.addChild(rpayoffinfo, "ACCTFROM");
        JDomUtils.addChild(acctfrom, "ACCTID", paymentInfos[0].getAccNo());
        JDomUtils.addChild(acctfrom, "NAME", paymentInfos[0].getAccName());
        JDomUtils.addChild(acctfrom, "BANKDESC", paymentInfos[0].getBankName());
        JDomUtils.addChild(acctfrom, "CITY", paymentInfos[0].getAccCity());
        // 工资批名
        JDomUtils.addChild(rpayoffinfo, "TITLE", ResManager.loadKDString("代发工资", "PayPacker_1", "ebg-aqap-banks-cib-dc"));
        JDomUtils.addChild(rpayoffinfo, "DESCRIPTION", "006");
        // 预约总笔数
        JDomUtils.addChild(rpayoffinfo, "TOTALCOUNT", paymentInfos.length + "");
        // 总金额
        JDomUtils.addChild(rpayoffinfo, "TOTALAMOUNT", getTotalAmount(paymentInfos));
        // 取批次号前7位
        JDomUtils.addChild(rpayoffinfo, "CHEQUENUM", paymentInfos[0].getBankBatchSeqId().substring(0, 7));
        // 到期日
        JDomUtils.addChild(rpayoffinfo, "DTDUE", DateHelper.formatDate(LocalDate.now(), "yyyy-MM-dd"));
        // 整包摘要
        JDomUtils.addChild(rpayoffinfo, "REMARK", paymentInfos[0].getExplanation());

        // Each RPAYOFF carries the payment's detail sequence id as INDX. Both parsers key the
        // bank's per-line results by INDX to map them back, so these ids must be unique within the
        // batch.
        Element rpayofflist = JDomUtils.addChild(rpayoffinfo, "RPAYOFFLIST");
        for (PaymentInfo payInfo : paymentInfos) {
            Element rpayoff = JDomUtils.addChild(rpayofflist, "RPAYOFF");
            JDomUtils.addChild(rpayoff, "INDX", payInfo.getBankDetailSeqId());
            // 收款人名称
            JDomUtils.addChild(rpayoff, "ACCTNAME", payInfo.getIncomeAccName());
            // 收款人账号
            JDomUtils.addChild(rpayoff, "ACCTID", payInfo.getIncomeAccNo());
            // 金额
            JDomUtils.addChild(rpayoff, "TRNAMT", payInfo.getAmount().toString());
        }

        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());

    }

    /**
     * The sum starts from "0.00", so the result keeps at least two decimals. For example, 100.00
     * and 2.5 give "102.50", and an empty array gives "0.00". A null amount throws.
     */
    private String getTotalAmount(PaymentInfo[] paymentInfos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo info : paymentInfos) {
            bigDecimal = bigDecimal.add(info.getAmount());
        }
        return bigDecimal.toString();
    }
}
