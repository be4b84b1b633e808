/*
 * Plugs the single CostReimb payment into the payment framework for same-bank payments. match
 * picks the payments, pack and parse pass the work to this package's PayPacker and PayParser, and
 * QueryPayImpl in this package handles result queries. Each branch of match requires a same-bank
 * payment. The matching branches of the Xfer match in the parent package require a different bank,
 * so one payment cannot match both.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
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
 * 单笔费用报销
 */
public class PaymentImpl extends AbstractPayImpl {
    public PaymentImpl() throws EBServiceException {
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    public int getBatchSize() {
        // One payment per request, because PayPacker.packPay throws when given more than one.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        // QueryPayImpl in this package, not the Xfer query class of the same name in the parent
        // package.
        return QueryPayImpl.class;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "payment.individual.inner";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("单笔费用报销(CostReimb)",
                "PaymentImpl_5", "ebg-aqap-banks-cmbc-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 公司子账户无法处理
        if (BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo())) {
            // This check comes first, so a company sub-account is refused for every sub-business
            // type.
            return false;
        }
        if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 必须是报销用途、非合并、同行
            boolean ret = UseConvertor.isReim(paymentInfo)
                    && !paymentInfo.is2Merge()
                    && paymentInfo.is2SameBank();
            // Unlike the Xfer match, this branch does not mark the payment individual, check the
            // city or set a package key.
            return ret;
        } else if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // 非工资、非互转、非虚拟账号的同行对私付款，非网银时走单笔费用报销的报文
            return !UseConvertor.isSalary(paymentInfo)
                    && !UseConvertor.isTransfer(paymentInfo)
                    && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                    && paymentInfo.is2Individual()
                    && !BankBusinessConfig.isUseOnlinePay()
                    && paymentInfo.is2SameBank();
        }
        // Any other sub-business type, null included, is refused.
        return false;
    }

    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }

}
