/*
 * Follows up salary batches sent by SalaryPayImpl. QueryPayPacker builds the batch query from the
 * payments, and QueryPayParser reads the reply back into them. The parser is also given the
 * request's business sequence ID.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 批量结果查询 (YQ273): the state of a salary batch, by its bank batch sequence; mixed results are
 * read from the result file the bank names.
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Set to the same 100 as SalaryPayImpl's batch size.
        return 100;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        // The header's business sequence ID is the same value that SalaryPayImpl passes to its
        // packer when sending.
        return new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), response,
                request.getHeader().getBizSeqID());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Tests the sub-type directly, ignoring case, while SalaryPayImpl uses the inherited
        // isSalary. The two tests must select the same payments.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String getBizCode() {
        return "YQ273";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量结果查询", "SalaryQueryPayImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
