/*
 * Turns the host's reply header and query body into exceptions or payment states. Each parser
 * reads hostReturnCode from an opRep element and sorts it three ways with whole-string regex
 * matches: all nines, all zeros, or anything else. parserRep is the strict variant. It throws
 * unless the reply carries the serial number PackerHelper holds for the current thread and the
 * code is all zeros. The two other parsers do not throw on a non-zero code; instead they stamp the
 * whole payment list with one state through EBGBusinessUtils. Two small helpers index payments by
 * bank detail sequence id and map text status words to PaymentState.
 */
package kd.ebg.aqap.banks.sdcs.dc.services;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ParserHelper {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParserHelper.class);

    /**
     * Requires the serialNo and hostReturnCode children, because a missing one yields null and the
     * equals call or the regex match then fails. The msg argument prefixes every exception text.
     * Example: returnCode "999" is reported as a timeout and "0000" returns normally. "E01" or an
     * empty string throws with the code and host message joined by a space, because neither
     * pattern matches zero characters.
     */
    public static void parserRep(String msg, Element opRep) {
        String serialNo = opRep.getChildTextTrim("serialNo");
        String returnCode = opRep.getChildTextTrim("hostReturnCode");
        String errMsg = opRep.getChildTextTrim("hostErrorMessage");
        if (!serialNo.equals(PackerHelper.getThreadSeq())) {
            logger.info("请求序列号与返回报文序列号不符" + PackerHelper.getThreadSeq() + ":" + serialNo);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s请求序列号与返回报文序列号不符", "ParserHelper_7", "ebg-aqap-banks-sdcs-dc", new Object[0]), msg));
        } else {
            if (Pattern.matches("9+", returnCode)) {
                logger.info("请求超时" + returnCode);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s请求超时%2$s", "ParserHelper_8", "ebg-aqap-banks-sdcs-dc", new Object[0]), msg, StringUtils.catWithSpace(new String[]{returnCode, errMsg})));
            } else if (!Pattern.matches("0+", returnCode)) {
                logger.info("请求超时" + returnCode);
                throw EBExceiptionUtil.serviceException(msg + StringUtils.catWithSpace(new String[]{returnCode, errMsg}));
            }
        }
    }

    /**
     * Sets one state for all given payments from a raw response string. An all-zero code maps to
     * SUBMITED rather than SUCCESS, so acceptance by the host is not treated as completion. The
     * all-nine code and every other code both map to UNKNOWN with the same message.
     */
    public static void parserPayResult(List<PaymentInfo> paymentInfos, String responseStr) {
        // the XML starts after a fixed 56-character header
        Element root = JDomUtils.string2Root(responseStr.substring(56), EBContext.getContext().getCharsetName());
        Element opRep = root.getChild("opRep");
        opRep.getChildTextTrim("serialNo");
        String returnCode = opRep.getChildTextTrim("hostReturnCode");
        String errMsg = opRep.getChildTextTrim("hostErrorMessage");
        if (Pattern.matches("9+", returnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "ParserHelper_2", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
        } else if (Pattern.matches("0+", returnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "ParserHelper_3", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "ParserHelper_2", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
        }

    }

    /**
     * Unlike the pay parser, an all-zero code here leads into RepParam, whose state child decides
     * the result: "1" success, "2" failure, "3" still processing. For success and failure the
     * stored code and message come from RepParam's state and errorMessage rather than from the
     * host header. A code that is neither all zeros nor all nines gets a different UNKNOWN message
     * than the all-nine case.
     */
    public static void parserQueryResult(List<PaymentInfo> paymentInfo, Element opRep) {
        opRep.getChildTextTrim("serialNo");
        String returnCode = opRep.getChildTextTrim("hostReturnCode");
        String errMsg = opRep.getChildTextTrim("hostErrorMessage");
        if (Pattern.matches("9+", returnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "ParserHelper_2", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
        } else if (Pattern.matches("0+", returnCode)) {
            Element repParam = opRep.getChild("RepParam");
            String state = repParam.getChildTextTrim("state");
            String errorMessage = repParam.getChildTextTrim("errorMessage");
            if ("1".equals(state)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "ParserHelper_4", "ebg-aqap-banks-sdcs-dc", new Object[0]), state, errorMessage);
            } else if ("2".equals(state)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "ParserHelper_5", "ebg-aqap-banks-sdcs-dc", new Object[0]), state, errorMessage);
            } else if ("3".equals(state)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "ParserHelper_3", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知", "ParserHelper_6", "ebg-aqap-banks-sdcs-dc", new Object[0]), returnCode, errMsg);
        }

    }

    /**
     * Collectors.toMap throws IllegalStateException if two payments share a bank detail sequence
     * id.
     */
    public static Map<String, PaymentInfo> getPaymentInfoMap(List<PaymentInfo> paymentInfos) {
        return paymentInfos.stream().collect(Collectors.toMap(PaymentInfo::getBankDetailSeqId, (paymentInfo) -> {
            return paymentInfo;
        }));
    }

    /**
     * Calling equals on the literals means a null state simply falls through to UNKNOWN, as does
     * any word other than COMPLETE or FAIL.
     */
    public static PaymentState getState(String state) {
        return "COMPLETE".equals(state) ? PaymentState.SUCCESS : ("FAIL".equals(state) ? PaymentState.FAIL : PaymentState.UNKNOWN);
    }
}
