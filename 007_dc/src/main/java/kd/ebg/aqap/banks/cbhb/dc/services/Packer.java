/*
 * Builds the common head element that each request to the bank begins with. It fills the request
 * time and the user and customer IDs from the current request's bank parameters, and the
 * transaction code and client sequence number from the caller. Response-side fields are left
 * empty.
 */
package kd.ebg.aqap.banks.cbhb.dc.services;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {

    /**
     * The two-argument form sends an empty RecordIndex.
     */
    public static Element ccreateCommonHead(String tranCode, String seqNo) throws EBServiceException {

        return ccreateCommonHead(tranCode, seqNo, "");
    }

    public static Element ccreateCommonHead(String tranCode, String seqNo, String recordIndex) throws EBServiceException {

        Element head = new Element("head");

        JDomUtils.addChild(head, "Locale", "zh_CN");

        // The request time is the local clock, formatted as 14 digits: year, month, day, hour,
        // minute and second.
        JDomUtils.addChild(head, "RequestTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"));

        JDomUtils.addChild(head, "RespondTime", "");

        // The keys "userID" and "CifNo" must match the login parameter keys declared in
        // CbhbDcMetaDataImpl.
        JDomUtils.addChild(head, "UserId", RequestContextUtils.getBankParameterValue("userID"));

        JDomUtils.addChild(head, "CifNo", RequestContextUtils.getBankParameterValue("CifNo"));

        JDomUtils.addChild(head, "TransCode", tranCode);

        JDomUtils.addChild(head, "ClientSeqno", seqNo);

        // Caller-supplied, and empty when the two-argument overload is used.
        JDomUtils.addChild(head, "RecordIndex", recordIndex);

        JDomUtils.addChild(head, "RecordMax", "");

        JDomUtils.addChild(head, "BankSeqno", "");

        JDomUtils.addChild(head, "RespondCode", "");

        JDomUtils.addChild(head, "RespondInfo", "");

        JDomUtils.addChild(head, "RecordTotal", "");

        JDomUtils.addChild(head, "RecordCount", "");

        JDomUtils.addChild(head, "TransPatches", "");

        return head;
    }
}
