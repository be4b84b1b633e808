/*
 * Sends a single non-salary payment with the CebankPayWithPrecontractOp transaction when the
 * configuration flag for CebankPayWithNewPrecontractOp is off. Its match is the complement of
 * AppointPayImpl's. It shares that class's flow: the cached session token is cleared before each
 * send, PackerUtil.packPay builds the body, and ParserUtil.parsePayResponse reads the reply.
 * AppointQueryPayImpl checks status.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.appoint.AppointQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class CommPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public void configFactory(ConnectionFactory factory) {
        // With true, the cached token entry is deleted before doBiz supplies the session id for
        // this payment.
        LoginImpl.getInstance().configFactoryForSession(factory, true);
    }

    @Override
    public int getBatchSize() {
        return 1; // packPay sends only the first payment
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status is queried the same way as for the newer transaction, through CebankQryOrderOp
        // with the package id.
        return AppointQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Morgan";
    }

    @Override
    public String getBizCode() {
        return "CebankPayWithPrecontractOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通转账交易","CommPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return (!"pay_for_salary".equals(paymentInfo.getSubBizType())
                && !BankBusinessConfig.isCebankPayWithNewPrecontractOp());
    }


    @Override
    public String pack(BankPayRequest request) {
        // Differs from AppointPayImpl's pack only in the transaction code and the false flag
        // passed to packPay.
        return PackerUtil.packPay(request,"CebankPayWithPrecontractOp",false);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return ParserUtil.parsePayResponse(request ,responseStr);
    }
}
