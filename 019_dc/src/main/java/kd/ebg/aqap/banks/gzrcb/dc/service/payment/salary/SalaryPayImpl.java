package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 代发业务 (YQ271): a salary batch, uploaded as a file through the file proxy and then announced to
 * the bank; SalaryQueryPayImpl follows it up.
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Payments per batch, as the bank setting SALARY_BATCH_SIZE shows.
     */
    @Override
    public int getBatchSize() {
        // SalaryQueryPayImpl also uses 100, so a whole batch can be asked about in one query.
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The header's bizSeqID goes to the packer. SalaryQueryPayImpl hands the same header value
        // to its parser.
        return new PayPacker().packPay(request.getPaymentInfoAsArray(), request.getHeader().getBizSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return new PayParser().parsePay(request.getPaymentInfoAsArray(), response);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return isSalary(paymentInfo);
    }

    @Override
    public String getBizCode() {
        return "YQ271";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发", "SalaryPayImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
