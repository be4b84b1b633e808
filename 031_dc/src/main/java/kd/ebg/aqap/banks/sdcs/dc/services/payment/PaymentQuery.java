/*
 * Queries the outcome of a single transfer by its order flow number and writes the bank's answer
 * back through the request's payment records. pack sends the request's bank batch sequence ID as
 * orderFlowNo under the otherAccQry code. parse hands the reply's opRep element to ParserHelper.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.payment;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.banks.sdcs.dc.services.ParserHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentQuery extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * One payment per query, the same batch size as both pay classes that name this class as their
     * default query.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "Robin";
    }

    @Override
    public String getBizCode() {
        return "otherAccQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨、行内、跨行转账结果查询", "PaymentQuery_0", "ebg-aqap-banks-sdcs-dc");
    }

    @Override
    public String pack(BankPayRequest request) {
        Map<String, String> map = new HashMap<>(8);
        map.put("orderFlowNo", request.getBankBatchSeqID());
        return PackerHelper.packXML(map,getBizCode());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Drops the first 56 characters before XML parsing, as DetailImpl does, and returns the
        // same PaymentInfo list it passed to ParserHelper, so whatever that helper sets on them is
        // what the caller gets.
        Element root = JDomUtils.string2Root(responseStr.substring(56), EBContext.getContext().getCharsetName());
        Element opRep = root.getChild("opRep");
        ParserHelper.parserQueryResult(request.getPaymentInfos(),opRep);
        return new EBBankPayResponse(request.getPaymentInfos());
    }


}
