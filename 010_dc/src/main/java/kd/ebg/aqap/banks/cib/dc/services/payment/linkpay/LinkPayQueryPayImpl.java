/*
 * Queries the result of a single linked payment. pack builds the query with QueryLinkPayPacker,
 * and parse applies QueryLinkPayParser, which updates the payment infos in place before they are
 * wrapped in the response.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class LinkPayQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Matches the packer, which throws when given more than one payment.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询联动支付结果", "LinkPayQueryPayImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        return new QueryLinkPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new QueryLinkPayParser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        // The response wraps the same payment infos the parser just updated.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
