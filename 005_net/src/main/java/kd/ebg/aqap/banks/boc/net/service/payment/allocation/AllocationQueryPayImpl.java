/*
 * Builds and reads b2e0007 status-query messages for allocation payments. pack takes a LoginAccess
 * from LoginAccessManager and uses its token. It writes a head from bank parameters and one
 * b2e0007-rq per PaymentInfo, then releases the access. parse reads the reply and throws through
 * throwException unless the overall code is B001. Otherwise it matches each b2e0007-rs row to a
 * PaymentInfo by insid and sets that payment's state from the row's own code. The request's
 * PaymentInfo list is wrapped in the returned EBBankPayResponse.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.allocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AllocationQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The same URI is used by the other payment classes here, so the trncod written into the
        // head is what separates the trades.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Requests are sized by this value, which is smaller than the 500 used for sending
        // corporate payments.
        return 100;
    }

    @Override
    public String getDeveloper() {
        return "sam lee";
    }

    @Override
    public String getBizCode() {
        // Must agree with the trncod value in pack and with the trn-b2e0007-rq / trn-b2e0007-rs
        // element names used in pack and parse.
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "AllocationQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        // The token is read while this LoginAccess is held, and the finally block releases it
        // whether packing succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0007");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            // Each payment becomes one b2e0007-rq child. Its insid comes from
            // BocNetUtils.getBankDetailSeqId, and obssid is read from the PaymentInfo's system
            // fields under the key "obssid".
            int size = paymentInfos.size();
            for (int i = 0; i < size; i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                JDomUtils.addChild(rq, "obssid", PaymentInfoSysFiled.get(info, "obssid"));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            // Exceptions from releasing are swallowed, so they cannot replace the XML being
            // returned or an exception already thrown in the try block.
            try {
                la.unavailableRelease();
            } catch (Exception exe) {
            }
        }
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0007-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The overall code goes to checkTokenValid before the success test, so token handling also
        // sees failure codes.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // The error text joins code and message with no separator; for example, code E1 with
        // message "busy" gives "E1busy".
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throwException(
                    String.format(
                            ResManager.loadKDString("支付结果查询失败：%s", "AllocationQueryPayImpl_3",
                                    "ebg-aqap-banks-boc-net", new Object[0]),
                            new Object[]{rspcod + rspmsg}));
        }

        List list = trn.getChildren("b2e0007-rs");
        int size = list.size();
        // Each row's insid is turned back into a sequence id with getSeqIdFromInsid and looked up
        // in the request list. Rows with no matching payment are skipped. Payments with no
        // returned row are not touched in this loop.
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos,
                    BocNetUtils.getSeqIdFromInsid(insid));
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                if (!"B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod,
                            another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                            another_rspcod, another_rspmsg);
                }

                // Per-row codes are compared case-insensitively. B001 gives SUCCESS. B054, B059,
                // B002, B150 and B251 give SUBMITED. B052 and B030 give UNKNOWN with a note to
                // confirm with the bank. Codes that FailCode reports as failures give FAIL. Any
                // other code gives UNKNOWN with the same note.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "",
                            another_rspcod, another_rspmsg);
                } else if (("B054".equalsIgnoreCase(another_rspcod)) || ("B059".equalsIgnoreCase(another_rspcod))
                        || ("B002".equalsIgnoreCase(another_rspcod)) || ("B150".equalsIgnoreCase(another_rspcod))
                        || ("B251".equalsIgnoreCase(another_rspcod))) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "",
                            another_rspcod, another_rspmsg);
                } else if (("B052".equalsIgnoreCase(another_rspcod)) || ("B030".equalsIgnoreCase(another_rspcod))) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.",
                                    "AllocationQueryPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]),
                            another_rspcod, another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "",
                            another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.",
                                    "AllocationQueryPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]),
                            another_rspcod, another_rspmsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
