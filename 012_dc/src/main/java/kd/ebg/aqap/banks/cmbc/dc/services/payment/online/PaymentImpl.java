/*
 * Adds single online-banking transfers from non-virtual accounts to the pay framework. match
 * decides which payments this class takes, and pack and parse hand off to PayPacker and PayParser
 * in this package. configFactory points the connection at Packer's URL. QueryPayImpl is named as
 * the status query. The batch size of 1 matches PayPacker, which throws when given more than one
 * payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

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
 * 民生制单转账交易(TransferXfer)--网银审批转账交易(Xfer)
 * 
 */
public class PaymentImpl extends AbstractPayImpl {

    public PaymentImpl() throws EBServiceException {

    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    @Override
    public int getBatchSize() {
        // Declares one payment per batch, because PayPacker.packPay rejects arrays with more than
        // one payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent through this class have their status checked by QueryPayImpl, which builds
        // qryXfer messages.
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "ebg_developer";
    }

    @Override
    public String getBizCode() {
        return "payment.online";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("制单转账交易(TransferXfer)", "PaymentImpl_8",
                "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    /**
     * 非虚拟账户的单笔对外付款（不含代发和调拨），需开启网银转账配置
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        //支持对公户公转私且配置使用网银转账的功能
        if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && paymentInfo.is2Individual()
                && BankBusinessConfig.isUseOnlinePay()) {
            // Private payees are taken only when the online-pay setting is on, and this branch
            // leaves the payment unchanged.
            return true;
         //这里是支持对公户公转公
        //如果使用网银转账的功能，走网银单笔(TransferXfer)
        }else if("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && !paymentInfo.is2Individual()) {
            // From this point the payment is changed even when false is returned: the payer city
            // is checked, the individual flag is cleared and the package key is set.
            AcntHelp.checkAccCity(paymentInfo);
            // 设置为对公收款，按付款账号分包
            paymentInfo.setIndividual(false);
            // Groups payments by payer account; for example, payer account 123 gives the package
            // key "accNo=123".
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
            // With the online-pay setting off, the payment is declined even though its fields were
            // already updated above.
            if(BankBusinessConfig.isUseOnlinePay()){
                return true;
            }else{
                return false;
            }
        }
        // Reached for sub types other than "pay", for salary or transfer uses, for virtual payer
        // accounts, and for private payees when online pay is off.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }
}
