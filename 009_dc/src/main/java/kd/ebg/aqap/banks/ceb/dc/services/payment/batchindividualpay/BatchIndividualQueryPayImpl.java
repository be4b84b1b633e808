/*
 * Queries the outcome of a batch agent payment under business code b2e005010. doBiz first checks
 * how long ago the batch was submitted. Before the delay set in BatchPayerInfos has passed, it
 * marks every payment as submitted and returns without contacting the bank. Once the delay has
 * passed, it hands off to the inherited flow, which uses pack, parse and getConnectionFactory here
 * to build the request, read the reply and set the b2e005010 endpoint.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.sql.Timestamp;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 查询代发结果：b2e005010
 */
public class BatchIndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public String getDeveloper() {
        return "ebgdev";
    }

    @Override
    public String getBizCode() {
        return "b2e005010";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询代发结果", "BatchIndividualQueryPayImpl_0",
                "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest rqst) {

        List<PaymentInfo> paymentInfos = rqst.getPaymentInfos();
        // Only the first payment's submit success time is read, so the whole batch is measured
        // from that one time; an empty payment list would make get(0) fail.
        Timestamp timestamp = Timestamp.valueOf(rqst.getPaymentInfos().get(0).getSubmitSuccessTime());
        Long time = timestamp.getTime();
        Long now = System.currentTimeMillis();
        // Integer division truncates to whole minutes. A batch submitted 90 seconds ago gives 1,
        // which is below the delay of 2, so no query is made; 120 seconds gives 2 and the query
        // goes ahead.
        long minutes = (now - time) / (1000 * 60);
        // 提交后未满延迟时间则不查询，仍视为处理中
        if (minutes < BatchPayerInfos.DELAYBATCHQUERYTIME) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("代发交易处理中", "BatchIndividualQueryPayImpl_1",
                            "ebg-aqap-banks-ceb-dc", new Object[0]),
                    "", "");
            return new EBBankPayResponse(paymentInfos);
        }

        return super.doBiz(rqst);
    }

    @Override
    public String pack(BankPayRequest rqst) {

        return QueryPayPacker.packQueryPay(rqst.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest rqst, String rspNode) {
        return QueryPayParser.parseQueryPay(rqst.getPaymentInfos(), rspNode);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/b2e005010.do").append("?userPassword=")
                .append(RequestContextUtils.getBankParameterValue("UserPassword"))
                .append("&Sigdata=")
                .append("1");
        connectionFactory.setUri(sb.toString());
        return connectionFactory;
    }
}
