/*
 * Builds the bank's single-payment request for transaction b2e0076 and turns its XML reply into
 * payment states on the request's PaymentInfo objects. pack takes the shared login lock to get a
 * session token, writes a head block and one b2e0076-rq body from the first payment, and releases
 * the lock in a finally block. parse checks the root for a bank-level error, records a rejected
 * token in the lock, and then maps the top-level code and each per-item code to SUCCESS, SUBMITED,
 * FAIL or UNKNOWN. Later status checks go through CreditCardQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.creditcard;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CreditCardPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests are posted to this servlet path, which is the same path the query class uses.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Because the batch size is 1, pack only ever reads paymentInfos.get(0).
        return 1;//公对信用卡支付交易（b2e0076），即仅发起单笔支付，无需传转账方式；同样，也只支持单笔查询，不支持批量查询。
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status queries for payments sent here are packed and parsed by CreditCardQueryPayImpl,
        // which uses transaction b2e0007.
        return CreditCardQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        // pack also writes this code into the request head as trncod.
        return "b2e0076";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("公对信用卡支付","CreditCardPayImpl_0",
             "ebg-aqap-banks-boc-net", new Object[0]);
    }

    //不参与自动匹配
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When the config flag is on, a KD flag id is derived from each payment's bank detail
        // sequence id before the request is built.
        if (BankBusinessConfig.isAddKDFlagToPay()){
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }

        // The lock is taken before the token is read, so the token belongs to a held session, and
        // the finally block gives the lock back even if building the XML throws.
        LoginAccess la = LoginAccessManager.searchLock();
        String token;
        try {
            token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", getBizCode());
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0076-rq");
            // Only the first payment is sent, since the batch size of 1 makes it the only entry.
            PaymentInfo info = paymentInfos.get(0);
            Element rq = JDomUtils.addChild(trn, "b2e0076-rq");
            JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
            // The sequence id taken from the detail seq id is stored as the bank batch sequence
            // id, so that parse can match a returned insid back to this payment.
            PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
            Element fractn = JDomUtils.addChild(rq, "fractn");
            JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
            JDomUtils.addChild(fractn, "actacn", info.getAccNo());// 企业的付款账号
            JDomUtils.addChild(fractn, "actnam", info.getAccName());
            Element toactn = JDomUtils.addChild(rq, "toactn");
            JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());
            JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
            JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
            JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());
            // The amount is rounded half up to two decimals. For example, 12.345 becomes "12.35"
            // and 100 becomes "100.00".
            JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            JDomUtils.addChild(rq, "trncur", info.getCurrency());
            JDomUtils.addChild(rq, "useinf", info.getExplanation());
            // The transfer date is today's date in basic ISO form, yyyyMMdd.
            JDomUtils.addChild(rq, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Exceptions from releasing the lock are ignored, so the caller sees the built
                // request or the original error.
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Parser checks the root for a bank-level error before the trans block is read.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0076-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);//接口返回token失效，将其记录在锁中
        // B001
        // 交互成功，需稍后再查询结果
        if (!"B001".equalsIgnoreCase(rspcod)){
            // Any top-level code other than B001 marks every payment UNKNOWN with an empty
            // message, so no payment is failed without a per-item result.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        List<Element> list = trn.getChildren("b2e0076-rs");//根据trn逐笔获取每笔的结果
        int size = list.size();
        //B586
        // 支付成功
        // B001
        // 交互成功，需稍后再查询结果
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            // Each result's insid is reduced to the same sequence id stored in pack and used to
            // find its payment. Results with no matching payment are skipped.
            String insid = rs.getChildTextTrim("insid");
            PaymentInfo existPayInfo =
                EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            if (null != existPayInfo) {
                // The per-item status under each b2e0076-rs decides that payment's state in this
                // call. B586 gives SUCCESS and B001 gives SUBMITED.
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                //判断第二级的状态码
                if ("B586".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.SUCCESS, "",
                        another_rspcod, another_rspmsg);
                } else if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.SUBMITED, "",
                        another_rspcod, another_rspmsg);
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    // 1014 is checked before FailCode, so it always ends as UNKNOWN even if
                    // FailCode lists it.
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.UNKNOWN, "",
                        another_rspcod, another_rspmsg);
                } else if(FailCode.getInstance().isFail(another_rspcod)){
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.FAIL, "",
                        another_rspcod, another_rspmsg);
                }else {
                    // Any code not matched above falls back to UNKNOWN, with a localized note
                    // asking the user to confirm the result with the bank.
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","CreditCardPayImpl_1",
                                    "ebg-aqap-banks-boc-net", new Object[0]),
                            another_rspcod, another_rspmsg);

                }
            }
        }
        // States are set in place on the request's PaymentInfo objects, and the same list is
        // returned.
        return new EBBankPayResponse(paymentInfos);
    }
}
