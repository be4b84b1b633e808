/*
 * Queries the result of a batch collection (code 210210) by its deal number and maps each returned
 * record back onto a payment in the request. pack asks for a page sized to the batch, starting at
 * position 0. parse first lets BOCOM_DC_QueryPayParser process the reply, then checks the response
 * code itself. On "0000" it splits the flat record string into fixed-width records and matches
 * each one to a payment by serial number, account suffix and amount. Any other code, or zero
 * records, marks every payment UNKNOWN. Matched records then overwrite the state through
 * setPayStatus.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(IncomeQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "210210";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "IncomeQueryPayImpl_0",
                "ebg-aqap-banks-bocom-dc");
    }

    public String pack(BankPayRequest bankRequest) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        Element root = BOCOM_DC_Packer.packRoot(getBizCode());

        Element body = JDomUtils.addChild(root, "body");
        // The deal number is the first payment's batch seq id, the same value the collection
        // request sent.
        JDomUtils.addChild(body, "dealNo", paymentInfos[0].getBatchSeqId());
        // Page size equals the batch size, so one page can hold a record for every payment.
        JDomUtils.addChild(body, "pageSize", "" + paymentInfos.length);
        JDomUtils.addChild(body, "beginPos", "0");
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    public EBBankPayResponse parse(BankPayRequest bankRequest, String in) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        // Runs before the checks below, so any state set in the branches below replaces what this
        // parser set.
        BOCOM_DC_QueryPayParser.parseQueryPay(paymentInfos, in);
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(in, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // Any code other than "0000" leaves the result unconfirmed, so all payments become UNKNOWN
        // with the bank's code and message.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("同步支付结果失败 ", "IncomeQueryPayImpl_1",
                    "ebg-aqap-banks-bocom-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {

            Element body = ap.getChild("body");
            body.getChildTextTrim("dealNo");
            String serialRecord = body.getChildTextTrim("serialRecord");
            String fieldNum = body.getChildTextTrim("fieldNum");
            String recordNum = body.getChildTextTrim("recordNum");
            // Integer.parseInt throws if recordNum is missing or not numeric; fieldNum below has
            // the same rule.
            int length = Integer.parseInt(recordNum);
            // With no records the state cannot be confirmed, so all payments become UNKNOWN and
            // the method returns early.
            if (0 == length) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("同步支付结果失败 ：210210交易返回记录数为0条,无法确认当前交易状态",
                                "IncomeQueryPayImpl_2",
                                "ebg-aqap-banks-bocom-dc"), rsp.getResponseCode(),
                        rsp.getResponseMessage());
                return new EBBankPayResponse(bankRequest.getPaymentInfos());
            }
            int fieldNumInt = Integer.parseInt(fieldNum);
            // 每条记录占 fieldNum 个字段，以 | 分隔
            String[] splits = StringUtils.split(serialRecord, "|");
            // Record i starts at fieldNum * i. For example, with fieldNum 6 the second record (i =
            // 1) reads serial 6, status 7, account 8 and amount 10.
            for (int i = 0; i < length; i++) {
                String serNo = splits[fieldNumInt * i + 0];
                String payAcntNo = splits[fieldNumInt * i + 2];
                String payAmt = splits[fieldNumInt * i + 4];
                String status = splits[fieldNumInt * i + 1];
                // Records that match no payment are skipped, and those payments keep the state set
                // earlier.
                PaymentInfo paymentInfo = getPaymentInfo(paymentInfos, serNo, payAcntNo, payAmt);
                if (null != paymentInfo) {
                    setPayStatus(paymentInfo, status);
                }
            }
        }
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    /**
     * Status codes: 1 is FAIL, 2 is SUCCESS, 3 is UNKNOWN while the bank is still processing, and
     * 0 is SUBMITED while the bank has not yet processed it.
     */
    private void setPayStatus(PaymentInfo paymentInfo, String stat) {
        if ("1".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", "", "");
        } else if ("2".equalsIgnoreCase(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", "", "");
        } else if ("3".equalsIgnoreCase(stat)) {
            paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
            paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
            paymentInfo.setStatusMsg(ResManager.loadKDString("银行未决（处理中）",
                    "IncomeQueryPayImpl_3", "ebg-aqap-banks-bocom-dc"));
        } else if ("0".equalsIgnoreCase(stat)) {
            paymentInfo.setStatus(PaymentState.SUBMITED.getId());
            paymentInfo.setStatusName(PaymentState.SUBMITED.getEnName());
            paymentInfo.setStatusMsg(ResManager.loadKDString("银行待处理",
                    "IncomeQueryPayImpl_4", "ebg-aqap-banks-bocom-dc"));
        } else {
            paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
            paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
            paymentInfo.setStatusMsg(String.format(ResManager.loadKDString(
                    "查询:返回未知付款状态:%1$s",
                    "IncomeQueryPayImpl_6", "ebg-aqap-banks-bocom-dc"), stat));
            log.error("查询:返回未知付款状态:" + stat);
        }
    }

    /**
     * Returns the first payment that matches, or null. The serial number is compared ignoring
     * case, and the amount is compared as plain2 text against the returned string.
     */
    private PaymentInfo getPaymentInfo(PaymentInfo[] paymentInfos, String serNo, String payAcntNo,
                                       String payAmt) {
        for (int i = 0; i < paymentInfos.length; i++) {
            // endsWith accepts a returned account number that is only the trailing part of the
            // stored income account.
            if (paymentInfos[i].getBankSerialNo().equalsIgnoreCase(serNo)
                    && paymentInfos[i].getIncomeAccNo().endsWith(payAcntNo)
                    && BigDecimalHelper.plain2(paymentInfos[i].getAmount())
                    .equalsIgnoreCase(payAmt)) {
                return paymentInfos[i];
            }
        }
        return null;
    }
}
