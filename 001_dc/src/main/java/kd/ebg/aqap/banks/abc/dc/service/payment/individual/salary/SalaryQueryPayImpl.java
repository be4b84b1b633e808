/*
 * Resolves the final state of submitted salary payouts with two bank queries per entry. For each
 * entry, the first query asks for the transaction result and returns a sequence value from the
 * matching row of the bank's result file. The second query uses that value to fetch detail results
 * that decide FAIL, SUCCESS or UNKNOWN. Entries are handled independently, and any failure for one
 * entry leaves that entry UNKNOWN with the error text as its message.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public SalaryQueryPayImpl() {
    }

    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public String getDeveloper() {
        return "alex chen";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest bankRequest) {
        // The batch seq id is passed to both parsers, which use it when reading the bank's
        // response files.
        String bizSeqId = bankRequest.getHeader().getBizSeqID();

        // 获取付款信息
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        // Each entry has its own try block, so an exception for one entry does not stop the
        // queries for the rest.
        for(int i=0; i<paymentInfos.length;i++){
            try{
                // 1.1发送工资报文代收代付交易结果。获取商业银行支付流水号ICS
                String icsSequence = querySalaryTranResult_CQRT01(paymentInfos[i],bizSeqId);
                // The second query runs only with a non-null sequence value from the first.
                if(null != icsSequence){
                    // 1.2.发送中间业务明细处理结果查询请求
                    queryMidBizDetailResult_CQLT19(paymentInfos[i],icsSequence,bizSeqId);
                }
            } catch (Exception e){
                // The exception message becomes the status text, so the cause of a failed query
                // shows on the entry.
                paymentInfos[i].setStatusMsg(e.getMessage());
                paymentInfos[i].setStatus(PaymentState.UNKNOWN.getId());
                paymentInfos[i].setStatusName(PaymentState.UNKNOWN.getEnName());
            }
        }
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    /**
     * 发送工资报文代收代付交易结果
     * @param paymentInfo
     * @return
     */
    private String querySalaryTranResult_CQRT01(PaymentInfo paymentInfo,String bizSeqId) {
        try {
            String packageId = paymentInfo.getBankDetailSeqId();
            // The request date is the part of the bank detail seq id before the first '_', so
            // "abc_12" gives "abc". An id with no '_' makes substring throw, and the outer catch
            // wraps that exception.
            String date = packageId.substring(0, packageId.indexOf('_'));
            String queryMsg = null;
            try {
                queryMsg = new SalaryPacker().createSalaryTranResultRequest_CQRT01(date);
            } catch (Exception e) {
                // Packing failures get their own message, with the cause attached, before the
                // outer catch wraps them again.
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("构造查询代收代付交易结果请求报文异常",
                                "SalaryQueryPayImpl_13",
                "ebg-aqap-banks-abc-dc", new Object[0]), e);
            }
            // 发送请求报文并接收响应报文
            String recvMsg = SalaryHelper.sendAndRecvMessage(queryMsg);
            return  new SalaryParser().parseSalaryTranResultRsp( paymentInfo,recvMsg,bizSeqId);
        } catch (Exception e) {
            // Every exception, including parse errors and the parser's own service exceptions, is
            // rethrown as a service exception for queryPay to catch.
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    /**
     * 发送中间业务明细处理结果查询请求
     * @param paymentInfo
     * @param icsSequence
     */
    private void queryMidBizDetailResult_CQLT19(PaymentInfo paymentInfo,String icsSequence,String bizSeqId) {
        try {
            String queryMsg = null;
            try {
                queryMsg = new SalaryPacker().createMidBizDetailResultRequest_CQLT19(icsSequence);
            } catch (Exception e) {
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("构造查询中间业务明细处理结果请求报文异常",
                                "SalaryQueryPayImpl_14",
                "ebg-aqap-banks-abc-dc", new Object[0]), e);
            }
            // 发送请求报文并接收响应报文
            String recvMsg = SalaryHelper.sendAndRecvMessage( queryMsg);
            // The parser writes the state directly onto the entry, so this method returns nothing.
            new SalaryParser().parseMidBizDetailResultRsp(paymentInfo,recvMsg,bizSeqId);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        return null;
    }

}
