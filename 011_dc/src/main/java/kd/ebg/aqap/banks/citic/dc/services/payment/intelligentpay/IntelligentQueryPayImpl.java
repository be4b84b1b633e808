/*
 * Queries the status of DLINTTRN payments under the same business code. pack and parse make the
 * same size test: lists longer than one go to the batch packer and parser proxies, and single
 * payments go to the single-item ones. Either way, the response wraps the PaymentInfo list that
 * the parser proxy received.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.intelligentpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.QueryPayPackerProxy;
import kd.ebg.aqap.banks.citic.dc.services.QueryPayParserProxy;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class IntelligentQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return null;
    }


    @Override
    public String getBizCode() {

        return "DLINTTRN";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查詢智能接口同步狀態", "IntelligentQueryPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // This size test must stay identical to the one in parse, so that a batch-shaped request
        // is read by the batch parser and a single request by the single parser.
        if (paymentInfos.size() > 1) {
            return QueryPayPackerProxy.packBatchQueryPay(paymentInfos, this.getBizCode());
        } else {
            return QueryPayPackerProxy.packQueryPay(paymentInfos, this.getBizCode());
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        if (paymentInfos.size() > 1) {
            QueryPayParserProxy.parseBatchQueryPay(paymentInfos, res);
        } else {
            QueryPayParserProxy.parseQueryPay(paymentInfos, res);
        }
        return new EBBankPayResponse(paymentInfos);
    }

}
