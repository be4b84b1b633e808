/*
 * Asks the bank for the status of one earlier transfer and maps the answer onto the payment. pack
 * sends the original payment's detail sequence id as OrigHttpOtherJnlNo, under a head built from a
 * newly generated sequence. parse reads TrsState from the reply body. Both pay classes name this
 * class as their default query, so same-bank and cross-bank transfers share it.
 */
package kd.ebg.aqap.banks.jxb.dc.service.payment.samebank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.util.Packer;
import kd.ebg.aqap.banks.jxb.dc.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SameBankQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final Logger logger = LoggerFactory.getLogger(SameBankQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // Single-payment queries only; pack rejects longer arrays.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "etrsstatqry.TransStatQryRes";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询企业交易流水状态","SameBankQueryPayImpl_0","ebg-aqap-banks-jxb-dc",new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。","SameBankQueryPayImpl_1","ebg-aqap-banks-jxb-dc",new Object[0]));
        }
        // The head uses a fresh sequence rather than the payment's id, so the query carries its
        // own serial. The original id travels in the body.
        Element root = Packer.buildHead(Sequence.gen18Sequence());

        Element body = JDomUtils.getChildElement(root, "Body");
        JDomUtils.addChild(body, "OrigHttpOtherJnlNo", paymentInfos[0].getBankDetailSeqId());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // 解析报文
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        // If the query itself is not accepted (any code but FIN0000), every payment in the list
        // becomes UNKNOWN with the bank's code and message.
        if (!"FIN0000".equals(bankResponse.getResponseCode())) {
            logger.info("交易状态:交易未确认");
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","SameBankQueryPayImpl_2","ebg-aqap-banks-jxb-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // From here on, only the first payment's state is set. That is the only entry, given the
        // batch size of one.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element resBody = JDomUtils.getChildElement(root, "Body");
        String status = JDomUtils.getChildText(resBody, "TrsState");
        // Only 0 and 2 are final: 0 gives SUCCESS and 2 gives FAIL.
        if("0".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", status, ResManager.loadKDString("交易成功","SameBankQueryPayImpl_3","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        if("2".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", status, ResManager.loadKDString("交易失败","SameBankQueryPayImpl_4","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        // The statuses w, 9, 6 and 7 all keep the payment SUBMITED, each with its own message.
        // These checks are case-sensitive, unlike the pay classes, so "W" reaches the UNKNOWN case
        // below.
        if("w".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", status, ResManager.loadKDString("待银行审核","SameBankQueryPayImpl_5","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        if("9".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", status, ResManager.loadKDString("未处理","SameBankQueryPayImpl_6","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        if("6".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", status, ResManager.loadKDString("业务已处理","SameBankQueryPayImpl_7","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        if("7".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", status, ResManager.loadKDString("约定成功","SameBankQueryPayImpl_8","ebg-aqap-banks-jxb-dc",new Object[0]));
            return new EBBankPayResponse(paymentInfos);
        }
        // Any unlisted status is recorded as UNKNOWN, and the same not-confirmed text is used for
        // both the state message and the bank message.
        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","SameBankQueryPayImpl_2","ebg-aqap-banks-jxb-dc",new Object[0]), status, ResManager.loadKDString("交易未确认","SameBankQueryPayImpl_2","ebg-aqap-banks-jxb-dc",new Object[0]));
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Flag 0 here versus 1 in both transfer classes; the code string matches getBizCode.
        Packer.configFactory(factory, "etrsstatqry.TransStatQryRes", "0");
    }
}
