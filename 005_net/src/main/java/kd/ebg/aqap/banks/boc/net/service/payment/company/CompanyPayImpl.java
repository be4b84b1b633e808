/*
 * Sends corporate payments to the bank as b2e0009 batches and reads the immediate reply. match
 * picks which PaymentInfos this class handles. pack writes one b2e0009-rq per payment and records
 * a batch sequence id on each PaymentInfo; it uses the same acquire-and-release LoginAccess
 * pattern as the query classes. parse sets each payment to SUBMITED, UNKNOWN or FAIL and never to
 * SUCCESS. defaultQueryClass names CompanyQueryPayImpl as the follow-up status query.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company;

import java.time.LocalDateTime;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    /**
     * Used only in parse, when Parser.parserB2eError reports an error reply.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(CompanyPayImpl.class);


    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "sam lee";
    }

    @Override
    public String getBizCode() {
        return "b2e0009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "CompanyPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The sub-business type is compared case-insensitively. For example, "PAY" with individual
        // false matches, while any payment with individual true does not.
        return (("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) && (!paymentInfo.getIndividual()));
    }

    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            // Packer.getHeader builds the root from the token and the trade code, which must match
            // the trn-b2e0009 element names below.
            Element root = Packer.getHeader(token, "b2e0009");

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0009-rq");
            // The transtype element is always written: "1" when isPaymetByAuthorized is on,
            // otherwise empty.
            if (BankBusinessConfig.isPaymetByAuthorized()) {
                JDomUtils.addChild(trn, "transtype", "1");
            } else {
                JDomUtils.addChild(trn, "transtype", "");
            }
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);

                Element rq = JDomUtils.addChild(trn, "b2e0009-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));

                if (BankBusinessConfig.isAddKDFlagToPay()) {
                    PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
                }

                // Stores the sequence id derived from bankDetailSeqID under BANK_BATCH_SEQ_ID.
                // parse uses the same getSeqIdFromInsid conversion on the returned insid to find
                // each payment again.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                        BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));

                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                JDomUtils.addChild(fractn, "actacn", info.getAccNo());
                JDomUtils.addChild(fractn, "actnam", info.getAccName());

                Element toactn = JDomUtils.addChild(rq, "toactn");

                // The toibkn choice works as follows. An inner pool transfer between the two
                // accounts uses the income CNAPS. Otherwise a same-bank payment uses the income
                // area code. Any other payment uses the income CNAPS. So the area code is sent
                // only for same-bank payments outside the pool.
                boolean flag = BankBusinessConfig.isInnerPoolTransfer(info.getAccNo(), info.getIncomeAccNo());
                if (flag)
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
                else if (info.getSameBank()) {
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeAreaCode());
                } else {
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
                }

                JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());
                JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
                // BigDecimal rounding mode 4 is half-up. For example, 1234.565 becomes "1234.57"
                // and 10 becomes "10.00".
                JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, 4).toString());
                JDomUtils.addChild(rq, "trncur", info.getCurrency());

                // getUrgent returns a Boolean that is unboxed here; true sends priolv 1 and false
                // sends 0.
                JDomUtils.addChild(rq, "priolv", info.getUrgent().booleanValue() ? "1" : "0");

                // The explanation is cut by PaymentUtil.substringChinese with a limit of 200 and
                // the request charset.
                JDomUtils.addChild(rq, "furinfo", PaymentUtil.substringChinese(
                        true, info.getExplanation(), 200, RequestContextUtils.getCharset()));

                // A booking time strictly after now sends its date; a missing or past booking time
                // sends today. Either way the format is yyyyMMdd.
                LocalDateTime now = LocalDateTime.now();
                if ((null != info.getBookingTime()) && (info.getBookingTime().isAfter(now))) {
                    JDomUtils.addChild(rq, "trfdate",
                            info.getBookingTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                } else
                    JDomUtils.addChild(rq, "trfdate", now.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                // comacn is always sent as an empty element.
                JDomUtils.addChild(rq, "comacn", "");
            }

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } finally {

            // Release failures are ignored so that they cannot mask the packed message or an
            // earlier exception.
            try {
                la.unavailableRelease();
            } catch (Exception exe) {

            }
        }
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        // The error check receives all payments. When it returns true, the list is returned
        // straight away with whatever states the check set, and the trans element is never read.
        boolean isError = Parser.parserB2eError(root, paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]));
        if (isError) {
            log.info("银行返回‘trn-b2eerror-rs’时,并返回1012错误码时,处理为‘交易失败’");
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0009-rs");

        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The overall code reaches checkTokenValid before the B001 test, so an invalid-token code
        // is seen even when the batch fails.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // A non-B001 overall code marks every payment in the request UNKNOWN with a note to
        // contact the bank, and per-row results are not read.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CompanyPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]),
                    rspcod, rspmsg);

            return new EBBankPayResponse(paymentInfos);
        }
        List list = trn.getChildren("b2e0009-rs");
        int size = list.size();
        // Rows are matched by insid, and unmatched rows are skipped. B001 gives SUBMITED. 1014
        // gives UNKNOWN; because it is tested before FailCode, it is never marked FAIL. Codes
        // FailCode reports as failures give FAIL. Anything else gives UNKNOWN with a note to
        // confirm with the bank.
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos,
                    BocNetUtils.getSeqIdFromInsid(insid));
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");

                if ("B001".equalsIgnoreCase(another_rspcod))
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                else if ("1014".equalsIgnoreCase(another_rspcod))
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                else if (FailCode.getInstance().isFail(another_rspcod))
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "CompanyPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]),
                            another_rspcod, another_rspmsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
