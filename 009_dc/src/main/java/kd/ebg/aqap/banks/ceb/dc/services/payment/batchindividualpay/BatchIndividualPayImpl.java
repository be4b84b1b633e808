/*
 * Registers the batch agent-pay submission for this bank under business code b2e005005. It accepts
 * only payments that isAgentPay reports as agent pay and reports a batch size of 2000. It builds
 * the request body with PayPacker and reads the reply with PayParser. It names
 * BatchIndividualQueryPayImpl as the class that later asks the bank for the outcome.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 批量代发：b2e005005 发起代发，结果由 BatchIndividualQueryPayImpl 查询
 */
public class BatchIndividualPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BatchIndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "ebgdev";
    }

    @Override
    public String getBizCode() {
        return "b2e005005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发：b2e005005上传批量代发文件，b2e005005发起代发代扣，b2e005007,b2e005018下载交易结果文件(详参照文档)",
                "BatchIndividualPayImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return isAgentPay(paymentInfo);

    }

    @Override
    public String pack(BankPayRequest rqst) {
        // The business sequence id from the request header is passed to the packer as its path
        // argument.
        String path = rqst.getHeader().getBizSeqID();
        return PayPacker.packPay(rqst.getPaymentInfos(), path);

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest rqst, String rspNode) {
        return PayParser.parsePay(rqst.getPaymentInfos(), rspNode);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // Takes the inherited factory and replaces only its URI, so every other connection setting
        // comes from the base class. The URI carries the bank parameter UserPassword and a fixed
        // Sigdata value of 1 as query parameters.
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/b2e005005.do").append("?userPassword=")
                .append(RequestContextUtils.getBankParameterValue("UserPassword"))
                .append("&Sigdata=")
                .append("1");
        connectionFactory.setUri(sb.toString());
        return connectionFactory;
    }
}
