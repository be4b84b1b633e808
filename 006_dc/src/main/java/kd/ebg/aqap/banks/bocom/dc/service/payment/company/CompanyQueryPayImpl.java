/*
 * Queries the result of a corporate payment with bank transaction code 310204, one payment per
 * request. Both pack and parse hand off to the shared BOCOM_DC query packer and parser, which the
 * allocation and authorized query classes also use. Changes to the query message must therefore
 * suit all three payment types.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayPacker;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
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
        return ResManager.loadKDString("同步付款", "CompanyQueryPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }


    public String pack(BankPayRequest request) {
        return BOCOM_DC_QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }


    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // parseQueryPay receives the payment array, and its return value is ignored. The response
        // wraps the request's payment list.
        BOCOM_DC_QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
