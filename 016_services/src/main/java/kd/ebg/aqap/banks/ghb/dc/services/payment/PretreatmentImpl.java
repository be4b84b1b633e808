/*
 * Routes a payment for this bank to its send implementation before it is sent. appendData asks
 * getBusiImplInfo for a routing result and copies the implementation name, query implementation
 * name and package key onto the PaymentInfo, so later steps read them from there. getBusiImplInfo
 * sends every supported sub-business type to PaymentImpl and stops any other type with a service
 * exception. The remaining interface methods return fixed values.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ghb.dc.services.payment.company.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl implements IPretreat {
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // For an unsupported sub-business type getBusiImplInfo throws here, and none of the three
        // fields below is written.
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        // getBusiImplInfo never sets a query implementation name, so this copies whatever
        // BusiImplInfo holds by default.
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    @Override
    public String getBankDesc() {
        return ResManager.loadKDString("华兴银行付款路由","PretreatmentImpl_0", "ebg-aqap-banks-ghb-dc");
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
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
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }
    
    @Override
    public boolean match(PaymentInfo paymentInfo){
        return false;
    }
    @Override
    public String getDesc(){
        return ResManager.loadKDString("华兴银行付款路由","PretreatmentImpl_0", "ebg-aqap-banks-ghb-dc");
    }

    /**
     * Always throws, with the unsupported type (or "null") formatted into the localized message.
     */
    private void throwNoSubBizType(String subBiz) throws EBServiceException {
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s, 请检查该业务类型是否正确.","PretreatmentImpl_3", "ebg-aqap-banks-ghb-dc"), subBiz));
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The key joins account, same-bank flag and urgency; for example, account 123 paying its
        // own bank without urgency gives "accNo=123;sameBank=true;urgent=false".
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());//是否同行
        packageKey.append(";");
        packageKey.append("urgent=").append(paymentInfo.is2Urgent());//是否加急
        String subBiz = paymentInfo.getSubBizType();
        // "income" is rejected outright. Salary, capital allocation, plain pay and link pay all go
        // to PaymentImpl, and a null or unknown type reaches the else branch and throws.
        if ("income".equalsIgnoreCase(subBiz)) {
            throwNoSubBizType(paymentInfo.getSubBizType());
        } else if ("pay_for_salary".equalsIgnoreCase(subBiz)) {
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(subBiz)) {
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        } else if ("pay".equalsIgnoreCase(subBiz)) {
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        } else if ("pay_for_linkpay".equals(paymentInfo.getSubBizType())) {
            busiImplInfo.setImplName(PaymentImpl.class.getName());
        } else {
            throwNoSubBizType(paymentInfo.getSubBizType());
        }
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }
}
