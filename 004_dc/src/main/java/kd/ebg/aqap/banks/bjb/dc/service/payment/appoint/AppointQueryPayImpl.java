/*
 * Asks the bank for the status of a sent payment with CebankQryOrderOp, keyed by the payment's
 * package id. Both payment classes name this class as their query class. It uses the login session
 * without clearing the cached token first, builds the XML request here, and hands the reply to
 * ParserUtil.parsePayQueryResponse.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.appoint;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AppointQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public void configFactory(ConnectionFactory factory) {
        // With false, the cached token entry is kept, unlike the payment sends, which delete it
        // before logging in.
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }

    @Override
    public int getBatchSize() {
        return 1; // one query per payment package: pack reads only the first one
    }

    @Override
    public String getDeveloper() {
        return "Morgan";
    }

    @Override
    public String getBizCode() {
        return "CebankQryOrderOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询转账交易状态","AppointQueryPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = new Element("BCCBEBankData");
        // The package id serves both as the head's sequence value and as orderSerialNo below. An
        // empty payment list would throw IndexOutOfBoundsException here.
        Element head = PackerUtil.createRequestHead("CebankQryOrderOp", request.getPaymentInfos().get(0).getPackageId());
        Element param = JDomUtils.addChild(head, "ReqParam");
        JDomUtils.addChild(param, "orderSerialNo", request.getPaymentInfos().get(0).getPackageId());
        JDomUtils.addChild(root, head);
        return PackerUtil.joinRequest(root,"CebankQryOrderOp");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return ParserUtil.parsePayQueryResponse(request, responseStr);
    }
}
