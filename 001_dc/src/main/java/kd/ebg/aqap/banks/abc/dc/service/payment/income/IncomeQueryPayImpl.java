/*
 * Status query for one CFRT73 collection, sent as the CQRT04 transaction with the same packer and
 * parser as GroupQueryPayImpl. pack allows at most one PaymentInfo and builds the message through
 * ABC_DC_QueryPacker.packPaystate. parse has ABC_DC_QueryParser.parsePaymentState update that
 * payment in place. IncomePayImpl names this class in defaultQueryClass.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.income;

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
 * 农行的 单笔代扣 (CFRT73交易) 查询
 *
 */
public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "ada kern";
    }

    @Override
    public String getBizCode() {
        return "CQRT04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步:查询异常交易结果 (CQRT04交易)",
                "IncomeQueryPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        // Arrays longer than one are rejected; an empty array passes this check and fails on the
        // index below.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行的查询异常交易结果 (CQRT04交易)不支持批量",
                    "IncomeQueryPayImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[0]));
        }

        return ABC_DC_QueryPacker.packPaystate(paymentInfos[0]);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser updates the first PaymentInfo directly, and the response wraps the request's
        // own list, so the caller sees that update.
        ABC_DC_QueryParser.parsePaymentState(request.getPaymentInfoAsArray()[0], responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
