/*
 * Queries the bank for the result of one payment submitted by CompanyPaymentImpl and turns the
 * bank's host status into a payment state. pack sends transaction 1004 under a fresh sequence
 * number. It identifies the original payment by its bank detail sequence id and by its submit
 * date, or by the TEST_DATE bank parameter when that is set. parse checks the header code, then
 * reads hostStatus from Message/Body. Same-bank payments map 6, 7 and E, and other payments map B,
 * C and A, to success, failure and still processing. Transport settings mirror the payment class.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.company;

import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.banks.gdb.dc.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * Used only to log a reply without a Body element.
     */
    private static EBGLogger log = EBGLogger.getInstance().getLogger(CompanyQueryPayImpl.class);

    /**
     * Only the first payment of a request is packed and parsed, matching this batch size.
     */
    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "dev_two";
    }

    public String getBizCode() {
        return "1004";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "CompanyQueryPayImpl_0","ebg-aqap-banks-gdb-dc",new Object[0]);
    }

    /**
     * The message gets a new sequence number from Packer.getSeqNo; the original payment is
     * referenced by origEntseqno and origEntdate.
     */
    public String pack(BankPayRequest request) {
        // When non-empty, this bank parameter replaces the real submit date in origEntdate.
        String TEST_DATE = RequestContextUtils.getBankParameterValue("TEST_DATE");
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createRootNode();
        Element message = Packer.createMessageNode(root, "1004", Packer.getSeqNo());
        Element body = JDomUtils.addChild(message, "Body");
        JDomUtils.addChild(body, "origEntseqno", paymentInfo.getBankDetailSeqId());
        if (StringUtils.isEmpty(TEST_DATE)) {
            // BASIC_ISO_DATE gives eight digits (year, month, day) without separators;
            // getSubmitSuccessTime must not be null on this path.
            JDomUtils.addChild(body, "origEntdate", paymentInfo.getSubmitSuccessTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        } else {
            JDomUtils.addChild(body, "origEntdate", TEST_DATE);
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * Updates the single payment's state from the reply and returns a response built from the
     * request's payment infos.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // A header code other than "000" marks the payment UNKNOWN and returns before the body is
        // read.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_1","ebg-aqap-banks-gdb-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element message = JDomUtils.getChildElement(root, "Message");
        Element body = JDomUtils.getChildElement(message, "Body");
        // If Body is missing, the payment's state is left unchanged and only a log line is
        // written.
        if (null != body) {
            String hostStatus = JDomUtils.getChildText(body, "hostStatus");          //主机状态   B 入账成功  C入账失败  A银行处理中
            String ERRORREASON = JDomUtils.getChildText(body, "ERRORREASON");       //错误信息
            // Same-bank payments use a different status code set from the B/C/A codes noted above.
            if (paymentInfo.is2SameBank()) {
                if ("6".equalsIgnoreCase(hostStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_2","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
                } else if ("7".equalsIgnoreCase(hostStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_3","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
                } else if ("E".equalsIgnoreCase(hostStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CompanyQueryPayImpl_4","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_5","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
                }
            } else if ("B".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_2","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
            } else if ("C".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_3","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
            } else if ("A".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CompanyQueryPayImpl_4","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_5","ebg-aqap-banks-gdb-dc",new Object[0]),  hostStatus, ERRORREASON);
            }
        } else {
            log.info("银行返回 body 节点为空");
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Sets the same form content-type header as the payment class, after the parent's
     * configuration.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }


    /**
     * Form posting applies only when the exchange protocol is "http", ignoring case.
     */
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    /**
     * Form field name that carries the query XML, the same key the payment class uses.
     */
    public String getFormKey() {
        return "cgb_data";
    }
}
