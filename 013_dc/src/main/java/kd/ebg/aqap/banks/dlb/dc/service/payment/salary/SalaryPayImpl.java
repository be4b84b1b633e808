/*
 * Registers batch salary payment with the payment framework through AbstractPayImpl, supplying its
 * business code, a batch size of 1000 and a localized description. Status queries for these
 * payments are routed to SalaryQueryPayImpl through defaultQueryClass.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 批量工资代发
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public String pack(BankPayRequest bankRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankReturnStr) {
        return null;
    }

    /**
     * Names SalaryQueryPayImpl as the query implementation paired with this payment type.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public String getBizCode() {
        return "416B300002";
    }

    @Override
    public String getBizDesc() {
        // The key SalaryPayImpl_0 under the ebg-aqap-banks-dlb-dc module selects the localized
        // text, and the Chinese literal is the text passed with it.
        return ResManager.loadKDString("批量工资代发","SalaryPayImpl_0","ebg-aqap-banks-dlb-dc",new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
