/*
 * Asks the bank for the outcome of one earlier same-bank transfer with a DEAL0011 request and maps
 * the reply to a payment state. pack sends only the bank reference that SingleBankPayImpl.parse
 * saved, as billCode. doBiz sends it through Packer.getMessage. parse first checks the outer
 * return code read by Parser, then a second value inside body/entity. A non-000000 outer code
 * leaves the payment UNKNOWN so it can be queried again; otherwise the inner value picks SUCCESS,
 * FAIL, SUBMITED or UNKNOWN.
 */
package kd.ebg.aqap.banks.nyb.dc.service.payment.single;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nyb.dc.service.util.Packer;
import kd.ebg.aqap.banks.nyb.dc.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleBankQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final Logger logger = LoggerFactory.getLogger(SingleBankQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per query, matching pack and parse, which only read or set the first entry.
        return 1;
    }



    @Override
    public String getDeveloper() {

        return "";

    }

    @Override
    public String getBizCode() {
        // The trade code that Packer.buildHead writes into the header.
        return "DEAL0011";
    }


    @Override
    public String getBizDesc() {

        return ResManager.loadKDString("查询单笔支付结果", "SingleBankQueryPayImpl_0", "ebg-aqap-banks-nyb-dc", new Object[]{});
    }

    @Override
    public String pack(BankPayRequest request) {

        // Unlike the payment pack, this method does no length check. Only the first entry is used,
        // and an empty array fails with an index exception that doBiz wraps.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // 构造请求头
        Element root = Packer.buildHead(paymentInfos[0].getBankDetailSeqId(), "DEAL0011");
        // 构造body
        Element body = JDomUtils.getChildElement(root, "body");
        Element entity = JDomUtils.addChild(body, "entity");

        // billCode carries the bank reference stored from the payment reply, while the detail
        // serial id goes into the header.
        JDomUtils.addChild(entity, "billCode", paymentInfos[0].getBankRefID());
        // 生成报文字符串
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // 生成报文的文档对象
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // 根据body/entity标签，分解银行返回码和返回信息
        BankResponse bankResponse = Parser.parser(root);

        // Only the outer return code is logged; the inner value that decides the final state is
        // not.
        logger.info("状态:" + bankResponse.getResponseCode());
        // 检查如果是失败状态（返回码非“000000”）, 校验无法通过
        if (!"000000".equals(bankResponse.getResponseCode())) {

            // 付款状态设置为未确认，等待下次校验， 返回码和返回信息记录下来
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SingleBankQueryPayImpl_1", "ebg-aqap-banks-nyb-dc", new Object[]{}), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            PaymentInfo paymentInfo = paymentInfos.get(0);// 单笔付款，只会有一个付款记录

            Element resBody = JDomUtils.getChildElement(root, "body");
            Element entity = resBody.getChild("entity");
            // The inner value, read from a child of entity, decides the final state; the outer
            // code only shows that the query itself was answered.
            String retCode = entity.getChildText("entity");

            //交易成功
            if ("000000".equals(retCode)) {
                // 000000 maps to SUCCESS and 000001 to FAIL, each recording the inner value
                // together with the outer message.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "SingleBankQueryPayImpl_2", "ebg-aqap-banks-nyb-dc", new Object[]{}), retCode, bankResponse.getResponseMessage());
            }//交易失败
            else if ("000001".equals(retCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "SingleBankQueryPayImpl_3", "ebg-aqap-banks-nyb-dc", new Object[]{}), retCode, bankResponse.getResponseMessage());
            }//处理中
            else if ("000002".equals(retCode)) {
                // 000002 keeps the payment SUBMITED, so it stays open for another query.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SingleBankQueryPayImpl_4", "ebg-aqap-banks-nyb-dc", new Object[]{}), retCode, bankResponse.getResponseMessage());
            } else {
                // Any other value, including null when the element is absent, is treated as
                // unconfirmed.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SingleBankQueryPayImpl_1", "ebg-aqap-banks-nyb-dc", new Object[]{}), retCode, bankResponse.getResponseMessage());
            }
        }
        // 对解析的处理结果，组装为应答对象返回
        EBBankPayResponse response = new EBBankPayResponse(paymentInfos);
        return response;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Failures from pack, the remote call or parse are wrapped into one service exception,
        // with the original exception as the cause.
        try {
            //1、组装报文, requestStr即为请求银行的xml报文
            String requestStr = pack(request);
            //2、发送报文
            String responseStr = Packer.getMessage(requestStr);
            //3、解析应答报文
            EBBankPayResponse response = parse(request, responseStr);
            return response;
        } catch (Exception e) {
            String errorMsg = String.format(ResManager.loadKDString("通不付款结果出现异常:%s", "SingleBankQueryPayImpl_5", "ebg-aqap-banks-nyb-dc", new Object[]{}), e.getMessage());
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }

    }


}
