/*
 * Sends one same-bank transfer to the bank as a DEAL0010 XML request and turns the reply into a
 * payment state. doBiz runs pack, then Packer.getMessage, then parse. pack builds the header with
 * Packer.buildHead and fills body/entity with payer, payee, amount and flags. parse reads retCode
 * and retMsg through Parser and also the bank's billCode. The billCode is stored as the payment's
 * bank reference so that SingleBankQueryPayImpl, named by defaultQueryClass, can later ask for the
 * final result.
 */
package kd.ebg.aqap.banks.nyb.dc.service.payment.single;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nyb.dc.service.util.Packer;
import kd.ebg.aqap.banks.nyb.dc.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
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

public class SingleBankPayImpl extends AbstractPayImpl implements IPay {

    private static final Logger logger = LoggerFactory.getLogger(SingleBankPayImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments that parse leaves SUBMITED or UNKNOWN are later resolved by this query class,
        // which sends the stored billCode.
        return SingleBankQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {

        return "";

    }

    @Override
    public String getBizCode() {
        // The same trade code that pack writes into the request header.
        return "DEAL0010";
    }


    @Override
    public String getBizDesc() {

        return ResManager.loadKDString("单笔转账","SingleBankPayImpl_0","ebg-aqap-banks-nyb-dc" ,new Object[]{}
        );
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 判断付款信息是否同行转账
        return paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {

        // The array must hold exactly one entry. More than one is rejected below, and an empty
        // array fails at paymentInfos[0] with an index exception that doBiz wraps.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        if (paymentInfos.length > 1) {
            // 同行转账不支持批量付款
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。","SingleBankPayImpl_1","ebg-aqap-banks-nyb-dc",new Object[]{}));
        }
        // 构造请求头
        Element root = Packer.buildHead(paymentInfos[0].getBankDetailSeqId(),"DEAL0010");
        // 构造body
        Element body = JDomUtils.getChildElement(root, "body");
        // buildHead already created the empty body, so the entity element is appended to that body
        // instead of adding a second one.
        Element entity = JDomUtils.addChild(body, "entity");

        JDomUtils.addChild(entity, "payerAccount", paymentInfos[0].getAccNo());
        // The payer name comes from the request's account, while every other field is taken from
        // the single payment record.
        JDomUtils.addChild(entity, "payerName", request.getAcnt().getAccName());
        JDomUtils.addChild(entity, "receiveAccount", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(entity, "receiveName", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(entity, "depositCode", paymentInfos[0].getIncomeCnaps());
        JDomUtils.addChild(entity, "tradeMoney", paymentInfos[0].getAmount().toString());
        // Boolean flags are sent as the strings 1 or 0; for example, an urgent payment to an
        // individual gets urgentFlag 1 and privateFlag 1.
        JDomUtils.addChild(entity, "urgentFlag", paymentInfos[0].is2Urgent() ? "1" : "0");
        JDomUtils.addChild(entity, "privateFlag", paymentInfos[0].is2Individual() ? "1" : "0");
        JDomUtils.addChild(entity, "tradeMemo", paymentInfos[0].getExplanation());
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

        Element resBody = JDomUtils.getChildElement(root, "body");
        Element entity = JDomUtils.getChildElement(resBody, "entity");
        // billCode is read whatever the return code is, so it is stored even when the submission
        // code is not 000000.
        String billCode = entity.getChildText("billCode");
        logger.info("状态:" + bankResponse.getResponseCode());
        // Saving billCode as the bank reference lets the query request identify this transfer
        // later; it is set on the first payment, the only one pack allows.
        paymentInfos.get(0).setBankRefID(billCode);
        // 检查如果是失败状态（返回码非“000000”）
        if (!"000000".equals(bankResponse.getResponseCode())) {

            // 付款状态设置为未确认，等待补查询校验， 返回码和返回信息记录下来
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else
        {
            // Success here only means the bank accepted the request; SUBMITED leaves the final
            // outcome to the query class.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "000000", ResManager.loadKDString("付款请求提交银行成功", "SingleBankPayImpl_2","ebg-aqap-banks-nyb-dc",new Object[]{}));

        }
        // 对解析的处理结果，组装为应答对象返回
        EBBankPayResponse response = new EBBankPayResponse(paymentInfos);
        return response;
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Exceptions from any of the three steps, including XML parse errors and failures of the
        // remote call, are caught below.
        try {
            //1、组装报文, requestStr即为请求银行的xml报文
            String requestStr = pack(request);
            //2、发送报文
            String responseStr = Packer.getMessage(requestStr);
            //3、解析应答报文
            EBBankPayResponse response = parse(request, responseStr);
            return response;
        } catch (Exception e) {
            // The original exception message is placed into the localized text, and the exception
            // is kept as the cause.
            String errorMsg = String.format(ResManager.loadKDString("付款出现异常:%s","SingleBankPayImpl_3","ebg-aqap-banks-nyb-dc",new Object[]{}),e.getMessage());
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }

    }


}
