/*
 * Copies the response code and message from a bank reply's head element into a BankResponse, and
 * provides a two-decimal zero.
 */
package kd.ebg.aqap.banks.cbhb.dc.services;

import java.math.BigDecimal;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

/**
 * @Description   公共解析
 */
public class Parser {

    /**
     * Has scale 2, so BigDecimal.equals treats it as different from BigDecimal.ZERO. Use compareTo
     * for zero checks.
     */
    public final static BigDecimal ZERO = new BigDecimal("0.00");

    public static BankResponse parseHeader(Element root) {

        BankResponse rsp = new BankResponse();

        // The reply must contain a head element. getChildTextTrim returns null for an absent
        // child.
        Element head = root.getChild("head");

        String returnCode = head.getChildTextTrim("RespondCode");

        String returnMsg = head.getChildTextTrim("RespondInfo");

        rsp.setResponseCode(returnCode);

        rsp.setResponseMessage(returnMsg);

        return rsp;
    }




}
