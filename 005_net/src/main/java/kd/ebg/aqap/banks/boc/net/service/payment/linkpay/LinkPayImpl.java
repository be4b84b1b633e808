/*
 * Builds and reads the bank's linked-payment request, in which a payment goes out from a
 * sub-account while a parent account is also named in the message. A configuration switch picks
 * one of two formats: b2e0017 packs up to 100 payments per message, while b2e0020 packs a single
 * payment. pack holds a login lock for the token and releases it once the XML is built. parse
 * reads the bank's reply and writes a state back into each PaymentInfo of the same request.
 * Results are then followed up by LinkQueryPayImpl, the default query class.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.linkpay;

import java.math.BigDecimal;
import java.util.Date;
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
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LinkPayImpl extends AbstractPayImpl implements IPay, INativeLinkPayable {

    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(LinkQueryPayImpl.class);

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Payment and query both post to this servlet path on the bank's front end.
        connectionFactory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // The batch size matches the format pack will choose: 100 lets b2e0017 carry several
        // records, and 1 fits b2e0020, which reads only the first payment.
        if (BankBusinessConfig.isB2e0017LinkpayType()) {
            return 100;
        }
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return LinkQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return "b2e0020 & b2e0017";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付 - trn-b2e0020-rq ,新用户使用-b2e0017接口", "LinkPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Rejects every payment info.
        return false;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Reads the same switch as getBatchSize and parse, so request format, batch size and
        // expected reply node all agree.
        if (BankBusinessConfig.isB2e0017LinkpayType()) {
            return packb2e0017Xml(paymentInfos);
        }
        return packb2e0020Xml(paymentInfos);
    }

    /**
     * 打包b2e0020的报文
     *
     * @param paymentInfos 当前带付款信息
     * @return 打包后的报文
     * @throws EBServiceException 异常
     */
    private String packb2e0020Xml(List<PaymentInfo> paymentInfos) throws EBServiceException {

        // Only the first payment is packed; getBatchSize returns 1 in this mode, so a request
        // normally holds just this one.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }
        // The lock supplies the login token for the head. It is released in the finally block, and
        // any error from that release is ignored, so a failure while building the XML still frees
        // the lock.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            //令牌 必填无默认
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();

            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));//终端ID 必填
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());//交易序列号 必填
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));//企业客户号 必填
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));//企业操作员号 必填 操作员号
            JDomUtils.addChild(head, "trncod", "b2e0020");//交易代码 必填 【RQ请求】b2e0020
            JDomUtils.addChild(head, "token", token);//登录令牌 必填

            Element trans = JDomUtils.addChild(root, "trans");
            Element action = JDomUtils.addChild(trans, "trn-b2e0020-rq");
            Element record = JDomUtils.addChild(action, "b2e0020-rq");

            JDomUtils.addChild(record, "insid", BocNetUtils.getBankDetailSeqId(paymentInfo));//交易流水号 必填
            // Stores a batch sequence value, taken from the insid seq id, on every payment in the
            // list as a reserved system field.
            BocNetUtils.batchSetReservedSysField(paymentInfos, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(paymentInfo.getBankDetailSeqId()));

            String grpidt = RequestContextUtils.getBankParameterValue("grpidt");
            JDomUtils.addChild(record, "grpidt", grpidt);//集团名称或简写 必填
            //通过账户服务查询母账户和子账户信息
            BankAcntService acntService = BankAcntService.getInstance();
            // The parent account is looked up by the third account number. A missing area code is
            // only logged; the empty value is still written into fribkn, so the bank decides
            // whether to reject it.
            BankAcnt parentAcc = acntService.selectByCustomIDAndAccNo(paymentInfo.getThirdAccNo(), paymentInfo.getCustomID());
            if (StringUtils.isEmpty(parentAcc.getAreaCode())) {
                logger.info("中行联动支付功能需要在银企平台中维护母账号(" + paymentInfo.getThirdAccNo() + ")的对应5位地区码。");
            }
            /** 收款人信息 （母账户） */
            Element fractn = JDomUtils.addChild(record, "fractn");
            JDomUtils.addChild(fractn, "fribkn", parentAcc.getAreaCode());//收款人开户行的地域代码 必填
            JDomUtils.addChild(fractn, "actacn", parentAcc.getAccNo());//收款人账号 必填
            JDomUtils.addChild(fractn, "actnam", parentAcc.getAccName());//收款人户名 必填

            /** 付款人信息（子账户）     */
            Element mdactn = JDomUtils.addChild(record, "mdactn");
            BankAcnt payerAcc = acntService.selectByCustomIDAndAccNo(paymentInfo.getAccNo(), paymentInfo.getCustomID());
            // The log fires only when both sources lack an area code; otherwise the next branch
            // prefers the account service's code and falls back to the payment's own.
            if (StringUtils.isEmpty(payerAcc.getAreaCode()) && StringUtils.isEmpty(paymentInfo.getAreaCode())) {
                logger.info("中行联动支付功能需要在银企平台中维护子账号(" + paymentInfo.getAccNo() + ")的5位地区码。");
            }
            if (!StringUtils.isEmpty(payerAcc.getAreaCode())) {
                JDomUtils.addChild(mdactn, "mdibkn", payerAcc.getAreaCode());//付款人开户行的地域代码 必填
            } else {
                JDomUtils.addChild(mdactn, "mdibkn", paymentInfo.getAreaCode());//付款人开户行的地域代码 必填
            }
            JDomUtils.addChild(mdactn, "actacn", payerAcc.getAccNo());//付款人账号 必填
            JDomUtils.addChild(mdactn, "actnam", payerAcc.getAccName());//付款人户名 必填

            /** 收款人信息（供应商银行账号）     */
            Element toactn = JDomUtils.addChild(record, "toactn");
            // Same-bank transfers send the payee's area code, and cross-bank transfers send the
            // payee bank's CNAPS number in the same toibkn field.
            if (paymentInfo.is2SameBank()) {
                JDomUtils.addChild(toactn, "toibkn", paymentInfo.getIncomeAreaCode());//收款人开户行的地域代码 必填
            } else {
                JDomUtils.addChild(toactn, "toibkn", paymentInfo.getIncomeCnaps());//跨行时使用收款行联行号
            }
            JDomUtils.addChild(toactn, "actacn", paymentInfo.getIncomeAccNo());//收款人账号 必填
            JDomUtils.addChild(toactn, "toname", paymentInfo.getIncomeAccName());//收款人户名 必填
            JDomUtils.addChild(toactn, "toaddr", paymentInfo.getIncomeCity());//收款人开户行地址 必填
            JDomUtils.addChild(toactn, "tobknm", paymentInfo.getIncomeBankName());//收款人开户行名称 选填
            // Rounds half-up to two decimals as the bank requires, e.g. 12.345 becomes 12.35 and
            // 100 becomes 100.00.
            BigDecimal amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
            JDomUtils.addChild(record, "trnamt", amount.toString().trim());//转账金额 必填 最多两位小数
            JDomUtils.addChild(record, "trncur", paymentInfo.getCurrency());//币种 必填
            // Urgent payments are sent with priority 1, all others with 0.
            JDomUtils.addChild(record, "priolv", paymentInfo.is2Urgent() ? "1" : "0");//优先级 选填
            JDomUtils.addChild(record, "furinfo", paymentInfo.getExplanation());//用途 选填 交易摘要/用途
            // The transfer date is always today, whatever date the payment carries.
            JDomUtils.addChild(record, "trfdate", DateUtil.formatDate(new Date()));//转账日期 必填
            JDomUtils.addChild(record, "comacn", "");//手续费账号 选填

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * 打包b2e0017的报文
     *
     * @param paymentInfos 当前带付款信息
     * @return 打包后的报文
     * @throws EBServiceException 异常
     */
    private String packb2e0017Xml(List<PaymentInfo> paymentInfos) throws EBServiceException {
        // The lock is taken before the try block, so if the KD flag step below throws, the finally
        // block does not run and the lock is not released.
        LoginAccess la = LoginAccessManager.searchLock();
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // Unlike b2e0020, the KD flag is set on the whole list, because every payment becomes
            // a record.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }
        try {
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0017");
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            Element action = JDomUtils.addChild(trans, "trn-b2e0017-rq");
            // 添加ceitinfo节点
            JDomUtils.addChild(action, "ceitinfo");

            /** 下面是 主循环 */
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element record = JDomUtils.addChild(action, "b2e0017-rq");
                JDomUtils.addChild(record, "insid", BocNetUtils.getBankDetailSeqId(info));
                //设置批量支付对应的银行流水
                BocNetUtils.batchSetReservedSysField(paymentInfos, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqId()));

                String grpidt = RequestContextUtils.getBankParameterValue("grpidt");
                JDomUtils.addChild(record, "grpidt", grpidt);

                //通过账户服务查询母账户和子账户信息
                BankAcntService acntService = BankAcntService.getInstance();
                BankAcnt parentAcc = acntService.selectByCustomIDAndAccNo(info.getThirdAccNo(), info.getCustomID());
                if (StringUtils.isEmpty(parentAcc.getAreaCode())) {
                    logger.info("中行联动支付功能需要在银企平台中维护母账号(" + info.getThirdAccNo() + ")的对应5位地区码。");
                }

                /** 收款人信息 （母账户） */
                Element fractn = JDomUtils.addChild(record, "fractn");
                // Unlike b2e0020, this format sends no actnam for the parent or payer accounts and
                // no tobknm for the payee.
                JDomUtils.addChild(fractn, "fribkn", parentAcc.getAreaCode());//收款人开户行的地域代码 必填
                JDomUtils.addChild(fractn, "actacn", parentAcc.getAccNo());//收款人账号 必填

                /** 付款人信息（子账户）     */
                Element mdactn = JDomUtils.addChild(record, "mdactn");
                BankAcnt payerAcc = acntService.selectByCustomIDAndAccNo(info.getAccNo(), info.getCustomID());
                if (StringUtils.isEmpty(payerAcc.getAreaCode()) && StringUtils.isEmpty(info.getAreaCode())) {
                    logger.info("中行联动支付功能需要在银企平台中维护子账号(" + info.getAccNo() + ")的5位地区码。");
                }
                if (!StringUtils.isEmpty(payerAcc.getAreaCode())) {
                    JDomUtils.addChild(mdactn, "mdibkn", payerAcc.getAreaCode());//付款人开户行的地域代码 必填
                } else {
                    // Falls back to the payment's own area code when the account service has none.
                    JDomUtils.addChild(mdactn, "mdibkn", info.getAreaCode());
                }
                JDomUtils.addChild(mdactn, "actacn", payerAcc.getAccNo());//付款人账号 必填

                /** 收款人信息（供应商银行账号）     */
                Element toactn = JDomUtils.addChild(record, "toactn");
                if (info.is2SameBank()) {
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeAreaCode());//收款人开户行的地域代码 必填
                } else {
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());//跨行时使用收款行联行号
                }
                JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());//收款人账号 必填
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());//收款人户名 必填
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeCity());//收款人开户行地址 必填
                // Same half-up rounding to two decimals as b2e0020, e.g. 0.005 becomes 0.01.
                BigDecimal amount = info.getAmount().setScale(2,BigDecimal.ROUND_HALF_UP);

                JDomUtils.addChild(record, "trnamt", amount.toString().trim());//转账金额 必填 最多两位小数
                JDomUtils.addChild(record, "trncur", info.getCurrency());//币种 必填
                JDomUtils.addChild(record, "priolv", info.is2Urgent() ? "1" : "0");//优先级 选填
                // This format also sends a customer priority and a useinf purpose field, filled
                // from the same urgency flag and explanation as priolv and furinfo.
                JDomUtils.addChild(record, "cuspriolv", info.is2Urgent() ? "1" : "0");//客户优先级 选填
                JDomUtils.addChild(record, "useinf", info.getExplanation());//用途信息
                JDomUtils.addChild(record, "furinfo", info.getExplanation());//用途 选填 交易摘要/用途
                JDomUtils.addChild(record, "trfdate", DateUtil.formatDate(new Date()));//转账日期 必填
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the name of the per-payment reply node differs between the formats; both replies
        // are read by parsePay.
        if (BankBusinessConfig.isB2e0017LinkpayType()) {
            parsePay(paymentInfos, responseStr, "b2e0017-rs");
        } else {
            parsePay(paymentInfos, responseStr, "b2e0020-rs");
        }
        // parsePay changes states on the PaymentInfo objects of the request, and the response
        // wraps that same list.
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * 解析支付报文
     *
     * @param paymentInfos 当前请求信息
     * @param rspStr       报文
     * @param transresp    明细记录节点名
     * @throws EBServiceException 异常
     */
    private void parsePay(List<PaymentInfo> paymentInfos, String rspStr, String transresp) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // When the shared B2E error check reports an error, nothing further is parsed here.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return;
        }
        Element trans = root.getChild("trans");
        // The first child of trans is taken as the action node, whatever its name.
        Element action = (Element) trans.getChildren().get(0);

        Element status = action.getChild("status");
        String rspCode = status.getChildTextTrim("rspcod");
        String rspMsg = status.getChildTextTrim("rspmsg");
        //检查返回码， 确定token状态
        LoginAccessManager.searchLock().checkTokenValid(rspCode);
        // 1011 at the overall level fails every payment in the request.
        if ("1011".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspCode, rspMsg);
            return;
        }
        //未确定，转人工处理
        if (!"B001".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspCode, rspMsg);
            return;
        }
        // If no records come back, each payment keeps the state it had before.
        List<Element> records = action.getChildren(transresp);
        if (records != null && records.size() > 0) {
            // Reply record i is applied to payment i, so the reply must keep the request's order.
            // A payment beyond the last record keeps its prior state.
            for (int i = 0; i < records.size(); i++) {
                Element record = records.get(i);
                status = record.getChild("status");
                rspCode = status.getChildTextTrim("rspcod");
                rspMsg = status.getChildTextTrim("rspmsg");
                // Per record: B001 means submitted and 1014 means unknown. Codes that FailCode
                // lists as failures fail the payment, and any other code leaves it UNKNOWN with a
                // note to confirm the result with the bank.
                if ("B001".equalsIgnoreCase(rspCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.SUBMITED, "", rspCode, rspMsg);
                } else if ("1014".equalsIgnoreCase(rspCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN, "", rspCode, rspMsg);
                } else if (FailCode.getInstance().isFail(rspCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.FAIL, "", rspCode, rspMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos.get(i), PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "LinkPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]), rspCode, rspMsg);
                }
            }
        }
    }
}
