/*
 * Plugs the single-item Xfer transfer into the payment framework. match decides which payments use
 * it, pack and parse pass the work to PayPacker and PayParser in this package, and QueryPayImpl is
 * named as the class for result queries. match is not a pure test: it can flag the payment as
 * individual, check its account city and set its package key, and those changes stay even when it
 * returns false.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 转账交易
 */
public class PaymentImpl extends AbstractPayImpl {
    public PaymentImpl() throws EBServiceException {
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // This class and its query class both post to the address from Packer.getURL().
        factory.setUri(Packer.getURL());
    }

    public int getBatchSize() {
        // One payment per request, because PayPacker.packPay throws when given more than one.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "payment.individual";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("转账交易(Xfer)",
                "PaymentImpl_4", "ebg-aqap-banks-cmbc-dc");
    }

    /**
     * 匹配走转账交易(Xfer)的单笔付款
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        String subBizType = paymentInfo.getSubBizType();
        // A cross-bank salary payment comes here. It is marked individual and its account city is
        // checked before the bank test, so both happen even for same-bank payments that end up
        // rejected.
        if ("pay_for_salary".equalsIgnoreCase(subBizType)) {
            paymentInfo.setIndividual(true);// 标记为对私付款
            AcntHelp.checkAccCity(paymentInfo);
            return !paymentInfo.is2SameBank();
        } else if ("pay".equalsIgnoreCase(subBizType) && UseConvertor.isSalary(paymentInfo)) {
            paymentInfo.setIndividual(true);// 标记为对私付款
            return !paymentInfo.is2SameBank();
        } else if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 非工资、非互转的对私单笔付款：实体账号、非网银、跨行且未配置转批量时走转账交易(Xfer)
            boolean xfer = !UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                    && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                    && paymentInfo.is2Individual()
                    && !BankBusinessConfig.isUseOnlinePay()
                    && !paymentInfo.is2SameBank()
                    && !BankBusinessConfig.isDiffBankIndividual2Batch();
            // Only accepted payments get a package key. For example, payer account 123 gives the
            // key "accNo=123", so payments from one account share that key.
            if (xfer) {
                // 按付款账号分包
                paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
            }
            return xfer;
        }
        // Any other sub-business type, null included, is refused, since the literal is the
        // receiver of equalsIgnoreCase.
        return false;
    }

    /**
     * 单笔转账的打包逻辑
     */
    public String pack(BankPayRequest request) {
        // The request should hold one payment, as getBatchSize allows.
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    /**
     * 单笔转账的结果解析逻辑
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }

}
