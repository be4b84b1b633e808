/*
 * Queries the result of an authorized transfer with bank transaction code 310204, one payment per
 * request. Like the allocation and company query classes, it hands packing to
 * BOCOM_DC_QueryPayPacker and reading to BOCOM_DC_QueryPayParser. A change to the query message
 * therefore affects all three payment types alike.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayPacker;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class AuthorizedQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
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
        return ResManager.loadKDString("同步付款", "AuthorizedQueryPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    public String pack(BankPayRequest request) {
        return BOCOM_DC_QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }


    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // parseQueryPay gets the payment array and the reply text, and its return value is
        // ignored. The response wraps the request's payment list.
        BOCOM_DC_QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
