/*
 * Queries the result of payments already sent. A single payment uses ABC_DC_QueryPacker and
 * ABC_DC_QueryParser. More than one goes through the batch query packer and parser. pack and parse
 * branch on the same list size, so both must see the same payment list. parse writes results into
 * the PaymentInfo objects and returns them wrapped in an EBBankPayResponse.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.company;

import java.io.OutputStream;
import java.util.List;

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

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "sample dev";
    }

    public String getBizCode() {
        return "CQRT04";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询异常交易结果 (CQRT04交易),增加批量汇兑功能IBBF02,IBBF01", "CompanyQueryPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    /**
     * One payment is packed as a single status query. Any other count is packed as a batch query
     * from the list converted to an array.
     */
    public String pack(BankPayRequest BankPayRequest) {
        List<PaymentInfo> piList = BankPayRequest.getPaymentInfos();
        if (piList.size() == 1) {
            return ABC_DC_QueryPacker.packPaystate(piList.get(0));
        }
        return QueryBatchPayPacker.packQueryIBAQ01BatchString(piList.toArray(new PaymentInfo[piList.size()]));
    }

    public EBBankPayResponse parse(BankPayRequest BankPayRequest, String responseXmlStr) {
        List<PaymentInfo> piList = BankPayRequest.getPaymentInfos();
        // The business sequence id from the request header is used only by the batch parser.
        String bizSeqId = BankPayRequest.getHeader().getBizSeqID();
        if (piList.size() == 1) {
            // The parsed state is written into the payment object itself, so the returned response
            // carries the updated list.
            ABC_DC_QueryParser.parsePaymentState(piList.get(0), responseXmlStr);
        } else {
            QueryBatchPayParser.parseQueryBatchPayString(piList.toArray(new PaymentInfo[piList.size()]), responseXmlStr, bizSeqId);
        }
        return new EBBankPayResponse(piList);
    }
}
