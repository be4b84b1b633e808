/*
 * Routes each outgoing payment to the class that will build its bank message. getBusiImplInfo
 * reads the sub-business type, picks an implementation class name and builds a grouping key.
 * appendData then writes those results back onto the PaymentInfo. Selection can also change the
 * payment's individual flag, so appendData alters more than the three fields it copies.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.service.payment.authorized.AuthorizedPayImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        // The key joins the account number and the same-bank flag. For example, account 123 paying
        // within the same bank gives "accNo=123;sameBank=true", and payments that share both
        // values get the same key.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(';');
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // Income (collection) requests are rejected with a service exception before any class name
        // or key is set.
        if ("income".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("广发银行暂不支持批扣业务",
            "PretreatmentImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]));
        } else if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // Salary payments are forced to individual payees. The authorized-payment switch,
            // which AuthorizedPayImpl.match also reads, decides between the authorized builder and
            // the salary builder.
            paymentInfo.setIndividual(true);
            if (BankBusinessConfig.isPaymetByAuthorized()) {
                busiImplInfo.setImplName(AuthorizedPayImpl.class.getName());
            } else {
                busiImplInfo.setImplName(SalaryPayImpl.class.getName());
            }
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            paymentInfo.setIndividual(false);
            busiImplInfo.setImplName(CompanyPaymentImpl.class.getName());
        } else if ("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // Link payments and any unlisted type go to the company builder. Unlike capital
            // allocation, they leave the individual flag as the caller set it.
            busiImplInfo.setImplName(CompanyPaymentImpl.class.getName());
        } else {
            busiImplInfo.setImplName(CompanyPaymentImpl.class.getName());
        }
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        // getBusiImplInfo never sets a query implementation name, so this copies whatever the
        // newly built BusiImplInfo holds.
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankRequest) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
