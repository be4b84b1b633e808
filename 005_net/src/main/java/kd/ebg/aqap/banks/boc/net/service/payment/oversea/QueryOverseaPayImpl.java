/*
 * Asks the bank, through the b2e0204 transaction, for the application state of cross-border
 * remittances sent by OverseaPayImpl, and turns each reply record into a payment state. pack
 * builds the same head as the payment request, token included, and lists one b2e0204-rq record per
 * payment keyed by its ERP_REF. parse checks the batch status, matches b2e0204-rs records back to
 * payments by ERP_REF and reads APPLY_STATE. Unlike the payment parse, a batch status other than
 * success throws a service exception instead of setting states.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryOverseaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payment infos are queried in one request, the same size used for submission.
        return 200;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The token comes from this LoginAccess, which the finally block releases whether packing
        // finishes or throws. Exceptions from the release itself are discarded.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            String trnid = Packer.getTrnid();
            JDomUtils.addChild(head, "trnid", trnid);
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0204");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0204-rq");
            for (int i = 0, size = paymentInfos.size(); i < size; i++) {
                PaymentInfo paymentInfo = paymentInfos.get(i);
                Element completeNode = JDomUtils.addChild(trn, "b2e0204-rq");
                // ERP_REF must be the same bank detail sequence id that was sent in b2e0200, since
                // parse maps each reply record back to its payment through it.
                JDomUtils.addChild(completeNode, "ERP_REF", paymentInfo.getBankDetailSeqID());//指令流水号
                JDomUtils.addChild(completeNode, "OBSS_ID", "");//关联外网服务商
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // The single-argument error check runs on the root before the trans section is read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0204-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The batch rspcod goes to checkTokenValid before the success test.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // For any batch code other than B001, no payment is updated. The exception text joins
        // rspcod and rspmsg directly, with no separator.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("支付结果查询失败：%s", "QueryOverseaPayImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        // Reply records that match no payment are skipped, and payments without a record keep
        // their previous state.
        List<Element> list = trn.getChildren("b2e0204-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String erp_ref = rs.getChildTextTrim("ERP_REF");
            PaymentInfo paymentInfo = EBGBusinessUtils
                    .selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(erp_ref));
            if (null != paymentInfo) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // APPLY_STATE is read untrimmed, unlike the status codes. A value such as "0 "
                // with a trailing space therefore matches none of the branches and ends as
                // UNKNOWN.
                String apply_state = rs.getChildText("APPLY_STATE");
                String fail_reason = rs.getChildText("FAIL_REASON");
                /*
                 申请成功    apply_state=0 --->sdk:未知,需要人工去银行确认
                 申请失败	apply_state=1 --->sdk:付款失败
                 处理中	    apply_state=2 --->sdk:处理中
                 其他	    --->sdk:未知,需要人工去银行确认
                 */
                if ("0".equalsIgnoreCase(apply_state)) {
                    // Every branch stores apply_state as the response code. The response message
                    // is a fixed localized text in every branch except state 1.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "",
                            apply_state,
                            ResManager.loadKDString("申请成功，实际交易结果请人工找银行确认", "QueryOverseaPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));

                } else if ("1".equalsIgnoreCase(apply_state)) {
                    // A failed application carries the bank's FAIL_REASON text as its message.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", apply_state,
                            fail_reason);
                } else if ("2".equalsIgnoreCase(apply_state)) {
                    // Processing maps to SUBMITED, the state a successful submission also gets,
                    // with the waiting text as both description and message.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中请稍后", "QueryOverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), apply_state,
                            ResManager.loadKDString("银行处理中请稍后", "QueryOverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]));
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", apply_state,
                            ResManager.loadKDString("交易结果未知，实际交易结果请人工找银行确认", "QueryOverseaPayImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Code and description share one localized text.
        return ResManager.loadKDString("跨境汇款申请状态查询(b2e0204)", "QueryOverseaPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款申请状态查询(b2e0204)", "QueryOverseaPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    public void configFactory(ConnectionFactory factory) {
        // Same servlet path as the submission request.
        factory.setUri("/B2EC/E2BServlet");
    }

}
