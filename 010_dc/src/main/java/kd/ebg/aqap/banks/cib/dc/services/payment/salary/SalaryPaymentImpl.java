/*
 * Connects the salary payout to the payment framework. match selects salary payments to
 * individuals at the same bank while the new-salary option is off. pack delegates to PayPacker and
 * parse to PayParser, and SalaryQueryPayImpl is named as the follow-up status query.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 代发工资转账交易
 */
public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public String getDeveloper() {
        return "devuser";
    }

    /**
     * This code equals the transaction element that PayPacker writes.
     */
    @Override
    public String getBizCode() {
        return "RPAYOFFTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行批量代发工资接口（文档v3.8.4 RPAYOFFTRNRQ）", "SalaryPaymentImpl_0",
                "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Either check admits the payment here. The salary, individual and same-bank conditions
        // and the config switch must then all hold as well.
        boolean flag = isSalary(paymentInfo) || Objects.equals("pay", paymentInfo.getSubBizType());
        flag = flag && UseConvertor.isSalary(paymentInfo) && paymentInfo.is2Individual() && paymentInfo.is2SameBank();

        // When BankBusinessConfig.isChooseNewSalary() returns true, this class matches no payment
        // at all.
        return  flag && ! BankBusinessConfig.isChooseNewSalary();
    }


    @Override
    public String pack(BankPayRequest request) {


        PayPacker payPacker = new PayPacker();

        return payPacker.packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {


        PayParser payParser = new PayParser();

        // parsePay writes states onto the payment objects and throws on a batch id mismatch, in
        // which case no response is built.
        payParser.parsePay(request.getPaymentInfoAsArray(), responseStr);

        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
