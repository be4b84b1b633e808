/*
 * Framework entry for the salary batch status query, selected through
 * SalaryPaymentImpl.defaultQueryClass. pack builds the request with QueryPayPacker from the first
 * payment's batch id. parse lets QueryPayParser set each payment's state, then wraps the payments
 * in a response.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 代发工资状态查询
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询兴业银行批量代发工资结果", "SalaryQueryPayImpl_0", "ebg-aqap-banks-cib-dc",
                new Object[0]);
    }

    /**
     * Matches SalaryPaymentImpl's batch size of 100.
     */
    @Override
    public int getBatchSize() {
        return 100;
    }


    @Override
    public String pack(BankPayRequest request) {

        QueryPayPacker queryPayPacker = new QueryPayPacker();

        return queryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        QueryPayParser queryPayParser = new QueryPayParser();

        // Only a batch-level FAIL marks all payments failed here. Transaction errors and a missing
        // detail list leave them UNKNOWN.
        queryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);

        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
