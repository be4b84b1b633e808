/*
 * Builds the XML request strings for account transaction-detail queries. Each public method
 * creates an ap root and adds a header from GLBPacker.getHeadPackerData: code 200103 for the
 * cash-pool history query and 200110 for the today query, both with second argument 0. It then
 * adds the body from getDetailRequestBody and serializes the tree without an XML declaration in
 * the request-context charset. The text is wrapped with TCommon.createCommonMsg. Apart from the
 * header code, the two public methods build identical messages.
 */
package kd.ebg.aqap.banks.njb.dc.services.detail;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 明细查询,组装请求
 *
 */
public class DetailPacker {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(DetailPacker.class);

    public String packCashPoolDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        Element ebank_root = new Element("ap");

        // The header code is the only difference from packTodayDetail, and the body comes from the
        // same helper.
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData("200103", "0"));
        JDomUtils.addChild(ebank_root, getDetailRequestBody(rqst));

        // The charset comes from the current request context, and DetailParser reads the same
        // setting when it decodes the reply.
        String encoding = RequestContextUtils.getCharset();

        String rqstStr = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);
        log.info("历史明细查询请求报文，内容：" + TCommon.createCommonMsg(rqstStr));

        return TCommon.createCommonMsg(rqstStr);
    }

    /**
     * 组装信息，填充报文：历史明细查询
     */
    private Element getDetailRequestBody(BankDetailRequest rqst) throws EBServiceException {
        Element body = new Element("body");
        // Body children are appended in the order acno, cur_code, as_acno, start_date, end_date,
        // and as_acno is always sent as an empty element.
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());

        //请求的币种
        String wantCy = rqst.getBankCurrency();
        JDomUtils.addChild(body, "cur_code", wantCy);
        JDomUtils.addChild(body, "as_acno", "");

        //交易日期，起始当天
        ZonedDateTime zonedDateTime = rqst.getStartDate().atStartOfDay(ZoneId.systemDefault());
        JDomUtils.addChild(body, "start_date",
                DateTimeUtils.format(Date.from(zonedDateTime.toInstant()), "yyyyMMdd"));

        //交易日期，截至当天
        ZonedDateTime zonedDateTime1 = rqst.getEndDate().atStartOfDay(ZoneId.systemDefault());
        JDomUtils.addChild(body, "end_date",
                DateTimeUtils.format(Date.from(zonedDateTime1.toInstant()), "yyyyMMdd"));

        return body;
    }

    /**
     * 组装信息，填充报文：当日明细查询
     */
    public String packTodayDetail(BankDetailRequest rqst) throws EBServiceException {
        Element ebank_root = new Element("ap");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData("200110", "0"));
        JDomUtils.addChild(ebank_root, getDetailRequestBody(rqst));

        String encoding = RequestContextUtils.getCharset();

        String rqstStr = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);
        log.info("历史明细查询请求报文，内容：" + TCommon.createCommonMsg(rqstStr));
        return TCommon.createCommonMsg(rqstStr);
    }
}
