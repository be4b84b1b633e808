/*
 * Sends non-real-time individual payment batches to the bank and records only whether submission
 * was accepted. pack hands the batch to PayPacker.pay330003, and parse reads the reply's header
 * code. On code 0000 every payment is marked SUBMITED; on any other code every payment is marked
 * UNKNOWN; neither path sets SUCCESS or FAIL. The final per-payment result comes from
 * IndividualQueryPayImpl, the class returned by defaultQueryClass, which looks the batch up by the
 * batch sequence id written into this request.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 代发/对私支付
 */
public class IndividualPayImpl extends AbstractPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(IndividualPayImpl.class);

    @Override
    public int getBatchSize() {
        // PayPacker writes every payment handed to it under one tran element, so this limit bounds
        // the record count of a single message.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhao min";
    }

    @Override
    public String getBizCode() {
        return "330003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发/对私支付 非实时", "IndividualPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // A null sub business type passes, because equalsIgnoreCase(null) returns false; only the
        // income subtype, in any letter case, is excluded.
        return info.is2Individual() && !"income".equalsIgnoreCase(info.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        try {
            String requestStr = PayPacker.pay330003(request.getPaymentInfoAsArray());
            return requestStr;
        } catch (Exception e) {
            // Any packing failure, including the empty protocol number PayPacker rejects, is
            // logged with its cause and rethrown as a service exception.
            logger.error("打包异常：" + e.getMessage(), e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);//AP消息变量

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        // A non-0000 code is written as UNKNOWN rather than FAIL, with the bank's own code and
        // message copied onto every payment in the batch.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {//失败 直接反馈
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
        } else {
            //0000 表示提交成功，结果需后续查询确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "",
                    rsp.getResponseCode(),
                    ResManager.loadKDString("付款提交成功", "IndividualPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        // The per-payment states were set above on the array elements; the response wraps the
        // request's payment list.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
