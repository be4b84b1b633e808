/*
 * Builds the XML request for one page of transaction details. Virtual accounts get a
 * B2EVirtualTransDetailQryNew message and other accounts a detailLoad message. Each builder turns
 * the page tag into a 1-based record index using the shared page size, so the tag must be a
 * decimal page number starting at 1.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.detail;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.DateHelper;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class NewDetailPacker {

    /**
     * Rows requested per page. NewDetailPage.isLastPage multiplies by the same value, so changing
     * it changes both the request and the end test.
     */
    public static int QUERYROWS = 500;//一次查询500条

    /**
     * Today's and historical queries build the same message; only the account type chooses the
     * format.
     */
    public static String packTodayDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        if (BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())) {
            return packVitualDetailMsg(rqst, pageTag);
        } else {
            return commonPacker(rqst, pageTag);
        }
    }

    public static String packHisDetail(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        if (BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())) {
            return packVitualDetailMsg(rqst, pageTag);
        } else {
            return commonPacker(rqst, pageTag);
        }
    }

    private static String commonPacker(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        // 报文拼装
        Element root = Packer.createMessageWithHead("detailLoad");
        Element reqBody = JDomUtils.addChild(root, "xDataBody");
        // 报文体
        JDomUtils.addChild(reqBody, "trnId", Sequence.gen16Sequence());//交易号
        JDomUtils.addChild(reqBody, "acntNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(reqBody, "dateFrom", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(reqBody, "dateTo", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // Page 3 gives (3-1)*500+1 = 1001, the first row after two full pages. Page 1 keeps index
        // 1, which the formula would also give. A non-numeric tag throws NumberFormatException.
        int pageNum = Integer.parseInt(pageTag);
        if (pageNum != 1) {
            pageNum = (pageNum - 1) * QUERYROWS + 1;
        }
        JDomUtils.addChild(reqBody, "startNo", "" + pageNum);//起始序号
        JDomUtils.addChild(reqBody, "queryRows", "" + QUERYROWS);//查询条数
        JDomUtils.addChild(reqBody, "typeCode", "2");
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    /**
     * 明细下载报文,trsDtlDownLoad
     */
    public static String trsDtlDownLoadPacker(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        // 报文拼装
        Element root = Packer.createMessageWithHead("trsDtlDownLoad");
        Element reqBody = JDomUtils.addChild(root, "xDataBody");
        // 报文体
        JDomUtils.addChild(reqBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(reqBody, "acntNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(reqBody, "dateFrom", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(reqBody, "dateTo", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        // Same body and paging as commonPacker; only the message name in the head differs.
        int pageNum = Integer.parseInt(pageTag);
        if (pageNum != 1) {
            pageNum = (pageNum - 1) * QUERYROWS + 1;
        }
        JDomUtils.addChild(reqBody, "startNo", "" + pageNum);//起始序号
        JDomUtils.addChild(reqBody, "queryRows", "" + QUERYROWS);//查询条数
        JDomUtils.addChild(reqBody, "typeCode", "2");
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }


    /**
     * 虚拟户明细报文
     * 账号去掉末7位为托管户号，末6位为虚拟户号
     *
     * @param rqst
     * @param pageTag
     * @return
     * @throws EBServiceException
     */
    public static String packVitualDetailMsg(BankDetailRequest rqst, String pageTag) throws EBServiceException {
        Element root = Packer.createMessageWithHead("B2EVirtualTransDetailQryNew");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
        // For a 20-character account, AcNo is the first 13 characters and VirtualAcNo the last 6,
        // so the 14th character goes into neither field. An account shorter than 7 characters
        // makes substring throw StringIndexOutOfBoundsException.
        final String accNoString = rqst.getAcnt().getAccNo();
        String entityNo = accNoString.substring(0, accNoString.length() - 7);
        String virtualNo = accNoString.substring(accNoString.length() - 6, accNoString.length());
        JDomUtils.addChild(xdataBody, "AcNo", entityNo);
        JDomUtils.addChild(xdataBody, "VirtualAcNo", virtualNo);
        // Dates here go through DateHelper rather than the yyyy-MM-dd pattern used by the other
        // two builders.
        JDomUtils.addChild(xdataBody, "dateFrom", DateHelper.formatDate(rqst.getStartDate()));
        JDomUtils.addChild(xdataBody, "dateTo", DateHelper.formatDate(rqst.getEndDate()));//结束日期
        int pageNum = Integer.parseInt(pageTag);
        if (pageNum != 1) {
            pageNum = (pageNum - 1) * QUERYROWS + 1;
        }
        // Same start index as commonPacker, under the field names this message uses.
        JDomUtils.addChild(xdataBody, "currentIndex", "" + pageNum);//起始记录序号
        JDomUtils.addChild(xdataBody, "pageSize", "" + QUERYROWS);			//页大小
        // Serialized with root2String, not the no-indent form the detailLoad builders use.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
