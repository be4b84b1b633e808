/*
 * Prepares each payment before it is sent. appendData first writes a grouping key built from the
 * payer account, the same-bank flag and the urgent flag. It then chooses the payment and query
 * implementation classes by sub business type: salary payments go to the salary package and plain
 * payments to the otherbank package. Any other sub type is rejected with a service exception. The
 * other interface methods return fixed null, false or constant values.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.transfer.salary.PaymentImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.salary.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class PretreatmentImpl implements IPretreat {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PretreatmentImpl.class);
    @Override
    public String getDeveloper() {
        return "DemoDev";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        return null;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Each field is written as name=value and ends with a semicolon. For example, account
        // 6222, not same bank and not urgent gives "accNo=6222;sameBank=false;urgent=false;".
        // Payments that agree on all three fields therefore get equal keys.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo())
                .append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank())
                .append(";");
        packageKey.append("urgent=").append(paymentInfo.is2Urgent())
                .append(";");
        paymentInfo.setPackageKey(packageKey.toString());
        logger.info("type:" + paymentInfo.getBizType() + ";sameBank:" + paymentInfo.is2SameBank());

        String subBizType = paymentInfo.getSubBizType();
        // Only exact, case-sensitive matches on "pay_for_salary" or "pay" pick implementations.
        // Both are stored as class-name strings, so the paired payment and query classes must stay
        // in step.
        if ("pay_for_salary".equals(subBizType)){
            paymentInfo.setImplClassName(PaymentImpl.class.getName());
            paymentInfo.setQueryImplClassName(QueryPayImpl.class.getName());
        } else if ("pay".equals(subBizType)) {
            paymentInfo.setImplClassName(kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.PaymentImpl.class.getName());
            paymentInfo.setQueryImplClassName(kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.QueryPayImpl.class.getName());
        }else {
            // A null or unmatched sub type ends here, and its value is formatted into the
            // localized message. The package key is already set on the payment when this exception
            // is thrown.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s, 请检查该业务类型是否正确.", "PretreatmentImpl_2", "ebg-aqap-banks-jshb-dc", new Object[0]), subBizType));
        }
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

}
