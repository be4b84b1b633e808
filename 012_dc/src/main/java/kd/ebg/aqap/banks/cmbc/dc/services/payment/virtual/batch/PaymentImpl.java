/*
 * Plugs the virtual-account batch payment into the payment framework. match chooses which payments
 * belong here, and pack and parse delegate to PayPacker and PayParser. defaultQueryClass names
 * QueryPayImpl as the class that later fetches final statuses. Submit and query use the same URL
 * from Packer and the same batch size.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch;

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

public class PaymentImpl extends AbstractPayImpl {

    public PaymentImpl() throws EBServiceException {
        super();
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri(Packer.getURL());
    }

    @Override
    public int getBatchSize() {
        // At most 200 payments go in one request, so each fileContent carries up to 200 rows.
        return 200;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return "payment.virtual.batch";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("虚账户批量付款|B2EVirtualBatchXfer", "PaymentImpl_9", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo)
                && BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo());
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
