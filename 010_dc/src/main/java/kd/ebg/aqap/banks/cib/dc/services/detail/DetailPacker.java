/*
 * Builds the XML request for one page of account transaction details. The message starts from the
 * shared header, then adds a newly generated TRNUID, the account number, a date range and the page
 * number taken from the page tag. It is serialized with the charset of the request context.
 * Today's and historical requests produce the same message.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import java.time.LocalDate;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.utils.DateHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {

    public String packHisDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        return packDetail(rqst, pageTag);
    }

    public String packTodayDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        return packDetail(rqst, pageTag);
    }

    /**
     * 拼装获取明细的报文
     *
     * @param rqst           请求bean
     * @param pageTag        分页标记，形如 页码_是否有下一页
     * @return xml报文
     * @throws EBServiceException 异常
     */
    private String packDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        BankAcnt acnt = rqst.getAcnt();

        LocalDate beginDate = rqst.getStartDate();
        LocalDate endDate = rqst.getEndDate();

        // 组装表头
        Element cmsRoot = CIB_DC_Packer.buildHeadMessage();

        // <SECURITIES_MSGSRQV1>
        Element msgSrqv1 = JDomUtils.addChild(cmsRoot, "SECURITIES_MSGSRQV1");
        Element stmtTrnRq = JDomUtils.addChild(msgSrqv1, "SCUSTSTMTTRNRQ");
        // A new id is generated on every call, so each page request carries its own TRNUID.
        JDomUtils.addChild(stmtTrnRq, "TRNUID", Sequence.gen18Sequence());
        Element stmtRq = JDomUtils.addChild(stmtTrnRq, "SCUSTSTMTRQ");
        Element acctFrom = JDomUtils.addChild(stmtRq, "ACCTFROM");
        JDomUtils.addChild(acctFrom, "ACCTID", acnt.getAccNo());
        Element inctran = JDomUtils.addChild(stmtRq, "INCTRAN");


        LocalDate today = LocalDate.now();
        // A start date strictly before today keeps the requested range; a start of today or later
        // sends the end date as both DTSTART and DTEND, so a today-only request asks for the
        // single day given as the end date.
        if (beginDate.isBefore(today)) {
            JDomUtils.addChild(inctran, "DTSTART", formatDate(beginDate));
            JDomUtils.addChild(inctran, "DTEND", formatDate(endDate));
        } else {
            JDomUtils.addChild(inctran, "DTSTART", formatDate(endDate));
            JDomUtils.addChild(inctran, "DTEND", formatDate(endDate));
        }

        // The tag must contain "_": "3_Y" yields page "3", while a tag without an underscore makes
        // substring throw StringIndexOutOfBoundsException.
        String pageNo = pageTag.substring(0, pageTag.indexOf("_"));

        JDomUtils.addChild(inctran, "PAGE", pageNo);

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cmsRoot, encoding);

    }

    /**
     * Both dates in the request use this day-only pattern.
     */
    private String formatDate(LocalDate date) {
        return DateHelper.formatDate(date, "yyyy-MM-dd");
    }


}
