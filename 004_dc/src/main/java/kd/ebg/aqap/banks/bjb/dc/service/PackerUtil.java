/*
 * Builds the request strings for bank operations: detail queries, single payments, salary batches
 * and salary batch queries. Each pack method creates a BCCBEBankData root and adds an opReq head
 * from createRequestHead, which carries the operation name, a serial number and the current date.
 * It then fills a ReqParam child with the operation's fields and passes the root to joinRequest.
 * joinRequest serializes the tree in GB18030, optionally runs it through SignHelper.sign, and
 * returns an opName=...&reqData=... string. Payment and salary packing are signed; detail and
 * salary-query packing are not.
 */
package kd.ebg.aqap.banks.bjb.dc.service;

import com.google.common.base.Preconditions;

import java.time.LocalDate;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.sign.SignHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;

public class PackerUtil {
    /**
     * Use code that convertUseCn resolves through UseKeyWordService; convertUseCn rejects every
     * other value.
     */
    private static final String USER_CODE = "-1";

    /**
     * Every pack method nests its ReqParam under the returned opReq element. reqTime comes from
     * LocalDate.now(), so it carries the current date in the default time zone with no time of
     * day.
     */
    public static Element createRequestHead(String opName, String serialNo) {
        Element opReq = new Element("opReq");
        JDomUtils.addChild(opReq, "opName", opName);
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", BjbUtils.formatDate(LocalDate.now()));
        return opReq;
    }

    /**
     * Unsigned variant, used by the detail and salary-query packers.
     */
    public static String joinRequest(Element element, String opName) {
        return joinRequest(element, opName, false);
    }

