/*
 * Queries the bank for the status of payments sent through IndividualPayImpl. When a request holds
 * one payment, pack builds a single-payment status query and parse sets that payment's state from
 * the reply. When it holds several, the batch query packer and parser are used instead, and the
 * request header's business sequence id is passed to the parser. In both cases the states are
 * written onto the request's payment objects.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_QueryPacker;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_QueryParser;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class IndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void closeOutputStreamQuietly(OutputStream streamIn) {
        IOUtils.closeOutputStreamQuietly(streamIn);
    }


    @Override
    public int getBatchSize() {

        // Each query carries one payment, so in practice pack and parse take the single-payment
        // path.
        return 1;
    }


    public String getDeveloper() {
        return "alex doe";
    }


    public String getBizCode() {
        /**
         * IBBF02 查询-二代支付交易状态  单笔
         *
         * IBBF01 查询-二代支付交易状态  批量
         */
        return "IBBF02,IBBF01";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "IndividualQueryPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        if (paymentInfos.length == 1) {
            // The single-payment status query is built from just this payment.
            return ABC_DC_QueryPacker.packPaystate(paymentInfos[0]);

        }
        // Several payments are packed into one batch query string.
        return QueryBatchPayPacker.packQueryIBAQ01BatchString(paymentInfos);
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // The business sequence id is read here but used only by the batch parser.
        String bizSeqId = bankPayRequest.getHeader().getBizSeqID();
        if (paymentInfos.length == 1) {
            ABC_DC_QueryParser.parsePaymentState(paymentInfos[0], responseStr);
        } else {
            QueryBatchPayParser.parseQueryBatchPayString(paymentInfos, responseStr, bizSeqId);
        }
        // The wrapped payment infos already carry the states set by the parser.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }


}
