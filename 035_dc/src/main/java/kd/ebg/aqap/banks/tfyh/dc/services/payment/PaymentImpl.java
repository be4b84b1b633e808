/*
 * Sends one payment as a Transfer request and records on it whether the bank accepted it. pack
 * allows only a single payment, builds a billCode from today's date and the payment's detail
 * serial, and fills the transfer fields. It also saves the billCode on the payment, so
 * QryPaymentImpl, the default query class, can look the transfer up later. parse only reports
 * acceptance: accepted payments become submitted and anything else unknown, so the final outcome
 * comes from the later query. match limits this service to payments whose sub-business type is
 * pay.
 */
package kd.ebg.aqap.banks.tfyh.dc.services.payment;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tfyh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.tfyh.dc.services.Packer;
import kd.ebg.aqap.banks.tfyh.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    @Override
    public int getBatchSize() {
        //返回0，代表不支持批量
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // 指定默认支付结果查询接口
        return QryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // The first payment is read before the size check, so an empty list fails here with an
        // index error rather than the batch message; more than one payment is rejected.
        PaymentInfo info = payments.get(0);
        if (payments.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂不支持批量付款", "PaymentImpl_0", "ebg-aqap-banks-tfyh-dc", new Object[0]));
        }
        // The header sequence is the payment's batch serial, while the billCode below uses its
        // detail serial.
        Element transferRoot = Packer.buildTranHead("Transfer", info.getBankBatchSeqId());//请求头
        Element apbobj = transferRoot.getChild("body");
        Element entity = JDomUtils.addChild(apbobj, "entity");
        //凭证类型：普通凭证"1"
        JDomUtils.addChild(entity, "voucherType", "1");
        //凭证单据号:B+当天日期(yyMMdd)+付款的银行明细流水号
        String yyMMdd = DateTimeUtils.format(new Date(), "yyMMdd");
        // The payment's own bank detail serial makes the code differ from payment to payment.
        // Example: detail serial TFP0001 on a date formatted as 240315 gives B240315TFP0001.
        String requestSeq = info.getBankDetailSeqId();
        // yyMMdd comes from the current system clock, so the same payment packed on another day
        // gets a different billCode.
        String billCode = "B" + yyMMdd + requestSeq;
        // The fields that follow are filled straight from the payment; the booking time must be
        // set because it is formatted to the second, and the amount is sent in plain notation
        // without an exponent.
        JDomUtils.addChild(entity, "billCode", billCode);
        //付款账号
        JDomUtils.addChild(entity, "payerAccount", info.getAccNo());
        //收款账号
        JDomUtils.addChild(entity, "receiveAccount", info.getIncomeAccNo());
        //收款户名
        JDomUtils.addChild(entity, "receiveName", info.getIncomeAccName());
        //开户银行
        JDomUtils.addChild(entity, "receiveBank", info.getIncomeBankName());
        //银行联行号
        JDomUtils.addChild(entity, "depositCode", info.getIncomeCnaps());
        //预约时间
        JDomUtils.addChild(entity, "wishTime", info.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        //金额
        JDomUtils.addChild(entity, "tradeMoney", info.getAmount().toPlainString());
        //是否紧急 1:紧急 0:不紧急
        JDomUtils.addChild(entity, "urgentFlag", info.is2Urgent() ? "1" : "0");
        //是否对私 1:对私 0:对公
        JDomUtils.addChild(entity, "privateFlag", info.is2Individual() ? "1" : "0");
        //用途
        JDomUtils.addChild(entity, "tradeUsage", info.getExplanation());
        //审批标志 1: 需审批，0: 不需审批
        JDomUtils.addChild(entity, "approvalFlag", BankBusinessConfig.isCheck() ? "1" : "0");
        //银行分配的用户号
        JDomUtils.addChild(entity, "userCode", RequestContextUtils.getBankParameterValue("userCode"));
        //科目代码，传空值
        JDomUtils.addChild(entity, "subjectCode", "");
        //摘要
        JDomUtils.addChild(entity, "absInfo", "");
        //附言
        JDomUtils.addChild(entity, "postScript", "");
        //交易备注
        JDomUtils.addChild(entity, "tradeMemo", "");

        // 优先取付款账号对应的单位编码，没有时取银行参数unitCode
        String unitCode = BankBusinessConfig.getPayUnitCode(info.getAccNo());
        // Only a null from the payer lookup falls back to the bank parameter; an empty string is
        // sent as it is.
        JDomUtils.addChild(entity, "unitCode", unitCode == null ?
                RequestContextUtils.getParameter().getBankParameter("unitCode")
                : unitCode);

        // 下一轮查询时再去取billCode做参数
        PaymentInfoSysFiled.set(info, "billCode", billCode);
        // Serialised in the request context's charset, the same one parse uses to read the reply.
        return JDomUtils.root2String(transferRoot, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String res) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());
        BankResponse commonRes = Parser.parser(root);
        // A non-empty header response code throws, so on that path the payment is set to neither
        // submitted nor unknown.
        if (!StringUtils.isEmpty(commonRes.getResponseCode())) {
            String errorMsg = commonRes.getResponseMessage();
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("付款异常 :%s", "PaymentImpl_5", "ebg-aqap-banks-tfyh-dc", new Object[0]), errorMsg));
        }
        Element apbobj = root.getChild("body");
        Element entity = JDomUtils.getChildElement(apbobj, "entity");
        String retCode = JDomUtils.getChildText(entity, "retCode");
        String retMsg = JDomUtils.getChildText(entity, "retMsg");
        //该交易结果是否受理成功取决于retCode，"0"为success，才需要执行后续操作
        if ("0".equals(retCode)) {
            // retCode "0" only marks the payment submitted; success or failure is left to the
            // status query.
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已接收", "PaymentImpl_2", "ebg-aqap-banks-tfyh-dc", new Object[0]), retCode, retMsg);//管家状态:银行已接收
        } else {
            // Any other retCode, including none, is treated as unknown rather than failed, so this
            // reply alone never closes the payment as failed; the bank code and message are still
            // recorded.
            EBGBusinessUtils.setPaymentState(payments,
                    PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_3", "ebg-aqap-banks-tfyh-dc", new Object[0]), retCode, retMsg);//管家状态:交易结果未知
        }
        return new EBBankPayResponse(payments);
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
        return ResManager.loadKDString("单笔付款", "PaymentImpl_4", "ebg-aqap-banks-tfyh-dc", new Object[0]);
    }

    /**
     * Matches on the sub-business type pay and ignores case, so PAY also qualifies.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
