/*
 * Queries the final result of a transfer sent by AuthorizedPayImpl, one payment per call, using
 * bank code 1004. pack refers to the original transfer by its bank detail sequence id and
 * submission date, under a new message sequence number. parse checks the reply header, then maps
 * the host status in the body to a payment state, using different code sets for same-bank and
 * cross-bank transfers. Transport settings match those of AuthorizedPayImpl.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.authorized;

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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AuthorizedQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "dev team";
    }

    public String getBizCode() {
        return "1004";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "AuthorizedQueryPayImpl_0",
                "ebg-aqap-banks-gdb-dc", new Object[0]);
    }

    public String pack(BankPayRequest bankRequest) {
        // When the TEST_DATE bank parameter is non-empty, it replaces the real submission date, so
        // queries can target a fixed date.
        String TEST_DATE = RequestContextUtils.getBankParameterValue("TEST_DATE");
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createRootNode();
        // Each query gets its own sequence number from Packer; the original transfer is identified
        // only by the body fields below.
        Element message = Packer.createMessageNode(root, "1004", Packer.getSeqNo());
        Element body = JDomUtils.addChild(message, "Body");
        JDomUtils.addChild(body, "origEntseqno", paymentInfo.getBankDetailSeqId());
        if (StringUtils.isEmpty(TEST_DATE)) {
            // Without TEST_DATE, the payment must have a submit success time. Its date part is
            // formatted as an eight-digit yyyyMMdd string.
            JDomUtils.addChild(body, "origEntdate", paymentInfo.getSubmitSuccessTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        } else {
            JDomUtils.addChild(body, "origEntdate", TEST_DATE);
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // A non-"000" header code says nothing about the transfer itself. The state therefore
        // stays UNKNOWN, with the bank's code and message, rather than being marked failed.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "AuthorizedQueryPayImpl_1",
                            "ebg-aqap-banks-gdb-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(bankRequest.getPaymentInfos());
        }
        Element message = JDomUtils.getChildElement(root, "Message");
        Element body = JDomUtils.getChildElement(message, "Body");
        String hostStatus = JDomUtils.getChildText(body, "hostStatus");
        // ERRORREASON is carried into the state detail for every outcome except success, where a
        // fixed message is used instead.
        String ERRORREASON = JDomUtils.getChildText(body, "ERRORREASON");
        // Same-bank and cross-bank transfers report through separate status codes, so the same
        // letter or digit is read differently in each branch.
        if (paymentInfo.is2SameBank()) {
            if ("6".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "AuthorizedQueryPayImpl_2",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus,
                        ResManager.loadKDString("主机交易成功", "AuthorizedQueryPayImpl_3",
                        "ebg-aqap-banks-gdb-dc", new Object[0]));
            } else if ("7".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "AuthorizedQueryPayImpl_4",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus, ERRORREASON);
            } else if ("E".equalsIgnoreCase(hostStatus) || "2".equalsIgnoreCase(hostStatus) || "3".equalsIgnoreCase(hostStatus) || "4".equalsIgnoreCase(hostStatus) || "5".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "AuthorizedQueryPayImpl_5",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus, ERRORREASON);
            } else {
                // An unlisted or missing host status leaves the same-bank payment UNKNOWN, since a
                // null matches no code.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "AuthorizedQueryPayImpl_6",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus, ERRORREASON);
            }
        } else {
            // For cross-bank transfers, B maps to SUCCESS and C to FAIL. A, 2, 3 and 4 map to
            // SUBMITED, and everything else maps to UNKNOWN.
            if ("B".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "AuthorizedQueryPayImpl_2",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), "B",
                        ResManager.loadKDString("主机交易成功", "AuthorizedQueryPayImpl_3",
                        "ebg-aqap-banks-gdb-dc", new Object[0]));
            } else if ("C".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "AuthorizedQueryPayImpl_4",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), "C", ERRORREASON);
            } else if ("A".equalsIgnoreCase(hostStatus) || "2".equalsIgnoreCase(hostStatus) || "3".equalsIgnoreCase(hostStatus) || "4".equalsIgnoreCase(hostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "AuthorizedQueryPayImpl_5",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus, ERRORREASON);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "AuthorizedQueryPayImpl_6",
                        "ebg-aqap-banks-gdb-dc", new Object[0]), hostStatus, ERRORREASON);
            }
        }
        // Returns the request's payment list, whose single entry now carries the state set above.
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Uses the same form-encoded Content-Type as the payment request, set after the base
        // configuration.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    public boolean isForm() {
        // Form posting under the key cgb_data applies only when the exchange protocol is "http",
        // ignoring case.
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public String getFormKey() {
        return "cgb_data";
    }

}
