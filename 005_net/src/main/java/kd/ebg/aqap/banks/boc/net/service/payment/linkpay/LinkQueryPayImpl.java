/*
 * Queries the result of linked payments sent by LinkPayImpl. It posts to the same servlet and
 * honours the same b2e0017/b2e0020 switch for batch size. Packing and parsing are handed to the
 * shared b2e0007 payment query packer and parser, which write results into the request's
 * PaymentInfo list.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.linkpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayPacker;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

public class LinkQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(LinkQueryPayImpl.class);

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Matches LinkPayImpl: up to 100 payments per query when b2e0017 is on, otherwise one.
        if(BankBusinessConfig.isB2e0017LinkpayType()) {
            return 100;
        }
        return 1; //中国银行不支持批量
    }

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return "b2e0020 & b2e0017";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付 - trn-b2e0020-rq ,新用户使用-b2e0017接口", "LinkQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Outside b2e0017 mode a query for more than one payment is refused with a service
        // exception before anything is packed; a single payment or b2e0017 mode goes on to the
        // shared packer.
        if(!BankBusinessConfig.isB2e0017LinkpayType() && paymentInfos.size()>1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("中国银行不支持批量查询联动支付", "LinkQueryPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        }

        return QueryPayPacker.packQueryPay(paymentInfos);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The parser updates the PaymentInfo objects in place, and the response wraps that same
        // list.
        QueryPayParser.parseQueryPay(paymentInfos, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }
}
