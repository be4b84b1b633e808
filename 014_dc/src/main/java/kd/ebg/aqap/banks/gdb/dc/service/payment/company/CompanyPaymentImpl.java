/*
 * Builds the XML request that submits one payment to the bank and reads the bank's immediate reply
 * into a payment state. pack chooses the transaction code from the payment. A same-bank transfer
 * gets 0011; otherwise a forced payment gets 0012; otherwise 0021, whose body also requires the
 * payee's CNAPS code. parse checks only the reply header, marking the payment SUBMITED or UNKNOWN,
 * and leaves the final outcome to CompanyQueryPayImpl, returned by defaultQueryClass.
 * configFactory, isForm and getFormKey control transport: a form content-type header is always
 * set, and the XML is posted as a form field named cgb_data when the exchange protocol is http.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.company;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.util.KDUtil;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.banks.gdb.dc.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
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
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 广发对公
 */
public class CompanyPaymentImpl extends AbstractPayImpl implements IPay, INativeLinkPayable {

    /**
     * pack reads only the first element of the request's payment array, which matches a batch size
     * of one.
     */
    public int getBatchSize() {
        return 1;
    }

    /**
     * Implementation used afterwards to query the final status of a payment submitted here.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "dev_one";
    }

    public String getBizCode() {
        return "pay";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公、对私支付", "CompanyPaymentImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]);
    }

    /**
     * Accepts a payment whose sub-business type equals one of three values, ignoring case; a null
     * sub-type fails all three checks because equalsIgnoreCase(null) returns false.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())
                || "pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())
                || "pay".equalsIgnoreCase(paymentInfo.getSubBizType());

    }

    /**
     * Serialises a single payment as bank XML in the request charset; the branch order decides the
     * transaction code, and the 0021 branch throws instead of returning when the payee CNAPS code
     * is empty.
     */
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // Only the first payment is sent; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        PaymentInfo paymentInfo = paymentInfos[0];
        // The Element created on the next line is only a placeholder, since every branch replaces
        // it with the node returned by Packer.createMessageNode.
        Element root = Packer.createRootNode();
        Element message = new Element("message");

