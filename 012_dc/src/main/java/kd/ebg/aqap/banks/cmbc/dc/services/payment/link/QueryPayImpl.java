/*
 * Syncs the status of linked payments with qryXfer. It uses this package's QueryPayPacker and
 * QueryPayParser, one payment per request, and sends to the URL from Packer.getURL.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // With no import, these names resolve to this package's classes, not to the
        // payment.company ones used in individual/sub.
        return QueryPayPacker.packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        return QueryPayParser.parseQueryPay(bankPayRequest.getPaymentInfoAsArray(), responseStr);
    }

    @Override
    public String getDeveloper() {
        return "dev_two";
    }

    @Override
    public String getBizCode() {
        return "qryXfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步联动支付结果", "QueryPayImpl_3", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri(Packer.getURL());
    }
}
