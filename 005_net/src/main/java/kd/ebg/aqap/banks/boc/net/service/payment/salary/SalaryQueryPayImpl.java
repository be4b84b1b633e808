/*
 * Queries the bank for the outcome of a batch salary payment in two steps and writes each
 * payment's state onto the request's PaymentInfo objects. queryPay first sends a b2e0007 batch
 * query keyed by the first payment's batch sequence id. Its reply either sets one state for the
 * whole batch or, when the batch record reports success, yields the bank tracking number obssid.
 * Only with that obssid is b2e0079 sent, and its detail rows are matched back to payments by payee
 * account and amount. Both request builders take a login token from LoginAccessManager and release
 * it before sending, and both exchanges go through sendAndRcv4Query to the same servlet path.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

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

/**
 * getConnectionFactory, getConnection, openConnection, send, recv and the stream getters used
 * below are not declared here, so they come from AbstractQueryPayImpl or its supertypes.
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * 配置connectionFactory
     */
    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri("/B2EC/E2BServlet");
    }

    /**
     * 每个批次提交付款的大小
     */
    @Override
    public int getBatchSize() {
        return 200;
    }

    /**
     * @return 开发者
     */
    @Override
    public String getDeveloper() {
        return "jane doe";
    }

    /**
     * @return 返回接口码
     */
    @Override
    public String getBizCode() {
        // Names the two bank interfaces this class calls, in the order queryPay calls them.
        return "b2e0007, b2e0079";
    }

    /**
     * @return 返回业务描述信息
     */
    @Override
    public String getBizDesc() {
        // The Chinese text is the default wording, and the key and resource project select a
        // localized string when one exists.
        return ResManager.loadKDString("同步付款", "SalaryQueryPayImpl_0", "ebg-aqap-banks-boc-net",
            new Object[0]);
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String bizSeqId = request.getHeader().getBizSeqID();
        // toArray copies references, so states set on the array's elements below show up in the
        // response built from paymentInfos.
        PaymentInfo[] array = paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]);
        // A non-empty obssid comes back only when the first b2e0007 record has status B001, and in
        // that case every payment has already been set to SUBMITED.
        String obssidForB2e0079 = getPayStateFromB2e0007(array, bizSeqId);
        // 如果没有获取到obssid，则不需要调用b2e0079接口
        if(StrUtil.isEmpty(obssidForB2e0079)) {
            return new EBBankPayResponse(paymentInfos);
        }
        // 上一步获取到了成功的obssid，调用b2e0079接口
        getPayStateFromB2e0079(array, obssidForB2e0079, bizSeqId);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return null;
    }

    /**
     * 获取状态成功的obssid，如果没有状态成功的则返回空
     *
     * @param paymentInfos
     * @param bizSeqId
     * @return
     */
    private String getPayStateFromB2e0007(PaymentInfo[] paymentInfos, String bizSeqId) {
        // The whole request is queried as one bank batch named by its first payment, so an empty
        // payment list throws ArrayIndexOutOfBoundsException here.
        String b2e0007ReqMsg = packQueryPayB2e0007(paymentInfos[0]);
        String b2e0007RspMsg = sendAndRcv4Query(b2e0007ReqMsg, bizSeqId);
        return parseQueryPayB2e0007(paymentInfos, b2e0007RspMsg);
    }

    //////////////////////////////// packQueryPay ////////////////////////////////

    /**
     * 打包查询请求
     */

    public String packQueryPayB2e0007(PaymentInfo paymentInfo) {
        String b2e0007ReqMsg = null;
		// The access is taken before the try, so if searchLock itself throws there is nothing to
		// release.
		LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // step.报文头
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));// 中银e企付通道　唯一设备号，唯一用户号；
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0007");
            JDomUtils.addChild(head, "token", token);

            // step.报文体
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
            // The batch is looked up by insid alone, and obssid goes out as an empty element.
            JDomUtils.addChild(rq, "insid", BocNetUtils.getBankBatchSeqId(paymentInfo));
            JDomUtils.addChild(rq, "obssid", "");
            // The reply is parsed later with the same request charset.
            b2e0007ReqMsg = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
				// Runs even when building the message throws, so the login access is always handed
				// back; an exception from the release is ignored so that it cannot replace the
				// built message or an earlier exception.
				la.unavailableRelease();
            }catch (Exception ex){}
        }
        return b2e0007ReqMsg;
    }

    /**
     * 发送查询报文并接收返回消息
     *
     * @param sendMsg   发送报文
     * @param bizSeqId
     * @return 接收报文
     */
    private String sendAndRcv4Query(String sendMsg, String bizSeqId) {
        try {
            ConnectionFactory connectionFactory = getConnectionFactory();
            // Sets the same path as configFactory on the factory used for this exchange.
            connectionFactory.setUri("/B2EC/E2BServlet");
            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);
            // The nested resources close the input stream first and the output stream after it,
            // once the reply has been read.
            try (OutputStream os = getOutputStream(connection)) {
                send(os, sendMsg);
                try (InputStream is = getInputStream(connection)) {
                    String rspStr = recv(is);
                    return rspStr;
                }
            }
        } catch (Exception e) {
            // Any failure, including I/O errors, leaves this class as a service exception, and no
            // payment state is set.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 解析批次代收付明细查询(b2e0007)报文
     *
     * @param paymentInfos
     * @param b2e0007RspMsg
     * @return
     */
    public String parseQueryPayB2e0007(PaymentInfo[] paymentInfos, String b2e0007RspMsg) {
        String obssid = null;

        // 初始化报文应答
        Element root = JDomUtils.string2Root(b2e0007RspMsg, RequestContextUtils.getCharset());
        // If the reply has no trans element, getChild returns null and the next line throws
        // NullPointerException.
        Element trans = root.getChild("trans");//节点trans
        Element trn = trans.getChild("trn-b2e0007-rs");//批次代收付明细查询(b2e0007)交易
        // A missing trn-b2e0007-rs marks every payment UNKNOWN and returns null, so b2e0079 is not
        // called.
        if (trn == null) {
            // 返回报文中没有<trn-b2e0007-rs>节点
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行未返回trn-b2e0007-rs节点", "SalaryQueryPayImpl_1",
                    "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return null;
        }
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // B001 is the success code at both the transaction level and the record level, compared
        // ignoring case.
        if (!"B001".equalsIgnoreCase(rspcod)) {//批次代收付明细查询(b2e0007)交易未成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("查询批次支付结果(b2e0007)异常", "SalaryQueryPayImpl_2",
                    "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            return null;
        }
        // Only the first b2e0007-rs record is read, and any further records are ignored.
        List list = trn.getChildren("b2e0007-rs");//批次代收付明细查询(b2e0007)交易响应
        if (null == list || 0 == list.size()) {
            // 返回报文中没有<b2e0007-rs>节点
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行未返回b2e0007-rs节点", "SalaryQueryPayImpl_3",
                    "ebg-aqap-banks-boc-net", new Object[0]), "", "");
            return null;
        }
        Element rs = (Element) list.get(0);//记录明细
        Element another_status = rs.getChild("status");
        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");
        // For example, a record with status B001 and obssid "X" marks all payments SUBMITED and
        // returns "X", so queryPay goes on to b2e0079. A record with B054 instead marks them
        // SUBMITED with the "bank processing" message and returns null.
        if ("B001".equalsIgnoreCase(another_rspcod)) {//交易成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
            obssid = rs.getChildTextTrim("obssid");
            //需要调用b2e0079
            return obssid;
        } else if ("B052".equalsIgnoreCase(another_rspcod)) {//交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "SalaryQueryPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
        } else if ("B054".equalsIgnoreCase(another_rspcod) || "B059".equalsIgnoreCase(another_rspcod)) {//超时
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                ResManager.loadKDString("银行处理中", "SalaryQueryPayImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
        } else {//其他
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("交易未确认,b2e0007返回结果", "SalaryQueryPayImpl_6", "ebg-aqap-banks-boc-net", new Object[0]),
                another_rspcod, another_rspmsg);
        }

        // Reached after B052, B054, B059 and any other record code, and none of these leads to
        // b2e0079.
        return null;
    }

    /**
     * Updates the PaymentInfo objects in place and returns nothing, and exceptions from sending or
     * parsing propagate out of queryPay.
     */
    private void getPayStateFromB2e0079(PaymentInfo[] paymentInfos, String obssid, String bizSeqId) {
        String b2e0079ReqMsg = pack_b2e0079(paymentInfos, obssid);
        String b2e0079RspMsg = sendAndRcv4Query(b2e0079ReqMsg, bizSeqId);
        parse_b2e0079(paymentInfos, b2e0079RspMsg);
    }

    /**
     * 打包getPayState请求
     */
    public String pack_b2e0079(PaymentInfo[] paymentInfos, String obssid) {
        String b2e0079ReqMsg;
        LoginAccess la = LoginAccessManager.searchLock();
            try {
                    String token = la.getToken();
                // step.报文头
                Element root = BocNetUtils.createRoot();
                Element head = JDomUtils.addChild(root, "head");
                JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));//中银e企付通道　唯一设备号，唯一用户号；
                JDomUtils.addChild(head, "trnid", Packer.getTrnid());
                JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
                JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
                JDomUtils.addChild(head, "trncod", "b2e0079");
                JDomUtils.addChild(head, "token", token);

                // step.报文体
                Element trans = JDomUtils.addChild(root, "trans");
                Element trn = JDomUtils.addChild(trans, "trn-b2e0079-rq");
                Element rq = JDomUtils.addChild(trn, "b2e0079-rq");
                // Here the lookup key is the obssid returned by b2e0007, and insid is left empty.
                JDomUtils.addChild(rq, "obssid", obssid);//我行跟踪编号(obssid, b2e0007-rs的obssid)
                JDomUtils.addChild(rq, "insid", "");// 商户企业编号(insid)
                // Asks for rows 1 to 500 in a single call, and this code makes no further call for
                // later rows.
                JDomUtils.addChild(rq, "begnum", "1");//开始(begnum)
                JDomUtils.addChild(rq, "recnum", "500");//返回条数(recnum)
                b2e0079ReqMsg = JDomUtils.root2String(root, RequestContextUtils.getCharset());
            } finally {
                try {
                    la.unavailableRelease();
                } catch (Exception ex) {}
            }
        return b2e0079ReqMsg;
    }

    /**
     * 应答报文分析，按照交易返回结果，设置相关非终态的内部状态码，以便后续轮询能处理返回的结果
     *
     * @param rspStr 响应信息
     */
    public void parse_b2e0079(PaymentInfo[] paymentInfos, String rspStr) {

        // 初始化报文应答
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0079-rs");
        // Unlike b2e0007 parsing, a missing trans or trn-b2e0079-rs element is not turned into an
        // UNKNOWN state; it throws NullPointerException.
        Element status = trn.getChild("status");
        //设置rspcod
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // Rows are applied for B001 and B500. Any other code throws, so the caller gets no
        // response, although the SUBMITED states from b2e0007 stay on the objects.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            if (needToParse(status)) {
                parseEachPay(trn, paymentInfos);
                return;
            }
            throw EBExceiptionUtil.serviceException(String
                .format(ResManager.loadKDString("代收代发业务明细查询(b2e0079)失败：%s", "SalaryQueryPayImpl_8", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }
        parseEachPay(trn, paymentInfos);
    }

    /**
     * 功能描述: <br>
     * 返回码为B500时仍解析返回的明细
     *
     * @param status
     */
    private boolean needToParse(Element status) {
        // Reads the code again from the status element, so the result depends only on that element
        // and not on what the caller has already read.
        String rspcod = status.getChildTextTrim("rspcod");
        if ("B500".equalsIgnoreCase(rspcod)) {
            return true;
        }
        return false;
    }

    /**
     * 功能描述: <br>
     * 解析每笔支付
     *
     * @Param: [trn, paymentInfos]
     * @Return: void
     */
    private void parseEachPay(Element trn, PaymentInfo[] paymentInfos) {
        List list = trn.getChildren("b2e0079-rs");
        // The shallow clone lets matched entries be set to null without changing the caller's
        // array, while its elements are the same objects, so states set on them reach the caller.
        PaymentInfo[] unmatched = paymentInfos.clone();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String toactn = rs.getChildTextTrim("toactn");// 收款账号（toactn）
            String pydamt = rs.getChildTextTrim("pydamt");// 交易金额
            // Receipt rows are matched to payments by the key "<payee account>_<amount>", compared
            // ignoring case. If two payments share both account and amount, each row goes to the
            // first such payment not yet matched by an earlier row. An amount whose text differs from
            // the bank's pydamt (for example "100.00" against "100.0") matches nothing, and that
            // payment keeps the SUBMITED state set from b2e0007.
            PaymentInfo info = selectPaymentInfo(unmatched, toactn + "_" + pydamt);
            // A row that matches no remaining payment is skipped.
            if (null != info) {// 表示本地有此收款账号、收款金额的交易
                Element another_status = rs.getChild("status");//status[2]
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");

                // 设置交易状态，便于前台界面显示
                if ("B001".equalsIgnoreCase(another_rspcod)) {//交易成功
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", another_rspcod, another_rspmsg);
                } else if ("B054".equalsIgnoreCase(another_rspcod) || "B059".equalsIgnoreCase(another_rspcod)
                    || "B002".equalsIgnoreCase(another_rspcod) || "B150".equalsIgnoreCase(another_rspcod)
                    || "B251".equalsIgnoreCase(another_rspcod)) {//超时、其他
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if ("B052".equalsIgnoreCase(another_rspcod) || "B030".equalsIgnoreCase(another_rspcod)) {//交易未确认
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "SalaryQueryPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {//交易失败
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "SalaryQueryPayImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }
    }

    /**
     * 根据收款帐号、收款金额，挑出对应的paymentInfo
     *
     * @param paymentInfos
     * @param key
     * @return
     */
    private PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String key) {
        // Scans from index 0 and skips entries already set to null, so a payment is never returned
        // twice in one parseEachPay pass.
        for (int i = 0; i < paymentInfos.length; i++) {
            if (paymentInfos[i] != null && key.equalsIgnoreCase(
                paymentInfos[i].getIncomeAccNo() + "_" + paymentInfos[i].getAmount())) {
                PaymentInfo info = paymentInfos[i];
                // Clears the slot in the passed array, which is parseEachPay's clone, so a later
                // row cannot select this payment again.
                paymentInfos[i] = null;
                return info;
            }
        }
        // Null when no remaining entry matches the key, and also for an empty array.
        return null;
    }

}
