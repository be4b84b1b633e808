/*
 * Queries the outcome of one allocation payment as a CQRT04 request. pack hands the single
 * PaymentInfo to the shared query packer, and parse hands the reply to the shared query parser,
 * which sets the payment state on that PaymentInfo in place.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.allocation;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_QueryPacker;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_QueryParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * 查询[农行的查询异常交易结果 (CQRT04交易)]
 */
public class AllocationQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * 关闭
     */
    @Override
    public void closeOutputStreamQuietly(OutputStream os) {
        IOUtils.closeOutputStreamQuietly(os);
    }

    @Override
    public int getBatchSize() {
        // One payment per query request, enforced in pack.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_b";
    }

    @Override
    public String getBizCode() {
        return "CQRT04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "AllocationQueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // More than one payment is refused; an empty array would fail on paymentInfos[0].
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行的查询异常交易结果 (CQRT04交易)不支持批量", "AllocationQueryPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]));
        }
        return ABC_DC_QueryPacker.packPaystate(paymentInfos[0]);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        // The parser writes the state straight onto paymentInfo, so the returned response only
        // wraps the request's list.
        ABC_DC_QueryParser.parsePaymentState(paymentInfo, responseStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }
}