    /**
     * The whole tree, root included, is serialized to a GB18030 string. When sign is true, the
     * output of SignHelper.sign replaces the plain XML as the reqData value.
     */
    public static String joinRequest(Element element, String opName, boolean sign) {
        String data = JDomUtils.root2String(element, "GB18030");
        if (sign) {
            data = SignHelper.sign(data);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("opName").append("=").append(opName).append("&")
                .append("reqData").append("=").append(data);
        return builder.toString();
    }

    /**
     * isHis picks between the historical detail operation, which sends a begin and end date, and
     * the current-day operation, which sends an empty dOcFlag instead. The same ternary choice
     * names the operation in the head and again in the form string, so the two must stay in step.
     */
    public static String packDetail(BankDetailRequest request, boolean isHis) {
        Element root = new Element("BCCBEBankData");
        // The serial number is freshly generated for each call and is not taken from the request.
        Element head = createRequestHead(isHis ? "CebankqueryHisDetailNoSerialOp" : "CebankQryCurDetailAddWLOp", Sequence.genSequence());
        Element param = JDomUtils.addChild(head, "ReqParam");
        JDomUtils.addChild(param, "accountNo", request.getAcnt().getAccNo());
        if (isHis) {
            JDomUtils.addChild(param, "beginDate", BjbUtils.formatDate(request.getStartDate()));
            JDomUtils.addChild(param, "endDate", (BjbUtils.formatDate(request.getEndDate())));
        } else { //否则是CebankQryCurDetailAddWLOp
            JDomUtils.addChild(param, "dOcFlag", "");
        }
        // Both amount bounds are fixed strings, not values taken from the request.
        JDomUtils.addChild(param, "minAmount", "0");
        JDomUtils.addChild(param, "maxAmount", "9999999999999999");
        // checkNum is added empty and only for the historical operation; it follows the amount
        // fields in the output.
        if (isHis) {
            JDomUtils.addChild(param, "checkNum", "");
        }
        JDomUtils.addChild(root, head);
        return joinRequest(root, isHis ? "CebankqueryHisDetailNoSerialOp" : "CebankQryCurDetailAddWLOp");
    }

    /**
     * Only the use code "-1" is accepted. It is looked up by the current customer ID, the use
     * text, a fixed interface name and the bank version, and the looked-up code is returned. Any
     * other code raises a service exception whose message includes that code.
     */
    public static String convertUseCn(PaymentInfo paymentInfo) {

        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();
        if (USER_CODE.equalsIgnoreCase(useCode)) {
            String customId = EBContext.getContext().getCustomID();
            String interfaceName = "CebankPayWithNewPrecontractOp";
            String bankVersion = "BJB_DC";
            useCode = UseKeyWordService.getUseByKey(customId, useCn, interfaceName, useCode, bankVersion);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%s","PackerUtil_3","ebg-aqap-banks-bjb-dc", new Object[0]),useCode));

        }
        return useCode;
    }

    /**
     * With the KD flag option on, PaymentUtil.setKdFlagIDByBankDetailSeqID is called on the
     * payment first. BizNoUtil.cont then joins the bank detail sequence ID with the explanation.
     * With the option off, the explanation is returned unchanged.
     */
    public static String getExplanationForSalary(PaymentInfo paymentInfo) {
        String explanation;
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            explanation = BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), paymentInfo.getExplanation());
        } else {
            explanation = paymentInfo.getExplanation();
        }
        return explanation;
    }

    /**
     * Packs a single payment from the first PaymentInfo only, even if the list holds more entries.
     * Its bank batch sequence ID becomes the head serial number. With appoint set, it adds
     * province, city, an empty bank number and four empty remarks, and payUse is the plain
     * explanation. The result is always signed.
     */
    public static String packPay(BankPayRequest request, String opName, boolean appoint) {
        List<PaymentInfo> paymentInfos;
        paymentInfos = request.getPaymentInfos();
        // A null or empty payment list makes checkState throw an IllegalStateException before any
        // element is built.
        Preconditions.checkState(paymentInfos != null && paymentInfos.size() > 0,
                ResManager.loadKDString("请求数据格式问题，未解析到付款信息","PackerUtil_1","ebg-aqap-banks-bjb-dc", new Object[0]));
        if (paymentInfos == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请求数据格式问题，未解析到付款信息","PackerUtil_1","ebg-aqap-banks-bjb-dc", new Object[0]));
        }
        if (paymentInfos.size() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请求数据格式问题，未解析到付款信息","PackerUtil_1","ebg-aqap-banks-bjb-dc", new Object[0]));
        }
        Element root = new Element("BCCBEBankData");
        Element head = createRequestHead(opName, paymentInfos.get(0).getBankBatchSeqId());
        Element param = JDomUtils.addChild(head, "ReqParam");
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JDomUtils.addChild(param, "payEnpName", paymentInfo.getAccName());
        JDomUtils.addChild(param, "payAcct", paymentInfo.getAccNo());
        JDomUtils.addChild(param, "recAcct", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(param, "recAcctName", paymentInfo.getIncomeAccName());
        if (appoint) {
            JDomUtils.addChild(param, "recProvince", paymentInfo.getIncomeProvince());//预约支付
            JDomUtils.addChild(param, "recCity", paymentInfo.getIncomeCity());//预约支付
        }
        JDomUtils.addChild(param, "recBankName", paymentInfo.getIncomeBankName());
        if (appoint) {
            JDomUtils.addChild(param, "recBankNo", "");//预约支付
        }
        JDomUtils.addChild(param, "amount", BjbUtils.bigDecimal2Str(paymentInfo.getAmount()));
        if (appoint) {
            JDomUtils.addChild(param, "payUse", (paymentInfo.getExplanation()));  //预约支付
        } else {
            // Outside appointed payments, payUse depends on two settings. With the KD flag option
            // on, it is the flagged explanation, plus a TS@ suffix when TransUp is TRUE in any
            // letter case. Example: explanation "rent" with TransUp "true" gives cont(seqId,
            // "rent") + "TS@". With the option off, individual payees get convertUseCn and all
            // others get the plain explanation.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                String use = getExplanationForSalary(paymentInfo);
                // 用来标识是否需要拼加urgent
                String TransUp = paymentInfo.getTransUp();
                if (!StringUtils.isEmpty(TransUp) && "TRUE".equalsIgnoreCase(TransUp)) {
                    use = use + "TS@";
                }
                JDomUtils.addChild(param, "payUse", use);
            } else {
                JDomUtils.addChild(param, "payUse", paymentInfo.is2Individual() ? convertUseCn(paymentInfo) : paymentInfo.getExplanation()); //非预约支付
            }
        }
        // remark always carries the raw explanation, even when payUse holds a flagged or converted
        // value.
        JDomUtils.addChild(param, "remark", paymentInfo.getExplanation());

        // transFlag and transmitType get the same value: 0 for a same-bank payee, 2 otherwise.
        JDomUtils.addChild(param, "transFlag", paymentInfo.is2SameBank() ? "0" : "2"); //0 实时  2 普通
        JDomUtils.addChild(param, "transmitType", paymentInfo.is2SameBank() ? "0" : "2"); // 0 实时 2 普通
        // recDepType is 1 for an individual payee and 0 otherwise.
        JDomUtils.addChild(param, "recDepType", paymentInfo.is2Individual() ? "1" : "0");
        JDomUtils.addChild(param, "isAgreeFlag", "1");//1 异地大额 2 代发  就统一传是 1 2报错
        if (appoint) {
            JDomUtils.addChild(param, "remark1", "");
            JDomUtils.addChild(param, "remark2", "");
            JDomUtils.addChild(param, "remark3", "");
            JDomUtils.addChild(param, "remark4", "");
        }

        JDomUtils.addChild(root, head);
        return joinRequest(root, opName, true);
    }


    /**
     * Packs a salary batch. totalNum is the list size, and each entry becomes one opRequest with
     * its own bank serial number, payee account, name and amount. The list is read at index 0 with
     * no check, so a null or empty list fails there.
     */
    public static String packSalary(BankPayRequest request, String opName) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = new Element("BCCBEBankData");
        Element head = createRequestHead(opName, paymentInfo.getBankBatchSeqId());
        Element param = JDomUtils.addChild(head, "ReqParam");

        //代理单位编码
        String paySalaryNo = BankBusinessConfig.getPaySalaryNo(paymentInfo.getAccNo());
        if (StringUtils.isBlank(paySalaryNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("'代理单位编码'不能为空，请到银企云平台的'账号管理'的附加属性中维护账号的'代理单位编码'","PackerUtil_2","ebg-aqap-banks-bjb-dc", new Object[0]));
        }
        JDomUtils.addChild(param, "paySalaryNo", paySalaryNo);//平台配置
        JDomUtils.addChild(param, "payDepAcc", paymentInfo.getAccNo());
        JDomUtils.addChild(param, "precontractTime", "");
        JDomUtils.addChild(param, "totalNum", String.valueOf(paymentInfos.size()));
        // totalAmt is taken from the first entry's getTotalAmount, not summed over the entries.
        JDomUtils.addChild(param, "totalAmt", BjbUtils.bigDecimal2Str(paymentInfo.getTotalAmount()));
        JDomUtils.addChild(param, "currencyType", "01"); //只能为01-人民币
        // The summary is the first entry's explanation, cut by BjbUtils.subStringByte with a limit
        // of 4.
        JDomUtils.addChild(param, "bankBookSummary", BjbUtils.subStringByte(paymentInfo.getExplanation(), 4));

        JDomUtils.addChild(param, "tranMode", "0");  // 0-正常，1-加急
        JDomUtils.addChild(param, "reqReserved1", "");
        JDomUtils.addChild(param, "reqReserved2", "");

        Element opReqSet = JDomUtils.addChild(param, "opReqSet");
        int len = paymentInfos.size();
        for (int i = 0; i < len; i++) {
            Element opRequest = JDomUtils.addChild(opReqSet, "opRequest");
            // Each entry is keyed by its own bank serial number, while the head uses the first
            // entry's batch sequence ID.
            JDomUtils.addChild(opRequest, "orderNo", paymentInfos.get(i).getBankSerialNo());
            JDomUtils.addChild(opRequest, "recPerAcc", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(opRequest, "recPerName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(opRequest, "certType", "");
            JDomUtils.addChild(opRequest, "certNum", "");
            JDomUtils.addChild(opRequest, "payAmt", BjbUtils.bigDecimal2Str(paymentInfos.get(i).getAmount()));
            JDomUtils.addChild(opRequest, "userRem", "");
            JDomUtils.addChild(opRequest, "reqReserved3", "");
            JDomUtils.addChild(opRequest, "reqReserved4", "");
        }

        JDomUtils.addChild(root, head);
        return joinRequest(root, opName, true);
    }


    /**
     * Queries a salary batch by sending only the first entry's package ID as batchSerialNo. The
     * head gets a newly generated serial number, and the request is not signed.
     */
    public static String packSalaryQuery(BankPayRequest request, String opName) {
        Element root = new Element("BCCBEBankData");
        Element head = createRequestHead(opName, Sequence.genSequence());
        Element param = JDomUtils.addChild(head, "ReqParam");

        JDomUtils.addChild(param, "batchSerialNo", request.getPaymentInfos().get(0).getPackageId());

        JDomUtils.addChild(root, head);
        return joinRequest(root, opName);
    }



}
