/*
 * Submits non-overseas payments one per batch and interprets the bank's submit acknowledgement.
 * pack writes a BATCH_PAY head, the count and batch sequence, and one list entry per payment
 * carrying payer, payee, flags and amount. parse maps a failing header to FAIL or UNKNOWN for
 * every payment. Otherwise it matches each returned entry by sequence to a PaymentInfo and marks
 * it SUBMITED or UNKNOWN. The final outcome is left to QueryPayImpl, the default query class.
 */
package kd.ebg.aqap.banks.scb.h2h.service.payment.company;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Packer;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayImpl extends AbstractPayImpl implements IPay {

    /**
     * With a batch size of 1 the request normally carries one payment, although pack and parse
     * still loop over all entries.
     */
    @Override
    public int getBatchSize() {
        // 每批只支持1笔
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments left SUBMITED or UNKNOWN by parse are followed up through this query
        // implementation.
        return QueryPayImpl.class;
    }

    /**
     * 批量交易的Code
     */
    public String getBizCode() {
        return "BATCH_PAY";
    }

    @Override
    public String getDeveloper() {
        return "Devon";
    }

    /**
     * 业务接口名称
     */
    public String getBizDesc() {
        return ResManager.loadKDString("批量支付", "PayImpl_0", "ebg-aqap-banks-scb-h2h");
    }

    /**
     * Only subBizType "overseaPay" (any case) is rejected. Every other value, including null,
     * matches, because equalsIgnoreCase(null) returns false.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 境外汇款不走此实现
        return !"overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    /**
     * 打包，即拼接XML字符串，所有数据均在request中
     */

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        Element simulator = new Element("simulator");

        // 构造报文头
        Element head = SCBH2H_Packer.createHead("BATCH_PAY");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // 总笔数
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);
        // 请求批次号
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());

        // One list element is written per payment, in array order.
        for (int i = 0; i < paymentInfos.length; i++) {
            // Field order inside each entry follows the order of the addChild calls below.
            Element list = JDomUtils.addChild(reqPara, "list");
            // 付款账号
            JDomUtils.addChild(list, "acntNo", paymentInfos[i].getAccNo());
            // 户名
            JDomUtils.addChild(list, "acntName", paymentInfos[i].getAccName());

            // acntType, acntBankCnapsNo, oppAcntNameEN and useCode are always sent as empty
            // elements.
            JDomUtils.addChild(list, "acntType", "");
            // 开户行名称
            JDomUtils.addChild(list, "acntBankName", paymentInfos[i].getBankName());
            // 国家
            JDomUtils.addChild(list, "acntCountry", paymentInfos[i].getAccCountry());
            // 省份
            JDomUtils.addChild(list, "acntProvince", paymentInfos[i].getAccProvince());
            // 城市
            JDomUtils.addChild(list, "acntCity", paymentInfos[i].getAccCity());
            // 支行
            JDomUtils.addChild(list, "acntBankBranchNo", paymentInfos[i].getAreaCode());
            // 付款账号开户行CNAPS号
            JDomUtils.addChild(list, "acntBankCnapsNo",  "");
            // 币种
            JDomUtils.addChild(list, "currency", paymentInfos[i].getCurrency());
            // 批支付指令的开始执行日期
            Date now = new Date();
            // A single Date is read per entry, so startDate and startTime within one entry
            // describe the same instant.
            JDomUtils.addChild(list, "startDate", DateTimeUtils.format(now, "yyyyMMdd"));
            // 批支付指令的开始执行时间
            JDomUtils.addChild(list, "startTime", DateTimeUtils.format(now, "HHmmss"));
            // 请求明细序号
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
            // 支付金额
            JDomUtils.addChild(list, "txAmt", BigDecimalHelper.plain2(paymentInfos[i].getAmount()));
            // 汇款类型,false 普通,true 加急
            JDomUtils.addChild(list, "urgentFlag", paymentInfos[i].is2Urgent() ? "true" : "false");
            // 是否同行,true同行，false跨行
            JDomUtils.addChild(list, "sameBankFlag", paymentInfos[i].is2SameBank() ? "true" : "false");
            // 是否同城
            JDomUtils.addChild(list, "sameCityFlag", paymentInfos[i].is2SameCity() ? "true" : "false");
            // 个人/公司
            JDomUtils.addChild(list, "payType", paymentInfos[i].is2Individual() ? "individual" : "company");
            // 邮箱
            JDomUtils.addChild(list, "email", paymentInfos[i].getEmails());
            // 收款账号
            JDomUtils.addChild(list, "oppAcntNo", paymentInfos[i].getIncomeAccNo());
            // 收款账号户名
            JDomUtils.addChild(list, "oppAcntName", paymentInfos[i].getIncomeAccName());
            // 收款账号英文户名
            JDomUtils.addChild(list, "oppAcntNameEN", "");
            // 收款账号开户行名称
            JDomUtils.addChild(list, "oppBankName", paymentInfos[i].getIncomeBankName());
            // 收款账号开户国家
            JDomUtils.addChild(list, "oppAcntCountry", paymentInfos[i].getIncomeCountry());
            // 收款账号开户省份
            JDomUtils.addChild(list, "oppAcntProvince", paymentInfos[i].getIncomeProvince());
            // 收款账号开户城市
            JDomUtils.addChild(list, "oppAcntCity", paymentInfos[i].getIncomeCity());
            // 收款账号开户支行
            JDomUtils.addChild(list, "oppBankBranchNo", paymentInfos[i].getIncomeAreaCode());
            // 境内人民币付款填CNAPS号，否则填SWIFT码
            if ((PropertiesConstants.getValue("CHINA")).equalsIgnoreCase(paymentInfos[i].getAccCountry())  && "CNY".equalsIgnoreCase(paymentInfos[i].getCurrency())) {
                // 国内付款账户cnaps
                JDomUtils.addChild(list, "oppBankCnapsNo", paymentInfos[i].getIncomeCnaps());// 银行Cnaps号
            } else {
                // The SWIFT code goes into the oppBankCnapsNo element whenever the payer country
                // differs from the configured CHINA value or the currency is not CNY. A CNY
                // payment from that country sends CNAPS, while a USD payment from the same country
                // sends SWIFT.
                JDomUtils.addChild(list, "oppBankCnapsNo", paymentInfos[i].getIncomeSwiftCode());// 根据SWIFT
            }

            // 手续费扣款方式
            JDomUtils.addChild(list, "useCode", "");
            // 汇款备注：超过30个字符时截断
            String explanation = paymentInfos[i].getExplanation();
            // Remarks longer than 30 characters keep characters 0 to 29; a 45-character remark
            // loses its last 15. Null or empty remarks pass through unchanged.
            if (!StringUtils.isEmpty(paymentInfos[i].getExplanation()) && paymentInfos[i].getExplanation().length() > 30) {
                explanation = paymentInfos[i].getExplanation().substring(0, 30);
            }  JDomUtils.addChild(list, "explanation", explanation);

            // The payee account check runs after the entry is built, but throwing discards the
            // whole message, so nothing is sent for the batch.
            if(SCBH2H_Packer.isContainsStrangeStr( paymentInfos[i].getIncomeAccNo())){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款人账号，不能含有非法字符： ~ ! @ # $ % ^ & * _ { } \" ` = [ ] ;", "PayImpl_1", "ebg-aqap-banks-scb-h2h"));

            }
        }

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());

    }

    /**
     * 解析批量提交
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // These same PaymentInfo objects are updated in place and returned in the response.
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse rsp = SCBH2H_Parser.parseHeader(root);
        // 业务失败，全部设置为失败
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            // A BIZ_FAIL header marks every payment FAIL with the header code and message, and the
            // body is not read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            // Any other non-success header code leaves every payment UNKNOWN, since the reply does
            // not show whether the bank accepted it.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List lists = rspPara.getChildren("list");

        if (null == lists || lists.size() < 1) {
            // A success header with no list entries is also treated as UNKNOWN rather than
            // submitted.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        for (int i = 0; i < lists.size(); i++) {
            Element list = (Element) lists.get(i);
            // 请求明细序号
            String sequence = JDomUtils.getChildTextTrim(list, "sequence");
            // 交易状态
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
            // status is fetched without the NotNull variant, unlike body and rspPara.
            Element status = JDomUtils.getChildElement(list, "status");
            String ReturnCode = JDomUtils.getChildTextTrim(status, "code");
            String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

            // Entries whose sequence matches no payment are skipped. Payments never matched by any
            // entry keep whatever state they already had.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (info == null) {
                continue;
            }

            // Only the exact, case-sensitive txStatus BCC_PAY_SUBMT_SUCCESS counts as submitted.
            // Every other value, including a missing one, becomes UNKNOWN.
            if ("BCC_PAY_SUBMT_SUCCESS".equals(txStatus)) {
                // 提交成功
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
                continue;
            }
            // 其他交易状态返回未知
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
        }
        // Returns all request payments, whether or not a reply entry touched them.
        return new EBBankPayResponse(paymentInfos);
    }

}
