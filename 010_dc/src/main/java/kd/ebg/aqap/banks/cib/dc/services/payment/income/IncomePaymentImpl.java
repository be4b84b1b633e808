/*
 * Connects the framework to the bank's collection request. It takes payments whose sub-business
 * type is income and packs them into one request with PayPacker. PayParser then sets each
 * payment's state from the reply. IncomeQueryPayImpl is named for later status queries.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 兴业银行-托收
 *
 */
public class IncomePaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * 当前请求的负责人
     */
    @Override
    public String getDeveloper() {
        return "ebg_dev";
    }

    /**
     * 服务标识
     */
    @Override
    public String getBizCode() {
        return "";
    }

    /**
     * 简单的描述本服务，先描述业务内容，再描述接口功能
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行:托收、回款查询",
                "IncomePaymentImpl_0",
                "ebg-aqap-banks-cib-dc",
                new Object[0]);
    }

    /**
     * 配置链接工厂的参数
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    @Override
    public int getBatchSize() {
        // Batch size of 200. PayPacker writes one GATHERTRNRQ per payment, so a full batch gives
        // 200 entries in one request.
        return 200;
    }

    /**
     * 配套查询交易实现类
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IncomeQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches on the sub-business type alone, compared ignoring case; no account or bank
        // checks are made.
        return "income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // PayParser ties each reply entry back to a payment by comparing TRNUID with the bank
        // detail sequence id.
        new PayParser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
