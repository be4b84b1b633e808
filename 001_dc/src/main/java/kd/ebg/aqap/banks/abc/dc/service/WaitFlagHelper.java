/*
 * Reads the WaitFlag field from a bank response's Corp element and records it on a PaymentInfo as
 * its Boolean toGround property. The other helpers read, set and reset that same property. A flag
 * that fails the checks leaves the property untouched, so it can only be raised here.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class WaitFlagHelper {

    public static final String WAIT_FLAG = "abc_wait_flag=true;";

    public static void parseWaitFlag(Element root, PaymentInfo paymentInfo) {
        Element corp = root.getChild("Corp");
        String WaitFlag = ParserUtils.getUnNullElementTextValue(corp, "WaitFlag", "<WaitFlag>");
        final String transCode = JDomUtils.getChildText(root, "CCTransCode");
        // With the "front_abc_eb" front and transaction code CFRT02, WaitFlag "1" counts only when
        // RespCode is also "0001". In every other case WaitFlag "1" alone sets the flag.
        if ("front_abc_eb".equalsIgnoreCase(BankBusinessConfig.getABC_DC_Front())
                && "CFRT02".equalsIgnoreCase(transCode)) {
            final String respCode = ParserUtils.getUnNullElementTextValue(root, "RespCode", "<RespCode>");
            if ("0001".equalsIgnoreCase(respCode) && "1".equalsIgnoreCase(WaitFlag)) {
                setWaitFlag(paymentInfo);
            }
        } else {
            if ("1".equalsIgnoreCase(WaitFlag)) {
                setWaitFlag(paymentInfo);
            }
        }
    }

    public static boolean isWaitFlag(PaymentInfo paymentInfo) {
        Boolean infoToGround = paymentInfo.getToGround();
        // An unset (null) toGround reads as false, so a payment never passed to setWaitFlag or
        // clearWaitFlag is not waiting.
        return infoToGround == null ? false : infoToGround.booleanValue();
    }

    public static void setWaitFlag(PaymentInfo paymentInfo) {
        paymentInfo.setToGround(Boolean.TRUE);
    }

    public static void clearWaitFlag(PaymentInfo paymentInfo) {
        paymentInfo.setToGround(Boolean.FALSE);
    }
}
