/*
 * Declares the query side of batch salary payment, which is the class that SalaryPayImpl returns
 * from defaultQueryClass. It extends AbstractQueryPayImpl and supplies its own business code, a
 * batch size of 1000 matching the payment side, and a localized description.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 工资代发查询
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankReturnStr) {
        return null;
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public String getBizCode() {
        return "416B200201";
    }

    @Override
    public String getBizDesc() {
        // Resolved by the key SalaryQueryPayImpl_0 in the same resource module as the payment
        // description.
        return ResManager.loadKDString("工资代发查询","SalaryQueryPayImpl_0","ebg-aqap-banks-dlb-dc",new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }
}
