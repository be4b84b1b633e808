/*
 * Builds and reads the bank's cross-bank transfer message for one payment. match takes payments
 * not bound for the same bank. pack turns that payment into an XML request: Packer builds the head
 * from the payment's detail sequence id, and the body carries payer, payee, amount and a clearing
 * bank number looked up by the payee bank's name. parse maps the bank's reply onto the payment's
 * state. Follow-up status checks go through SameBankQueryPayImpl, which sends the same detail
 * sequence id back to the bank.
 */
package kd.ebg.aqap.banks.jxb.dc.service.payment.otherbank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.payment.samebank.SameBankQueryPayImpl;
import kd.ebg.aqap.banks.jxb.dc.service.util.Packer;
import kd.ebg.aqap.banks.jxb.dc.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.entity.settleBankAccNo.SettleBankAccNoEntity;
import kd.ebg.aqap.common.model.repository.SettBankKeyWordsRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtherBankPayImpl extends AbstractPayImpl implements IPay {

    private static final Logger logger = LoggerFactory.getLogger(OtherBankPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request; pack refuses any array longer than this, because it packs only
        // element 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SameBankQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Transfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账","OtherBankPayImpl_0","ebg-aqap-banks-jxb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This is the exact negation of SameBankPayImpl.match, so each payment matches exactly one
        // of the two pay classes.
        return !paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨行转账不支持批量付款。","OtherBankPayImpl_1","ebg-aqap-banks-jxb-dc",new Object[0]));
        }
        //1,包装头部报文
        Element root = Packer.buildHead(paymentInfos[0].getBankDetailSeqId());
        //2,获取报文体
        Element body = JDomUtils.getChildElement(root, "Body");
        //3,组装包体内容
        JDomUtils.addChild(body, "PayerAcNo", paymentInfos[0].getAccNo()); // 付款账号
        JDomUtils.addChild(body, "PayerBankAcType", "02");     //账户类型
        JDomUtils.addChild(body, "PayerCurrency", paymentInfos[0].getCurrency());    // 币种
        JDomUtils.addChild(body, "Amount", paymentInfos[0].getAmount().toString());         // 金额
        JDomUtils.addChild(body, "PayeeAcNo", paymentInfos[0].getIncomeAccNo());       // 收款方账户
        JDomUtils.addChild(body, "PayeeAcName", paymentInfos[0].getIncomeAccName());     // 收款方账号名称
        // The repository is fetched from the Spring context on every pack call rather than held in
        // a field.
        SettBankKeyWordsRepository settBankKeyWordsRepository = SpringContextUtil.getBean(SettBankKeyWordsRepository.class);
        String settBankName = paymentInfos[0].getIncomeBankName();
        // Clearing bank entries are looked up by payee bank name. With none, packing stops with an
        // error asking the user to maintain one. With several, the first in the returned list is
        // used.
        List<SettleBankAccNoEntity> settleBankAccNoEntityList = settBankKeyWordsRepository.findListBykey(settBankName);
        if (settleBankAccNoEntityList.size()==0){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("未维护清算行行号,请在清算行管理页面维护清算行号","OtherBankPayImpl_2","ebg-aqap-banks-jxb-dc",new Object[0]));
        }
        SettleBankAccNoEntity settleBankAccNoEntity =settleBankAccNoEntityList.get(0);
        String settNo = settleBankAccNoEntity.getSettleAccno();
        JDomUtils.addChild(body, "UnionDeptId", settNo);     //对方金融机构账号行号
        // Priority and UnionDeptId appear only in this cross-bank body. SysFlag is 1 here and 0 in
        // the same-bank request.
        JDomUtils.addChild(body, "Priority", "1");
        JDomUtils.addChild(body, "Remark", paymentInfos[0].getExplanation());  // 备注
        JDomUtils.addChild(body, "SysFlag", "1");
        // The request context's charset is also used by parse to read the reply.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // 解析报文
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);

        // Any response code other than FIN0000 leaves the payment UNKNOWN rather than failed,
        // keeping the bank's code and message, so the outcome stays open.
        if (!"FIN0000".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","OtherBankPayImpl_3","ebg-aqap-banks-jxb-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element resBody = JDomUtils.getChildElement(root, "Body");
        // 0、w、6 视为已提交
        String status = JDomUtils.getChildText(resBody, "_JnlStatus");
        // A _JnlStatus of 0, w or 6 marks the payment SUBMITED, never SUCCESS. The match ignores
        // case, so "W" counts as well. Only 0 gets the transfer-succeeded message; w and 6 get the
        // awaiting-bank-review message.
        if ("0".equalsIgnoreCase(status) || "w".equalsIgnoreCase(status) || "6".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, "0".equalsIgnoreCase(status) ? ResManager.loadKDString("转账成功","OtherBankPayImpl_4","ebg-aqap-banks-jxb-dc",new Object[0]) : ResManager.loadKDString("待银行审核","OtherBankPayImpl_5","ebg-aqap-banks-jxb-dc",new Object[0]));
        } else {
            //判为交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, "");
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Registers the Transfer code with flag 1. The status query passes 0 instead.
        Packer.configFactory(factory, "Transfer", "1");
    }
}
