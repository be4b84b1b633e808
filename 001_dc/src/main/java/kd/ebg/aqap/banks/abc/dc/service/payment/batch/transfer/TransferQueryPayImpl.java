/*
 * Builds and reads the IBAQ06 status query for batches sent by TransferPayImpl. Both the request
 * message and the response parsing are handed to the shared batch query packer and parser.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer;

import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayPacker;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.QueryBatchPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class TransferQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        // Largest number of payments per query, the same batch size that TransferPayImpl uses.
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "IBAQ06";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "TransferQueryPayImpl_0", "ebg-aqap-banks-abc-dc");
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        return QueryBatchPayPacker.packQueryIBAQ06BatchString(bankRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String response) {
        // The business sequence id is passed to the parser together with the payments, and the
        // result wraps the request's own payment list.
        String bizSeqId = bankRequest.getHeader().getBizSeqID();
        QueryBatchPayParser.parseQueryBatchPayString(bankRequest.getPaymentInfoAsArray(), response, bizSeqId);
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }
}
