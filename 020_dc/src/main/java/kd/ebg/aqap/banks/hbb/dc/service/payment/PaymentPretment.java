/*
 * Routes each payment to the bank class that will send it, chosen by its sub-business type, and
 * builds the key used to group payments into packages. getBusiImplInfo makes the choice and builds
 * the key, appendData writes both onto the PaymentInfo, and match accepts every payment.
 */
package kd.ebg.aqap.banks.hbb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.service.payment.single.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PaymentPretment implements IPretreat {
    public String getDeveloper() {
        return "dev_a";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("河北银行付款分发类，区分同行和跨行","PaymentPretment_0", "ebg-aqap-banks-hbb-dc", new Object[0]);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo info) {
        BusiImplInfo implInfo = new BusiImplInfo();
        // The key joins the account, the same-bank flag and the urgent flag, so payments land in
        // different packages whenever any of the three differ; for account 123, same bank, not
        // urgent, it reads "accNo=123;sameBank=true;urgent=false;".
        StringBuilder packKey = new StringBuilder();
        packKey.append("accNo").append("=").append(info.getAccNo()).append(";");
        packKey.append("sameBank").append("=").append(info.is2SameBank()).append(";");
        packKey.append("urgent").append("=").append(info.is2Urgent()).append(";");

        // 发送工资（pay_for_salary）,其他（pay）
        if ("pay".equals(info.getSubBizType())) {
            implInfo.setImplName(PaymentImpl.class.getName());

        } else if ("pay_for_salary".equals(info.getSubBizType())) {
            implInfo.setImplName(kd.ebg.aqap.banks.hbb.dc.service.payment.salary.PaymentImpl.class.getName());
        } else {
            // Any other sub-business type, null included, throws here before a package key is set.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。","PaymentPretment_3", "ebg-aqap-banks-hbb-dc", new Object[0]),info.getSubBizType()));
        }
        implInfo.setPackageKey(packKey.toString());
        return implInfo;
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    public void appendData(PaymentInfo info) {
        // The values come from getBusiImplInfo, so an unsupported sub-business type throws from
        // this call too, before any setter on info runs.
        BusiImplInfo busiInfo = this.getBusiImplInfo(info);
        info.setImplClassName(busiInfo.getImplName());
        info.setQueryImplClassName(busiInfo.getQueryImplName());
        info.setPackageKey(busiInfo.getPackageKey());
    }

    @Override
    public boolean match(PaymentInfo info) {
        return true;
    }
}
