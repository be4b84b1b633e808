/*
 * Plugs single corporate payments into the payment framework. match decides which payments it
 * takes, pack and parse delegate to PayPacker and PayParser, and QueryPaymentImpl is named for
 * follow-up status queries.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * One payment per request, which matches the packer's rejection of larger arrays.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    /**
     * Accepts capital-allocation payments and "pay" transfers, and marks both as non-individual.
     * Other "pay" items that are not salary are accepted if the payee is not individual, or if
     * individual-to-company is configured. Example: subBizType "pay", neither transfer nor salary,
     * is2Individual true and config off gives false.
     */
    @Override
    public boolean match(PaymentInfo info) {
        String subBizType = info.getSubBizType();
        if ("pay_for_capital_allocation".equalsIgnoreCase(subBizType)) { // 资金调拨
            info.setIndividual(false);
            return true;
        } else if ("pay".equalsIgnoreCase(subBizType)) {
            if (UseConvertor.isTransfer(info)) {
                info.setIndividual(false);
                return true;
            } else if ((!UseConvertor.isSalary(info)) && (!UseConvertor.isTransfer(info)))
                if (!info.is2Individual()) {
                    return true;
                } else if (BankBusinessConfig.isIndividualToCompany()) {
                    return true;
                }
        }
        return false;
    }

    public String pack(BankPayRequest rq) {
        PayPacker packer = new PayPacker();
        return packer.packPay(rq.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest rq, String responseStr) {
        PayParser parser = new PayParser();
        parser.parsePay(rq.getPaymentInfoAsArray(), responseStr);
        // The response wraps the same request items, whose states PayParser has just set.
        return new EBBankPayResponse(rq.getPaymentInfos());
    }

    private boolean isBatchSalaryPay(PaymentInfo info) {
        boolean allowBatchIndi = false;

        try {
            // A config error is swallowed and allowBatchIndi stays false, so the result then
            // depends on is2Merge alone.
            allowBatchIndi = BankBusinessConfig.isBatchIndividualPay();
        } catch (EBServiceException e) {

        }
        return (info.is2Merge()) || allowBatchIndi;//是否批量拆分到人 或 是否发起批量拆分到人的工资代发
    }

}