        // The same-bank test comes first, so a same-bank payment with force set still goes out as
        // 0011.
        if (paymentInfo.is2SameBank()) {
            message = Packer.createMessageNode(root, "0011", paymentInfo.getBankDetailSeqId());
            Element body = JDomUtils.addChild(message, "Body");
            JDomUtils.addChild(body, "traceNo");//商户交易全局流水
            JDomUtils.addChild(body, "outAccName", paymentInfo.getAccName());
            JDomUtils.addChild(body, "outAcc", paymentInfo.getAccNo());
            JDomUtils.addChild(body, "outAccBank", paymentInfo.getBankName());
            JDomUtils.addChild(body, "inAccName", paymentInfo.getIncomeAccName());
            // Removes zero-width spaces (U+200B) from the payee account number; the 0021 branch
            // sends the number unchanged.
            JDomUtils.addChild(body, "inAcc", paymentInfo.getIncomeAccNo().replaceAll("\u200B", ""));
            JDomUtils.addChild(body, "inAccBank", paymentInfo.getIncomeBankName());
            // Province and city are joined with one space; string concatenation turns a null part
            // into the text "null".
            JDomUtils.addChild(body, "inAccAdd", paymentInfo.getIncomeProvince() + " " + paymentInfo.getIncomeCity());
            // Truncates toward zero to two decimals, e.g. 12.349 becomes "12.34" and -1.005
            // becomes "-1.00".
            JDomUtils.addChild(body, "amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
            // The explanation, cut to 100 characters, is sent as comment, while the remark element
            // carries the value from KDUtil.getKDStr.
            final String remark = getFixedExplanation(paymentInfo.getExplanation(), 100);
            JDomUtils.addChild(body, "remark",KDUtil.getKDStr(paymentInfo));
            // Elements without a value are still emitted, so the body always contains every tag in
            // this list.
            JDomUtils.addChild(body, "date");//银行业务处理日期
            JDomUtils.addChild(body, "comment", remark);//备注
            JDomUtils.addChild(body, "creNo");//客户号
            JDomUtils.addChild(body, "frBalance");//支付后余额
            JDomUtils.addChild(body, "toBalance");//实际扣款金额
            JDomUtils.addChild(body, "handleFee");//手续费
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } else if (paymentInfo.getForce()) {
            message = Packer.createMessageNode(root, "0012", paymentInfo.getBankDetailSeqId());
            Element body = JDomUtils.addChild(message, "Body");
            JDomUtils.addChild(body, "traceNo");//商户交易全局流水
            JDomUtils.addChild(body, "outAccName", paymentInfo.getAccName());
            JDomUtils.addChild(body, "outAcc", paymentInfo.getAccNo());
            JDomUtils.addChild(body, "outAccBank", paymentInfo.getBankName());
            JDomUtils.addChild(body, "inAccName", paymentInfo.getIncomeAccName());
            JDomUtils.addChild(body, "inAcc", paymentInfo.getIncomeAccNo().replaceAll("\u200B", ""));
            JDomUtils.addChild(body, "inAccBank", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(body, "inAccAdd", paymentInfo.getIncomeProvince() + " " + paymentInfo.getIncomeCity());
            JDomUtils.addChild(body, "amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
            final String remark = getFixedExplanation(paymentInfo.getExplanation(), 100);
            JDomUtils.addChild(body, "remark",KDUtil.getKDStr(paymentInfo));
            JDomUtils.addChild(body, "date");//银行业务处理日期
            JDomUtils.addChild(body, "comment", remark);//备注
            JDomUtils.addChild(body, "creNo");//客户号
            JDomUtils.addChild(body, "frBalance");//支付后余额
            JDomUtils.addChild(body, "toBalance");//实际扣款金额
            JDomUtils.addChild(body, "handleFee");//手续费
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } else {
            // All remaining payments use 0021, which omits traceNo, outAccBank and the empty
            // placeholder tags and adds paymentBankid.
            message = Packer.createMessageNode(root, "0021", paymentInfo.getBankDetailSeqId());
            Element body = JDomUtils.addChild(message, "Body");
            JDomUtils.addChild(body, "outAccName", paymentInfo.getAccName());
            JDomUtils.addChild(body, "outAcc", paymentInfo.getAccNo());
            JDomUtils.addChild(body, "inAccName", paymentInfo.getIncomeAccName());
            JDomUtils.addChild(body, "inAcc", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(body, "inAccBank", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(body, "inAccAdd", paymentInfo.getIncomeProvince() + " " + paymentInfo.getIncomeCity());
            JDomUtils.addChild(body, "amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());
            final String remark = getFixedExplanation(paymentInfo.getExplanation(), 100);
            JDomUtils.addChild(body, "remark",KDUtil.getKDStr(paymentInfo));
            JDomUtils.addChild(body, "comment", remark);//备注

            // The check runs after the body is built but before serialisation, so a missing CNAPS
            // code aborts with a service exception and no request text is produced.
            if (StringUtils.isEmpty(paymentInfo.getIncomeCnaps()))
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("广发银行的‘跨行不落地交易(0021)’,收款方的联行号必填!", "CompanyPaymentImpl_1", "ebg-aqap-banks-gdb-dc", new Object[0]));
            JDomUtils.addChild(body, "paymentBankid", paymentInfo.getIncomeCnaps());//收款人开户行行号
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        }

    }

    /**
     * Returns "" for null or empty input, otherwise at most formatLength UTF-16 chars, e.g. a
     * 120-char explanation with limit 100 keeps the first 100.
     */
    public static String getFixedExplanation(String explanation, int formatLength) {
        if (StringUtils.isEmpty(explanation)) {
            return "";
        } else if (explanation.length() > formatLength) {
            return explanation.substring(0, formatLength);
        } else {
            return explanation;
        }
    }

    /**
     * Only the header response code is inspected; the reply body is not read here.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // Any code other than "000" (ignoring case) gives UNKNOWN rather than FAIL, leaving the
        // real outcome to the status query.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Adds the form content-type header after the parent's configuration.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }


    /**
     * True only for the protocol "http" in any case; "https" or null gives false.
     */
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();

        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    /**
     * Form field name under which the XML is posted when isForm is true.
     */
    public String getFormKey() {
        return "cgb_data";
    }
}
