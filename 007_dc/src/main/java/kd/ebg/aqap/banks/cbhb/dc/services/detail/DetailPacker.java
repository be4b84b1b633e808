/*
 * Builds the XML requests for the QRACHS transaction-detail query, one form for a date range and
 * one for the current day. Each request has a common head that carries a new sequence number and
 * the paging tag supplied by the caller.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.detail;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import kd.ebg.aqap.banks.cbhb.dc.services.Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {
    /**
     * pageTag is the record offset produced by DetailPage and starts at "0" for the first page.
     * QueryType 1 selects the date-range query.
     */
    public String packHisDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        String seqNo = Sequence.genSequence();
        Element root = JDomUtils.createRoot("CBHB");
        // head
        Element head = Packer.ccreateCommonHead("QRACHS", seqNo, pageTag);
        JDomUtils.addChild(root, head);
        // body
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "QueryType", "1");
        JDomUtils.addChild(body, "AcctNo", rqst.getAcnt().getAccNo());


        // Each LocalDate is turned into midnight in the JVM's default zone and converted to a
        // Date, which is then formatted as yyyy-MM-dd for BeginDate and EndDate.
        ZonedDateTime startDate = rqst.getStartDate().atStartOfDay(ZoneId.systemDefault());
        JDomUtils.addChild(body, "BeginDate", DateTimeUtils.format(Date.from(startDate.toInstant()), "yyyy-MM-dd"));

        ZonedDateTime endDate = rqst.getEndDate().atStartOfDay(ZoneId.systemDefault());
        JDomUtils.addChild(body, "EndDate", DateTimeUtils.format(Date.from(endDate.toInstant()), "yyyy-MM-dd"));

        JDomUtils.addChild(body, "Ccy", rqst.getBankCurrency());

        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        return xmlStr;
    }

    /**
     * QueryType 0 selects the current-day query, so no BeginDate or EndDate elements are sent. The
     * head, account and currency are built the same way as in packHisDetail.
     */
    public String packTodayDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        String seqNo = Sequence.genSequence();
        Element root = JDomUtils.createRoot("CBHB");

        // head
        Element head = Packer.ccreateCommonHead("QRACHS", seqNo, pageTag);
        JDomUtils.addChild(root, head);

        // body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "QueryType", "0");
        JDomUtils.addChild(body, "AcctNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "Ccy", rqst.getBankCurrency());

        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        return xmlStr;
    }
}
