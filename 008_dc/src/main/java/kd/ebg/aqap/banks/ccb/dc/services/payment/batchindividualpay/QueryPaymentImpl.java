/*
 * Runs the status query for a CCB batch payment through its own doBiz instead of the pack and
 * parse hooks. It waits until one hour after the first payment's submit time. It then sends 6W2104
 * and lets QueryPayParser set the batch state. When the bank reports processing complete, it also
 * sends 6W0111 and parses the downloaded result file per payment. Both calls share one
 * ConnectionFactory and go through sendRsqtAndRecvRsp.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.ZoneOffset;
import java.util.Date;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String pack(BankPayRequest request) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {

        QueryPayParser queryPayParser = new QueryPayParser();
        QueryPayPacker queryPayPacker = new QueryPayPacker();

        String bankBatchSeqID = request.getBankBatchSeqID();
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        //提交成功满一小时后才向银行查询
        Long submitSuccessTime = paymentInfos[0].getSubmitSuccessTime().toInstant(ZoneOffset.of("+8")).toEpochMilli();
        // The submit time is a LocalDateTime read as UTC+8. For example, a submit at 10:00 queried
        // at 10:30 gives 1,800,000 ms, which is below 3,600,000, so the bank is not called.
        Long now = (new Date()).getTime();
        boolean flag = (now - submitSuccessTime) >= 3600000L;

        // The payments are returned with their states unchanged, so a later query will retry them.
        if (!flag) { //提交成功未满一小时，直接返回，不调用银行
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        try {
            ConnectionFactory factory = getConnectionFactory();
            //调用6W2104报文
            String rqstStr6W2104 = queryPayPacker.packQueryPay(paymentInfos);
            String rspStr6W2104 = sendRsqtAndRecvRsp(factory, rqstStr6W2104, bankBatchSeqID);
            // This sets the batch state from F_STATUS. The next check reads that result back from
            // paymentInfos[0].
            queryPayParser.parseQueryPay(paymentInfos, rspStr6W2104);
            //银行状态为“处理完成”时，发送6W0111报文，再下载并解析结果文件
            if (PaymentState.SUBMITED.getId() == paymentInfos[0].getStatus() && "1".equalsIgnoreCase(paymentInfos[0].getBankStatus())) {
                // The 6W0111 request is built from the 6W2104 reply. The same reply is passed on
                // again so the parser can read the result file name from it.
                String rqstStr6W0111 = new QueryPayPacker().packQueryPay6W0111(paymentInfos, rspStr6W2104);
                String rspStr6W0111 = sendRsqtAndRecvRsp(factory, rqstStr6W0111, bankBatchSeqID);
                QueryPayParser queryPayParser1 = new QueryPayParser();
                queryPayParser1.parseQueryPay6W0111(paymentInfos, rspStr6W0111, rspStr6W2104);
            }
        } catch (Exception e) {
            // Every failure, including those already wrapped by sendRsqtAndRecvRsp, leaves this
            // method as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Opens a fresh connection for each message, writes the request and reads the whole reply. The
     * input stream is closed before the output stream, and any error is rethrown as a service
     * exception.
     */
    public String sendRsqtAndRecvRsp(ConnectionFactory factory, String rsqt, String bankBatchSeqID) throws Exception {
        String rsp = "";
        try {
            IConnection conn = getConnection(factory);
            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rsqt);
                try (InputStream is = getInputStream(conn)) {
                    rsp = recv(is);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

        return rsp;
    }

}
