/*
 * Queries the result of a fund allocation payment with bank transaction code 310204, one payment
 * per request. pack and parse both delegate to the shared BOCOM_DC query packer and parser, the
 * same pair the authorized and company query classes use. A change to the query message format
 * therefore belongs in those shared classes, not here.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayPacker;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class AllocationQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "zhang wei";
    }

    @Override
    public String getBizCode() {
        return "310204";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "AllocationQueryPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    public String pack(BankPayRequest request) {
        return BOCOM_DC_QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }


    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // parseQueryPay receives the payment array, and its return value is ignored. The response
        // is built from the request's payment list.
        BOCOM_DC_QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
