package kd.ebg.aqap.banks.ceb.dc.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Parts of the bank's Transaction messages shared by the services: the SystemHead with the
 * customer and operator, the TransHead with trade code, batch id and send time, and the ids.
 */
public class BankUtils {

    /**
     * Whether the account is configured as a physical cash-pool account (account type "cashpool").
     */
    public static boolean isCashPoolAcnt(String accNo) {
        // The account type is compared ignoring case; an account without a configured type is not
        // a cash-pool account.
        return "cashpool".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * A new batch id, 16 digits.
     */
    public static String createBatchID() {
        return Sequence.genSequence();
    }

    /**
     * The id of record index within a batch: the batch id followed by the index, e.g. batch
     * "1234" and 0 give "12340".
     */
    public static String createClientPatchID(String batchID, int index) {
        return batchID + index;
    }

    /**
     * The send time as yyyyMMddHHmmss.
     */
    public static String createClientTime() {
        // Uses a 24-hour clock in the JVM's default time zone, e.g. 14:05:09 on 5 March 2024 gives
        // "20240305140509".
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    /**
     * Adds the SystemHead to root; CifNo and the operator come from the bank login parameters.
     */
    public static Element createSystemHead(Element root) {
        Element systemHead = JDomUtils.addChild(root, "SystemHead");
        // Elements without a value are still added with empty text, so each head carries the full
        // set of elements.
        JDomUtils.addChild(systemHead, "Language", "zh_CN");
        JDomUtils.addChild(systemHead, "Encodeing", "");
        JDomUtils.addChild(systemHead, "Version", "");
        JDomUtils.addChild(systemHead, "ServiceName", "");
        JDomUtils.addChild(systemHead, "CifNo", RequestContextUtils.getBankParameterValue("CifNo"));
        // The UserID element carries the OperatorID login value, not the UserID one.
        JDomUtils.addChild(systemHead, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(systemHead, "SyMacFlag", "");
        JDomUtils.addChild(systemHead, "MAC", "");
        JDomUtils.addChild(systemHead, "SyPinFlag", "");
        JDomUtils.addChild(systemHead, "PinSeed", "");
        JDomUtils.addChild(systemHead, "LicenseId", "");
        JDomUtils.addChild(systemHead, "Flag", "");
        JDomUtils.addChild(systemHead, "Note", "");
        return systemHead;
    }

    /**
     * A TransHead for the trade code and batch id, stamped with the current date and time; the
     * caller adds it to the message.
     */
    public static Element createTransHead(String transCode, String batchID) {
        // The head is not attached to any document; the caller places it.
        Element transHead = new Element("TransHead");
        JDomUtils.addChild(transHead, "TransCode", transCode);
        JDomUtils.addChild(transHead, "BatchID", batchID);
        // Date and time are read in two separate calls, as yyyyMMdd and HHmmss.
        JDomUtils.addChild(transHead, "JnlDate", DateHelper.currentDate());
        JDomUtils.addChild(transHead, "JnlTime", DateHelper.currentTime());
        return transHead;
    }
}
