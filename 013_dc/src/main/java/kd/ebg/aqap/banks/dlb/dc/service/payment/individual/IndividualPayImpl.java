/*
 * Builds and reads the bank message for a single payment to an individual payee. pack takes the
 * first PaymentInfo of the request and writes an XML message under a header built from the
 * business code and the batch sequence id, then adds a 12-character length prefix. parse strips
 * that prefix, reads the response head and marks the payments as submitted or unknown. A batch
 * size of 1 keeps each request to one payment, which pack relies on by reading only index 0. The
 * final outcome is left to IndividualQueryPayImpl, which is returned as the query class.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.individual;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Limits each request to one payment, because pack only reads the first entry.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * Returns IndividualQueryPayImpl as the status-query class for payments sent through this
     * class.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // Only the first entry is read, so any further entries would be left out of the message;
        // the batch size of 1 prevents that.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // 根据bizcode和批次流水号生成报文头
        Element ap = DLB_DC_Packer.builedHead("416B301001", paymentInfo.getBankBatchSeqId());

        Element body = JDomUtils.addChild(ap, "body");

        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "as_flag", "0");  //对私的资金来源则固定为是0：自有资金代付
        JDomUtils.addChild(body, "as_acno");
        JDomUtils.addChild(body, "as_acname");
        JDomUtils.addChild(body, "pay_accaddr");
        JDomUtils.addChild(body, "cert_type");
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());//收款方账号
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr");
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());//收款方cnaps
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());//收款方开户行

        // Truncates to two decimals instead of rounding: 100.129 becomes "100.12" and 5 becomes
        // "5.00".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);

        // The flags use opposite senses: bank_flag and area_flag send 0 for the same bank or the
        // same city, while urgency_flag sends 1 when the payment is urgent.
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        // When the config switch is on, the helper runs before the detail sequence id is read, so
        // both purpose and postscript carry whatever id it leaves. Purpose becomes the id, '@',
        // 'KD' and the explanation, so id 123 with explanation "salary" gives "123@KDsalary".
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            JDomUtils.addChild(body, "purpose", paymentInfo.getBankDetailSeqId() + "@" + "KD" + paymentInfo.getExplanation());
        } else {
            JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation()); // 付款用途

        }
        // Echoes the detail sequence id, which is read after any change made by the KD flag helper
        // above.
        JDomUtils.addChild(body, "postscript", paymentInfo.getBankDetailSeqId());

        JDomUtils.addChild(body, "booking_flag", "0"); // 如果不考虑预约功能，传递0即可
        JDomUtils.addChild(body, "booking_date");
        JDomUtils.addChild(body, "booking_time");
        JDomUtils.addChild(body, "saverecvinfo_flag", "0");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles());
        JDomUtils.addChild(body, "delay_flag", "0");

        // Serializes with the request context charset, the same charset that parse uses to read
        // the reply.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        /*
         **	大连银行接口要求byte数组前填充12位的字符,用于标识传输的byte数组长度,在传输的时候,大连银行服务器会分析包的长度,并且按照包的长度读取相应的报文
         */
        String xmlInfo = DLBUtils.forStringLengthByte(xmlStr);
        return xmlInfo;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();

        // Skips the first 12 characters, which are the length field in front of the XML, matching
        // the prefix on the outgoing message.
        rspStr = rspStr.substring(12);
        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse rsp = new BankResponse();

        Element head = root.getChild("head");

        String succ_flag = head.getChildTextTrim("succ_flag");//0成功,1失败
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");

        // Joins the flag and the code, so success reads "0_0000" (flag 0, ret_code 0000). Any
        // other pair falls to the unknown branch, including a missing element, which concatenates
        // as "null".
        rsp.setResponseCode(succ_flag + "_" + ret_code);
        rsp.setResponseMessage(ret_info);

        // Acceptance is only recorded as submitted, not as success, so the final state comes from
        // the status query. Any other code marks the payments unknown rather than failed.
        if ("0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "IndividualPayImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "IndividualPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "416B301001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款", "IndividualPayImpl_2", "ebg-aqap-banks-dlb-dc", new Object[0]);
    }

    /**
     * Returns false for every payment.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
