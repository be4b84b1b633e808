/*
 * Finds the result of a batch of payments with two bank queries sent to the same servlet path.
 * queryPay first sends b2e0007, keyed by the first payment's bank batch sequence id. Parsing that
 * reply marks every payment SUBMITED or UNKNOWN and may give back the transaction serial obssid.
 * Only when that serial is non-empty is a b2e0032 detail query sent; its records are matched to
 * payments by receiving account and amount, and each matched payment gets a new state. Both
 * request builders take a LoginAccess from LoginAccessManager.searchLock() for the token and call
 * unavailableRelease in a finally block.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.income;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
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
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String getDeveloper() {
        return "wang wu";
    }

    @Override
    public String getBizCode() {
        // Both transaction codes that queryPay sends, in the order it sends them.
        return "b2e0007, b2e0032";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "IncomeQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String bizSeqId = request.getHeader().getBizSeqID();


        // The array holds the same PaymentInfo objects as the list, so states set through the
        // array show up in the response built from paymentInfos.
        PaymentInfo[] array = paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]);
        //先查b2e0007交易，判断交易是否成功提交，若失败则更新为unknown状态,若成功则更新为submited状态且返回交易流水号obssid
        String obssidForB2e0032 = getPayStateFromB2e0007(array, bizSeqId);

        //若没有获取到交易流水号,则直接返回
        if (StrUtil.isEmpty(obssidForB2e0032)) {
            // States were already set while parsing b2e0007, either UNKNOWN or SUBMITED with no
            // serial, so the list goes back as it is.
            return new EBBankPayResponse(paymentInfos);
        }

        //以交易流水号为索引批量查询明细，根据解析结果更新交易状态
        getPayStateFromB2e0032(array, obssidForB2e0032, bizSeqId);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String pack(BankPayRequest request) {
        // queryPay builds and reads its own messages and never calls pack or parse, so both return
        // null.
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return null;
    }

    /**
     * 查询交易明细
     *
     * @param paymentInfos 付款信息
     * @param obssid       交易流水号
     */
    private void getPayStateFromB2e0032(PaymentInfo[] paymentInfos, String obssid, String bizSeqId) {

        // Build, send and parse run strictly in this order; parsing writes the states straight
        // into the given payments.
        String b2e0032ReqMsg = pack_b2e0032(paymentInfos, obssid);

        String b2e0032RspMsg = sendAndRcv4Query(b2e0032ReqMsg, bizSeqId);

        parse_b2e0032(paymentInfos, b2e0032RspMsg);

    }


    private String pack_b2e0032(PaymentInfo[] paymentInfos, String obssid) {
        // The token is read while the access is held. The release in finally runs even if building
        // the message fails, and any error from the release is swallowed so it cannot replace the
        // built message or the original exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();

            //Head
            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0032");
            JDomUtils.addChild(head, "token", token);

            // trn-b2e0032-rq
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0032-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0032-rq");
            // The detail query is keyed by the serial alone; insid is sent empty.
            JDomUtils.addChild(rq, "obssid", obssid);
            JDomUtils.addChild(rq, "insid", "");
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    private void parse_b2e0032(PaymentInfo[] paymentInfos, String rspStr) {
        // Parsing expects trans, trn-b2e0032-rs and status to be present; if one is missing, the
        // next getChild call throws a NullPointerException.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0032-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // A non-B001 overall status throws instead of setting states, so the payments keep the
        // SUBMITED state set by b2e0007.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("代收代发业务明细查询(b2e0032)失败：%1$s %2$s", "IncomeQueryPayImpl_6", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg));
        }
        List list = trn.getChildren("b2e0032-rs");
        // The clone is a shallow copy of the array. selectPaymentInfo nulls the matched slots only
        // in this copy, so each payment is matched at most once. Two payments with the same
        // account and amount are taken in array order by successive records.
        PaymentInfo[] unmatched = paymentInfos.clone();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String toactn = rs.getChildTextTrim("toactn");
            String pydamt = rs.getChildTextTrim("pydamt");
            // The key joins account and amount, for example toactn "6222" and pydamt "100.00" give
            // "6222_100.00". The payment's amount must print in the same form to match. A record
            // with no match is skipped, and that payment keeps its earlier state.
            PaymentInfo info = selectPaymentInfo(unmatched, toactn + "_" + pydamt);
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // B001 on a detail record means that single payment succeeded.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", another_rspcod, another_rspmsg);
                } else if ("B054".equalsIgnoreCase(another_rspcod)
                        || "B059".equalsIgnoreCase(another_rspcod)
                        || "B002".equalsIgnoreCase(another_rspcod)
                        || "B150".equalsIgnoreCase(another_rspcod)
                        || "B251".equalsIgnoreCase(another_rspcod)) {
                    // These codes are treated as still in progress, so the payment stays SUBMITED
                    // and can be queried again.
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if ("B052".equalsIgnoreCase(another_rspcod)
                        || "B030".equalsIgnoreCase(another_rspcod)) {
                    // B052 and B030 give UNKNOWN with a message asking for manual confirmation
                    // with the bank.
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "IncomeQueryPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
                } else {
                    // Any other code counts as FAIL only if FailCode lists it; otherwise the
                    // result stays UNKNOWN with the same manual-check message.
                    if (FailCode.getInstance().isFail(another_rspcod)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "IncomeQueryPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
                    }
                }
            }
        }
    }


    /**
     * 匹配交易结果
     * 交易结果根据收款账号和金额进行匹配。
     * 匹配到的交易会从传入的数组中置空，不再参与后续匹配。
     *
     * @param paymentInfos 待匹配的交易信息
     * @param key          交易特征
     * @return 匹配到的交易
     */
    private PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String key) {
        // Linear scan where the first non-null slot with an equal key wins (compared ignoring
        // case). A full b2e0032 reply therefore costs records × payments comparisons.
        for (int i = 0; i < paymentInfos.length; i++) {
            if (paymentInfos[i] != null && key.equalsIgnoreCase(paymentInfos[i].getIncomeAccNo() + "_" + paymentInfos[i].getAmount())) {
                PaymentInfo matched = paymentInfos[i];
                paymentInfos[i] = null;
                return matched;
            }
        }
        return null;
    }

    /**
     * 查询是否已经提交成功
     *
     * @param paymentInfos 付款信息
     * @return 交易流水号obssid，未获取到时为null
     */
    private String getPayStateFromB2e0007(PaymentInfo[] paymentInfos, String bizSeqId) {

        // Only the first payment's batch sequence id is sent, so all payments are expected to
        // share one batch. An empty array throws ArrayIndexOutOfBoundsException here.
        String b2e0007ReqMsg = packQueryPayB2e0007(paymentInfos[0].getBankBatchSeqID());

        String b2e0007RspMsg = sendAndRcv4Query(b2e0007ReqMsg, bizSeqId);

        return parseQueryPayB2e0007(paymentInfos, b2e0007RspMsg);

    }

    private String packQueryPayB2e0007(String batchSeqId) {
        String b2e0007ReqMsg = null;
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();

            //Head
            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0007");
            JDomUtils.addChild(head, "token", token);

            // trn-b2e0007-rq
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
            // This query is keyed by the batch sequence id, with obssid left empty; it is the
            // reverse of b2e0032.
            JDomUtils.addChild(rq, "insid", batchSeqId);
            JDomUtils.addChild(rq, "obssid", "");
            b2e0007ReqMsg = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
        return b2e0007ReqMsg;
    }

    private String parseQueryPayB2e0007(PaymentInfo[] paymentInfos, String b2e0007RspMsg) {
        Element root = JDomUtils.string2Root(b2e0007RspMsg, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0007-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // A failed overall status marks the whole batch UNKNOWN and returns null, which makes
        // queryPay stop before b2e0032.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("查询批次支付结果(b2e0007)异常", "IncomeQueryPayImpl_3", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            return null;
        }

        List list = trn.getChildren("b2e0007-rs");
        int size = list.size();
        // A successful status with no record still leaves the outcome unknown, so every payment is
        // set to UNKNOWN with empty codes.
        if (0 == list.size()) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回b2e0007-rs节点", "IncomeQueryPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return null;
        }

        // Only the first b2e0007-rs record is read; any further records are ignored.
        Element rs = (Element) list.get(0);

        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");
        // Success marks every payment SUBMITED before the serial is read. If obssid is missing or
        // empty, queryPay returns with the payments still SUBMITED.
        if ("B001".equalsIgnoreCase(another_rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");

            String obssid = rs.getChildTextTrim("obssid");
            return obssid;
        } else {
            // B052 and all other codes both give UNKNOWN; they differ only in the message, and the
            // bank's code and text are kept either way.
            if ("B052".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "IncomeQueryPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,b2e0007返回结果", "IncomeQueryPayImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
            }
            return null;
        }
    }


    private String sendAndRcv4Query(String sendMsg, String bizSeqId) {
        try {
            IConnection conn;
            ConnectionFactory factory = getConnectionFactory();

            // The URI is set again on each call, with the same path that configFactory uses.
            factory.setUri("/B2EC/E2BServlet");
            conn = getConnection(factory);
            //连接
            openConnection(conn);
            // 向服务端发送数据；
            try (OutputStream os = getOutputStream(conn)) {
                send(os, sendMsg);
                // 从服务端获取回应；
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    return rspStr;
                }
            }
        } catch (Exception e) {
            // Any failure, whether connect, send, receive or close, is wrapped into a service
            // exception. This aborts queryPay, and the states set so far stay in place.
            throw EBExceiptionUtil.serviceException(e);
        }
    }


}
