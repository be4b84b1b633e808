/*
 * Queries the outcome of batch payments by issuing IBAQ06. pack builds the query from all payments
 * in the request. parse lets the batch query parser set each payment's state, passing along the
 * request's business sequence id.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * 查询明细处理结果（IBAQ06）
 */
public class InnerQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "Sam Field";
    }

    @Override
    public String getBizCode() {
        return "IBAQ06";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "InnerQueryPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        return QueryBatchPayPacker.packQueryIBAQ06BatchString(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The business sequence id goes to the parser together with the reply. The response is
        // then returned over the request's payment list.
        String bizSeqId = request.getHeader().getBizSeqID();
        QueryBatchPayParser.parseQueryBatchPayString(request.getPaymentInfoAsArray(), responseStr, bizSeqId);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void closeOutputStreamQuietly(OutputStream out) {
        IOUtils.closeOutputStreamQuietly(out);
    }
}
