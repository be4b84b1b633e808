/*
 * Helpers for reading bank responses: turning a string of cents into a yuan amount, checking a
 * response code, and fetching required children of a JDOM XML element. Each check throws a service
 * exception built from localized message templates when it fails. Most checks fill in the bank
 * name and business name from EBContext.getContext(), so they need a context holding a bank
 * account. One checkRspCode overload takes the account and business name as arguments instead.
 */
package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.jdom.Element;
import org.springframework.util.StringUtils;

public class ParserUtils {
    /**
     * Divisor with scale 2 that turns cents into yuan in convertCentStr2Yuan.
     */
    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");

    public static final BigDecimal ZERO = new BigDecimal("0.00");

    /**
     * Null and exactly "" give null, but a blank string like "  " is trimmed to "" and makes new
     * BigDecimal throw NumberFormatException, as does any non-numeric text. The result has scale 2
     * and rounds away from zero: "12345" gives 123.45, "1" gives 0.01, and "12.5" gives 0.13.
     */
    public static BigDecimal convertCentStr2Yuan(String nouse){
        if (nouse == null) {
            return null;
        } else if (nouse.equals("")) {
            return null;
        }
        BigDecimal nouseAmount = new BigDecimal(nouse.trim())
                .divide(ONE_HUNDRED, 2, BigDecimal.ROUND_UP);
        return nouseAmount;
    }

    public static void checkRspCode(BankResponse rsp, String successCode) {
        // successCode must not be null. A null response code from the bank counts as failure,
        // because equals is called on successCode.
        if (!successCode.equals(rsp.getResponseCode())) {
            EBContext context = EBContext.getContext();
            String bankName = context.getBankAcnt().getBankName();
            String bizName = context.getBizName();
            // The message joins the account number and business name with no separator, then
            // appends the bank's response code and response message.
            String errorMsg = String.format(ResManager.loadKDString("%1$s账号%2$s", "ParserUtils_8", "ebg-aqap-common", new Object[0]), bankName,
                    context.getBankAcnt().getAccNo() + bizName)
                    + String.format(ResManager.loadKDString("失败 ,银行返回 :%s", "ParserUtils_9", "ebg-aqap-common", new Object[0]),
                    rsp.getResponseCode() + " " + rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
    }

    /**
     * Takes the account and business name from its arguments instead of EBContext, so it works
     * without a context account. Null or empty fields are written as blanks.
     */
    public static void checkRspCode(BankAcnt acnt, String bizName, BankResponse rsp, String successCode) {
        if (!successCode.equals(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("%1$s账号%2$s", "ParserUtils_8", "ebg-aqap-common", new Object[0]),
                    nullAsBlank(acnt.getBankName()), nullAsBlank(acnt.getAccNo()) + nullAsBlank(bizName))
                    + String.format(ResManager.loadKDString("业务操作失败 ,银行返回 :%s", "ParserUtils_10", "ebg-aqap-common", new Object[0]),
                    rsp.getResponseCode() + " " + rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
    }

    private static String nullAsBlank(String msg) {
        // Spring's StringUtils.isEmpty is true for null and "". Any other string, even whitespace,
        // is returned unchanged.
        return StringUtils.isEmpty(msg) ? "" : msg;
    }
    /**
     * @param parent 父节点
     * @param childName 子节点名
     * @return 子节点文本值, 不执行trim
     */
    public static String checkUnNullableElementUnTrim(Element parent, String childName) {
        // getChildText returns null when the child is missing, and it does not trim.
        // Whitespace-only text therefore passes the check and is returned as it is.
        String childValue = parent.getChildText(childName);
        if (StringUtils.isEmpty(childValue)) {
            EBContext context = EBContext.getContext();
            String bankName = context.getBankAcnt().getBankName();
            String bizName = context.getBizName();
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("%1$s返回报文格式错误,%2$s", "ParserUtils_11", "ebg-aqap-common", new Object[0]),
                            bankName + bizName, parent.getName())
                            + String.format(ResManager.loadKDString("中不含%s节点", "ParserUtils_12", "ebg-aqap-common", new Object[0]), childName));
        }
        return childValue;
    }

    /**
     * @param parent 父节点
     * @param childName 子节点名
     * @return 子节点文本值, 已执行trim
     */
    public static String checkUnNullableElement(Element parent, String childName) {
        // Trimmed text, so a child that holds only whitespace is rejected like a missing one.
        String childValue = parent.getChildTextTrim(childName);
        if (StringUtils.isEmpty(childValue)) {
            EBContext context = EBContext.getContext();
            String bankName = context.getBankAcnt().getBankName();
            String bizName = context.getBizName();
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("%1$s返回报文格式错误%2$s,", "ParserUtils_13", "ebg-aqap-common", new Object[0]),
                            bankName + bizName, parent.getName())
                            + String.format(ResManager.loadKDString("中不含%s节点", "ParserUtils_12", "ebg-aqap-common", new Object[0]), childName));
        }
        return childValue;
    }

    public static String getUnNullElementTextValue(Element parent, String childName, String tips) {
        String childValue = parent.getChildTextTrim(childName);
        // Checks only for null: a child that exists but is empty returns "" instead of throwing.
        // The tips text is shown next to the child name in the error.
        if (null == childValue) {
            EBContext context = EBContext.getContext();
            String bankName = context.getBankAcnt().getBankName();
            String bizName = context.getBizName();
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("%1$s返回报文格式错误,%2$s", "ParserUtils_11", "ebg-aqap-common", new Object[0]),
                            bankName + bizName, parent.getName())
                            + String.format(ResManager.loadKDString("中不含%1$s(%2$s)节点", "ParserUtils_14", "ebg-aqap-common", new Object[0]),
                            childName, tips));
        }
        return childValue;
    }

    public static Element getUnNullChildElement(Element parent, String childName) {
        // Checks only that the child element exists; its text and content are left to the caller.
        Element child = parent.getChild(childName);
        if (null == child) {
            EBContext context = EBContext.getContext();
            String bankName = context.getBankAcnt().getBankName();
            String bizName = context.getBizName();
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("%1$s返回报文格式错误,%2$s", "ParserUtils_11", "ebg-aqap-common", new Object[0]),
                            bankName + bizName, parent.getName())
                            + String.format(ResManager.loadKDString("中不含%s元素.", "ParserUtils_15", "ebg-aqap-common", new Object[0]), childName));
        }
        return child;
    }
}
