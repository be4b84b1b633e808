/*
 * Sends batches of up to 500 payments to fixed payee accounts over the bank's b2e0010 transaction
 * and maps the reply to payment states. pack holds the shared login lock for its token, writes a
 * transtype flag taken from config, and adds one b2e0010-rq per payment, looking up each payee id
 * from the configured payer and payee account pair. parse stops early when Parser reports an
 * error. Otherwise it marks the whole batch FAIL on top-level code 1011, or UNKNOWN on any other
 * code except B001. After B001 it sets each matched payment's state from its own status. Queries
 * go through DirectCompanyQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.direct.company;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.BizResponse;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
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

public class DirectCompanyPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Up to 500 payments go into one request, each as its own b2e0010-rq element.
        return 500;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return DirectCompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "b2e0010";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("公对公定向账户支付","DirectCompanyPayImpl_0",
            "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The lock is taken before the try, and the finally block below releases it whether or not
        // the XML is built.
        LoginAccess la = LoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        if (BankBusinessConfig.isAddKDFlagToPay()){
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }
        try {
            String token = la.getToken();
            // Unlike the credit-card request, the head here is built by BocNetUtils from the token
            // and the business code.
            Element root = BocNetUtils.createRootWithHead(token,getBizCode());
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0010-rq");
            // transtype is "1" when config says payments go through authorization, and is sent
            // empty otherwise.
            if(BankBusinessConfig.isPaymetByAuthorized()){
                JDomUtils.addChild(trn, "transtype", "1");
            }else{
                JDomUtils.addChild(trn, "transtype", "");
            }
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0010-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                // Stores the sequence id derived from the detail seq id, so that parse can match
                // each returned insid to this payment.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                JDomUtils.addChild(fractn, "actacn", info.getAccNo());// 企业的付款账号
                JDomUtils.addChild(fractn, "actnam", info.getAccName());
                // The payee id comes from the direction-account config for this payer and payee
                // pair. Its rspCode field carries the value sent as payeeid.
                BizResponse directionConfig = BankBusinessConfig.getDirectionAcntConfig(info.getAccNo(), info.getIncomeAccNo());
                String payeeid = directionConfig.getRspCode();
                JDomUtils.addChild(rq, "payeeid", payeeid);
                // The amount is rounded half up to two places. For example, 0.5 becomes "0.50" and
                // 7.005 becomes "7.01".
                JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                JDomUtils.addChild(rq, "trncur", info.getCurrency());
                // Urgent payments are sent with priority 1 and all others with 0.
                JDomUtils.addChild(rq, "priolv", info.getUrgent()?"1":"0");
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());
                JDomUtils.addChild(rq, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
                JDomUtils.addChild(rq, "comacn", "");//暂传空
            }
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
        // When Parser reports an error, the payments are returned without the trans block being
        // read.
        boolean isError = Parser.parserB2eError(root,paymentInfos);
        if(isError){
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0010-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);//接口返回token失效，将其记录在锁中

        // Top-level code 1011 fails the whole batch. It is checked before the B001 test, so it is
        // never reported as UNKNOWN.
        if("1011".equalsIgnoreCase(rspcod)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // B001
        // 交易成功，需稍后再查询结果
        if(!"B001".equalsIgnoreCase(rspcod)){
            // Any other code except B001 leaves every payment in the batch UNKNOWN with an empty
            // message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        List<Element> list = trn.getChildren("b2e0010-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = list.get(i);
            String insid = rs.getChildTextTrim("insid");
            // Results whose insid maps to no payment in this batch are ignored, and payments with
            // no result are not changed by this method.
            PaymentInfo existPayInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            if (null != existPayInfo) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                //判断第二级的状态码
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    // B001 means the bank accepted the payment, so it becomes SUBMITED and waits
                    // for a query. Codes in FailCode give FAIL, and every other code gives UNKNOWN
                    // with an empty message.
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.SUBMITED, "",
                        another_rspcod, another_rspmsg);
                } else if(FailCode.getInstance().isFail(another_rspcod)){
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.FAIL, "",
                        another_rspcod, another_rspmsg);
                }else {
                    EBGBusinessUtils.setPaymentState(existPayInfo, PaymentState.UNKNOWN, "",
                            another_rspcod, another_rspmsg);
                }
            }
        }
        // States are set in place, and the same list is returned.
        return new EBBankPayResponse(paymentInfos);
    }
}
