/*
 * Batch individual-pay handler that selects qualifying payments in match and sends them in two
 * bank exchanges in doBiz. In doBiz, PayPacker builds each request, sendRsqtAndRecvRsp sends it on
 * its own connection, and PayParser sets the payment states. The process flag in the shared
 * EBContext is switched to pack, connection and parse before each stage. Results are later queried
 * through QueryPaymentImpl.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.payment.CCBUseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // The framework is told that this handler takes batches of up to 2000 payments.
        return 2000;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matching has side effects: every accepted payment has its use code rewritten by
        // CCBUseConvertor. The two salary branches also set the individual flag.
        String subBizType = paymentInfo.getSubBizType();
        if ("pay_for_salary".equalsIgnoreCase(subBizType)) {
            if (isBatchSalaryPay(paymentInfo) || paymentInfo.is2Merge()) {
                CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                paymentInfo.setIndividual(true);
                return true;
            }
        } else if ("pay".equalsIgnoreCase(subBizType)) {
            if (UseConvertor.isSalary(paymentInfo) && isBatchSalaryPay(paymentInfo)) {
                //参数设置为批量代发工资
                CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                paymentInfo.setIndividual(true);
                return true;
            } else if (!UseConvertor.isSalary(paymentInfo)
                    && !UseConvertor.isTransfer(paymentInfo)
                    && paymentInfo.is2Individual()
                    && !BankBusinessConfig.isIndividualToCompany()
                    && BankBusinessConfig.isBatchIndividualPay()
            ) {
                CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否批量代发工资支付
     */
    public boolean isBatchSalaryPay(PaymentInfo paymentInfo) {
        // If the configuration cannot be read, this falls back to not-batch. A merged payment
        // still returns true.
        boolean chooseBatch = false;
        try {
            chooseBatch = BankBusinessConfig.isBatchIndividualPay();
        } catch (EBServiceException e) {
            //读取配置失败时按未选择批量处理
        }
        //合并支付或系统参数设置为批量代发工资
        return paymentInfo.is2Merge() || chooseBatch;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankResponse) {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        String seqId = bankPayRequest.getBankBatchSeqID();
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();

        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            PayPacker requestPacker = new PayPacker();
            PayParser responseParser = new PayParser();

            String rsqt6W2102 = requestPacker.packPay(paymentInfos);
            // An empty upload request means the file content was empty, so the payments are
            // returned unchanged and no connection is made.
            if (StringUtils.isEmpty(rsqt6W2102)) {
                return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
            }
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory connectionFactory = getConnectionFactory();
            String rsp6W2102 = sendRsqtAndRecvRsp(connectionFactory, rsqt6W2102, seqId);

            EBContext.getContext().setProcessFlag(PROCESS_PARSE);
            responseParser.parsePay(paymentInfos, rsp6W2102);
            // Once 6W2102 has been sent, later errors are stored with setThrowableAfterSend
            // instead of being rethrown, because the upload already reached the bank; from here
            // doBiz returns a normal response.
            try {
                // parsePay has either set SUBMITTING or thrown, so this check stops 6W2100 from
                // being sent for a batch whose state is anything else.
                if (paymentInfos[0].getStatus().intValue() != PaymentState.SUBMITTING.getId()) {
                    throw EBExceiptionUtil.serviceException(paymentInfos[0].getBankMsg());
                }
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String rsqt6W2100 = requestPacker.packPay6W2100(paymentInfos, rsp6W2102);
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                String rsp6W2100 = sendRsqtAndRecvRsp(connectionFactory, rsqt6W2100, seqId);
                EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                responseParser.parsePay6W2100(paymentInfos, rsp6W2100);

            } catch (java.lang.Throwable throwable) {
                RequestContextUtils.getRequestContext().setThrowableAfterSend(throwable);
            }

        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }


    /**
     * Each call opens a new connection, sends the request and reads the reply. If writing or
     * reading fails, the initial empty string is returned and the parser receives "".
     */
    public String sendRsqtAndRecvRsp(ConnectionFactory connectionFactory, String rsqtStr, String seqId) throws Exception {
        String rspStr = "";
        try {
            IConnection conn = getConnection(connectionFactory);
            openConnection(conn);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream os = getOutputStream(conn);) {
                send(os, rsqtStr);
                try (InputStream is = getInputStream(conn);) {
                    rspStr = recv(is);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            return rspStr;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
