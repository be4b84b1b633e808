/*
 * Fetches the current day's account transaction details from the bank through one of two
 * transaction codes, chosen by BankBusinessConfig.isGetDetailByFile(). YQ264 answers with a file
 * name whose downloaded pipe-delimited content is parsed line by line, while YQ263 answers with
 * XML rows fetched ten at a time. pack and parse test the same flag, so a request packed in one
 * mode is parsed in that mode. In XML mode the inherited current-page and last-page state links
 * the two steps: packByXml reads the page to compute the start index, and parseDetailXML advances
 * it and decides whether another request is needed. Both parsers build DetailInfo records with a
 * debit/credit split, a transaction time, a JSON snapshot and a receipt number kept unique within
 * one parse.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.GRC_DC_Packer;
import kd.ebg.aqap.banks.gzrcb.dc.service.GRC_DC_Parser;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.GzrcbFileDownloadImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.DateUtil;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.PackerUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail
{
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);
    @Override
    public String pack(BankDetailRequest request)
    {
        // The flag is read again in parse, so changing it between packing and parsing would send a
        // file-mode response to the XML parser or the reverse.
        if (BankBusinessConfig.isGetDetailByFile()) {
            return packDetailByFile(request);
        }
        return packByXml(request);
    }

    /**
     * Builds the YQ264 request for the whole date range in one call, with a fixed start marker of
     * 0000 and a count of 9999, so no page state is used.
     */
    public String packDetailByFile(BankDetailRequest request) throws EBServiceException {
        log.info("startDate:" + request.getStartDate() + ",endDate:" + request.getEndDate());
        Element body = PackerUtil.buildBody();
        JDomUtils.addChild(body, "KEHUZH", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "ZZHHXH", "0001");
        JDomUtils.addChild(body, "HUOBDH", request.getBankCurrency());
        // When the bank parameter test_transDate is set, it replaces both the start and end date
        // and the request's own dates are ignored.
        String testTransDate = RequestContextUtils.getBankParameterValue("test_transDate");
        if (!StringUtils.isEmpty(testTransDate)){
            JDomUtils.addChild(body, "QISHRQ", testTransDate);
            JDomUtils.addChild(body, "DAOQRQ", testTransDate);
        }else {
            JDomUtils.addChild(body, "QISHRQ", DateUtil.formatDate(DateUtil.LocalDateToDate(request.getStartDate())));
            JDomUtils.addChild(body, "DAOQRQ", DateUtil.formatDate(DateUtil.LocalDateToDate(request.getEndDate())));
        }
        JDomUtils.addChild(body, "QISHBS", "0000");
        JDomUtils.addChild(body, "CXUNBS", "9999");
        JDomUtils.addChild(body, "JIEDBZ", "");
        // The signature plain text is the userNo bank parameter and the account number joined by a
        // pipe, and it must match what the bank expects for YQ264.
        StringBuilder builder = new StringBuilder();
        builder.append(RequestContextUtils.getBankParameterValue("userNo"))
                .append("|")
                .append(request.getAcnt().getAccNo());
        PackerUtil.setSignPlainText(body, builder.toString());
        return PackerUtil.getPackedStr("YQ264", PackerUtil.buildRoot(body));
    }


    /**
     * Builds the paged YQ263 request, taking the start index from the inherited current page that
     * parseDetailXML advances after each response.
     */
    private String packByXml(BankDetailRequest rqst)
            throws EBServiceException {
        BankAcnt bankAcnt = rqst.getAcnt();
        String transCode = "YQ263";
        Date startDate = DateUtil.LocalDateToDate(rqst.getStartDate());
        Date endDate = DateUtil.LocalDateToDate(rqst.getEndDate());
        log.info("startDate:" + startDate + ",endDate:" + endDate);

        Element root = GRC_DC_Packer.createCommHead(RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element body = JDomUtils.addChild(root, "main_data");
        String USERID = RequestContextUtils.getBankParameterValue("userNo");
        JDomUtils.addChild(body, "USERID", RequestContextUtils.getBankParameterValue("userNo"));
        JDomUtils.addChild(body, "KEHUZH", bankAcnt.getAccNo());
        JDomUtils.addChild(body, "ZZHHXH", "");
        JDomUtils.addChild(body, "HUOBDH", rqst.getBankCurrency());
        JDomUtils.addChild(body, "QISHRQ", DateUtil.formatDate(startDate));
        JDomUtils.addChild(body, "DAOQRQ", DateUtil.formatDate(endDate));
        // 10 records per page, start index is 1-based
        int page = Integer.parseInt(this.getCurrentPage());
        JDomUtils.addChild(body, "QISHBS", (page - 1) * 10 + 1 + "");
        JDomUtils.addChild(body, "CXUNBS", "10");
        JDomUtils.addChild(body, "JIEDBZ", "");
        // SIGDAT carries the same userNo|account plain text that the file request signs.
        JDomUtils.addChild(body, "SIGDAT", USERID + "|" + bankAcnt.getAccNo());
        return GRC_DC_Packer.covert2GRCXMLMessage(root, transCode);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String rsp) {
        log.info("\u5f00\u59cb\u89e3\u6790parseTodayDetail");
        String bizSeqId = request.getHeader().getBizSeqID();
        if (BankBusinessConfig.isGetDetailByFile()) {
            return new EBBankDetailResponse(parseDetailFile(request, rsp, bizSeqId));
        }
        return new EBBankDetailResponse(parseDetailXML(request, rsp));
    }

    /**
     * Returns an empty list when the response header is not a success or when FILENM is empty;
     * otherwise it downloads the named file and parses its content.
     */
    public List<DetailInfo> parseDetailFile(BankDetailRequest request, String rsp, String bizSeqId) throws EBServiceException {
        log.info("\u5f00\u59cb\u89e3\u6790parseHisDetail");
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult result = ParserUtil.paserHeadResponse(header);
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        if (result.isSuccess()){
            Element body = JDomUtils.getChildElement(root, "main_data");
            String fileName = JDomUtils.getChildText(body, "FILENM");
            if (!StringUtils.isEmpty(fileName)){
                GzrcbFileDownloadImpl util = new GzrcbFileDownloadImpl();
                String fileContent = util.downloadFile(fileName);
                detailInfos = parserDetailInfo(fileContent, request.getAcnt(), request.getBankCurrency());
            }
        }


        return detailInfos;
    }

    /**
     * Each non-empty line is split on pipes and read by fixed positions up to index 16, so a line
     * with fewer than 17 fields stops the whole parse with an index error. Field 0 gives the
     * account, 5 the date, 6 the signed amount, 7 the balance, 10 the teller serial, 11 the
     * summary, 12 the time and 16 the remark.
     */
    private List<DetailInfo> parserDetailInfo(String fileContent, BankAcnt acnt, String bankCurrency) throws EBServiceException {
        List<DetailInfo> result = new ArrayList<>(16);
        String[] lines = StringUtils.split(fileContent, "\n");
        // Counts are kept only for this call, so duplicate receipt numbers are detected within one
        // downloaded file only.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        for (int j = 0; j < lines.length; j++){
            if (StringUtils.isEmpty(lines[j])){
                continue;
            }

            String[] fileFragments = StringUtils.split(lines[j], "|");
            DetailInfo info = new DetailInfo();
            info.setAccNo(fileFragments[0]);
            info.setAccName(acnt.getAccName());
            info.setOppAccNo(fileFragments[2]);
            info.setOppAccName(fileFragments[3]);
            try {
                // Any parse failure of the date or time is rethrown as a service exception, which
                // abandons the whole file rather than skipping the line.
                info.setTransDate(DateUtil.dateTolocalDate(DateTimeUtils.parseDate(fileFragments[5], "yyyyMMdd")));
                String timeStr = fileFragments[12];
                // pad time to HHmmss with leading zeros
                if (timeStr.length() < 6){
                    timeStr = StringFormater.formatLen(timeStr, 6, true, '0', RequestContextUtils.getCharset());
                }
                // For example, a time field of 93015 becomes 093015 and is appended to the
                // yyyyMMdd date for a yyyyMMddHHmmss parse.
                info.setTransTime(DateUtil.dateTolocalDateTime(DateTimeUtils.parseDate(fileFragments[5]+timeStr, "yyyyMMddHHmmss")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
            info.setOppBankName(fileFragments[14]);
            info.setBalance(new BigDecimal(fileFragments[7]));
            info.setExplanation(fileFragments[11]);  //ZHYOMS
            info.setCurrency(bankCurrency);
            BigDecimal amount = new BigDecimal(fileFragments[6]); //DAYIJE
            // The file marks direction by sign alone: -150.00 becomes a debit of 150.00 with
            // credit zero, while 0 or a positive value is a credit.
            if (amount.compareTo(PackerUtils.ZERO) >= 0)
            {
                info.setDebitAmount(PackerUtils.ZERO);
                info.setCreditAmount(amount);
            } else
            {
                info.setDebitAmount(amount.abs());
                info.setCreditAmount(PackerUtils.ZERO);
            }

            DetailSysFiled.set(info, "bizRefNo", fileFragments[10]);

            // This JSON holds the fields that MatchRule uses below to derive the receipt number,
            // so changing its keys or values changes the receipt numbers produced.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JIOYRQ", fileFragments[5]);
            jsonObject.put("DAYIJE", fileFragments[6]);
            jsonObject.put("GUIYLS", fileFragments[10]);
            jsonObject.put("SERNUM", fileFragments[15]);
            jsonObject.put("ZHYOMS", fileFragments[11]);
            jsonObject.put("BEIZXX", fileFragments[16]);
            info.setJsonMap(jsonObject.toJSONString());
            info.setBankDetailNo(fileFragments[10]);


            // duplicate receipt numbers get a -NNNN suffix
            String accNo = acnt.getAccNo();
            String transDate = LocalDateUtil.formatDate(info.getTransDate());
            // The first occurrence of a receipt number is stored with count 0 and keeps it
            // unchanged; the second becomes receiptNo-0001, the third receiptNo-0002.
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonObject.toJSONString());
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo += "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            info.setReceiptNo(receiptNo);

            // The record is added before the remark check, but the marker fields set below still
            // apply because the list holds the same object.
            result.add(info);

            // A remark containing _KD_ carries an ID extracted by BizNoUtil, which is stored both
            // as the pay sequence ID and as the KDRetFlag system field.
            String use = fileFragments[16];
            if (!StringUtils.isEmpty(use) && use.contains("_KD_")) {
                String bankDetailSeqID = BizNoUtil.getId(use);
                info.setPayBankDetailSeqID(bankDetailSeqID);
                DetailSysFiled.set(info, "KDRetFlag", bankDetailSeqID);
            }
        }
        return result;
    }


    /**
     * Parses one YQ263 page, advances the page counter, and sets the last-page flag that stops
     * paging.
     */
    private List<DetailInfo> parseDetailXML(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        log.info("\u5f00\u59cb\u89e3\u6790parseHisDetail");
        List detailList = new ArrayList(16);
        BankAcnt bankAcnt = rqst.getAcnt();
        // The XML starts after the first #; when there is no #, indexOf returns -1 and the whole
        // string is parsed.
        String rspStrXML = rspStr.substring(rspStr.indexOf("#") + 1, rspStr.length());
        Element root = GRC_DC_Parser.parseString2Root(rspStrXML);
        BankResponse response = GRC_DC_Parser.parseResponse(root);
        // A non-success response code gives an empty list and ends paging.
        if(!("SUCCESS").equals(response.getResponseCode())){
            log.info("\u672a\u67e5\u5230\u4ea4\u6613\u660e\u7ec6\u6216\u67e5\u8be2\u4ea4\u6613\u660e\u7ec6\u5f02\u5e38");
            setLastPage(true);
            return detailList;
        }
        Element main_data = root.getChild("main_data");
        Element list_01 = main_data.getChild("list_01");
        String recordNumStr = "";
        try {
            recordNumStr = ParserUtils.checkUnNullableElement(list_01, "ZBISHU");
            // The counter moves to the next page before the check, so 10 * (page - 1) is the
            // number of records requested so far. With ZBISHU of 25, the checks are 25 < 10, 25 <
            // 20 and 25 < 30, so the third response ends paging.
            int page = Integer.parseInt(this.getCurrentPage()) + 1;
            this.setCurrentPage(page);
            if (StringUtils.isNotEmpty(recordNumStr)) {
                if (Integer.parseInt(recordNumStr) < 10 * (page - 1)) {
                    this.setLastPage(true);
                } else {
                    this.setLastPage(false);
                }
            }else{
                this.setLastPage(true);
                return detailList;
            }
        } catch (Exception e) {
            log.info("\u672a\u67e5\u5230\u4ea4\u6613\u660e\u7ec6\u6216\u67e5\u8be2\u4ea4\u6613\u660e\u7ec6\u5f02\u5e38");
            setLastPage(true);
            return detailList;
        }
        int recordNum = Integer.parseInt(recordNumStr);
        // With zero records the earlier check has already set last page, since 0 is below 10 *
        // (page - 1).
        if (recordNum == 0) {

            return detailList;
        }
        List list = list_01.getChildren("row");
        log.info("list.size:" + list.size());
        // Duplicate tracking is per call, so receipt numbers repeated across different pages are
        // not suffixed.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (int i = 0; i < list.size(); i++) {
            DetailInfo detailInfo = new DetailInfo();
            Element row = (Element) list.get(i);
            String currency = ParserUtils.checkUnNullableElement(row, "HUOBDH");
            String dc = ParserUtils.checkUnNullableElement(row, "JIEDBZ");
            String amountStr = ParserUtils.checkUnNullableElement(row, "DAYIJE");
            String balanceStr = ParserUtils.checkUnNullableElement(row, "ZHHUYE");

            // Only the counterparty account and name fall back to an empty string; the other
            // fields go through checkUnNullableElement.
            String oppAccNo = ParserUtils.getUnNullElementTextValue(row, "DPACNO", "");
            String oppAccName = ParserUtils.getUnNullElementTextValue(row, "DUIFMC", "");
            String oppAccBank = ParserUtils.checkUnNullableElement(row, "JIGOMC");

            String explanation = ParserUtils.checkUnNullableElement(row, "ZHYOMS");

            String remarks = JDomUtils.getChildText(row, "BEIZXX");
            String transDateStr = ParserUtils.checkUnNullableElement(row, "JIOYRQ");
            String transTimeStr = ParserUtils.checkUnNullableElement(row, "JIOYSJ");
            String transDateTimeStr = transDateStr + transTimeStr;

            BigDecimal amount = null;
            // An empty amount fails the whole page with a format error instead of producing a
            // zero-amount record.
            if (!StringUtils.isEmpty(amountStr)) {
                amount = new BigDecimal(amountStr.trim());
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u5e7f\u5dde\u519c\u5546\u884c\u62a5\u6587\u683c\u5f0f\u9519\u8bef,\u4ea4\u6613\u91d1\u989d\u4e3a\u7a7a","TodayDetailImpl_0",
                        "ebg-aqap-banks-gzrcb-dc", new Object[0]));
            }
            detailInfo.setCurrency(currency);
            // JIEDBZ equal to 0 means debit, and every other value, including an empty string, is
            // taken as credit; the amount is used as given, without any sign handling.
            if (dc.equals("0")) {
                detailInfo.setDebitAmount(amount);
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detailInfo.setCreditAmount(amount);
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }
            detailInfo.setOppAccNo(oppAccNo);
            detailInfo.setOppAccName(oppAccName);
            detailInfo.setOppBankName(oppAccBank);
            detailInfo.setExplanation(explanation);

            try {
                // The transaction date is taken from the parsed date-time, so JIOYRQ and JIOYSJ
                // must concatenate to exactly yyyyMMddHHmmss once trimmed.
                Date transDateTime = DateTimeUtils.parseDate(transDateTimeStr.trim(), "yyyyMMddHHmmss");
                detailInfo.setTransTime(DateUtil.dateTolocalDateTime(transDateTime));
                detailInfo.setTransDate(detailInfo.getTransTime().toLocalDate());

            } catch (ParseException e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u683c\u5f0f\u5316\u4ea4\u6613\u65f6\u95f4\u51fa\u73b0\u5f02\u5e38:%1$s",
                        "TodayDetailImpl_3", "ebg-aqap-banks-gzrcb-dc", new Object[0]), e.getMessage()),e);
            }

            //ZHHUYE
            if (!StringUtils.isEmpty(balanceStr)) {
                detailInfo.setBalance(new BigDecimal(balanceStr.trim()));
            }

            // The JSON is built from the whole row, and the same string feeds the receipt number
            // below.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detailInfo.setJsonMap(jsonStr);
            detailInfo.setBankDetailNo(ParserUtils.checkUnNullableElement(row, "GUIYLS"));

            // duplicate receipt numbers get a -NNNN suffix
            String accNo = rqst.getHeader().getAcnt().getAccNo();
            String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo += "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);

            // When the marker is present, the remark is replaced by the message part from
            // BizNoUtil, so only that part can become the explanation below.
            if (!StringUtils.isEmpty(remarks) && remarks.contains("_KD_")) {
                String bankDetailSeqID = BizNoUtil.getId(remarks);
                String explans = BizNoUtil.getMsg(remarks);
                DetailSysFiled.set(detailInfo, "KDRetFlag", bankDetailSeqID);
                remarks = explans;
            }

            // Only when the remarks setting is ZHYOMS does the summary stay as the explanation;
            // otherwise the BEIZXX remark, possibly stripped of its marker, overwrites it.
            if("ZHYOMS".equals(BankBusinessConfig.getDetailRemarks())){
                detailInfo.setExplanation(explanation);
            }else{
                detailInfo.setExplanation(remarks);
            }
            detailList.add(detailInfo);
        }
        return detailList;
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        // Hands the request to the inherited doBiz.
        return doBiz(request);
    }

    /**
     * Only the XML query (YQ263) pages; the file query (YQ264) takes the whole range at once.
     */
    @Override
    public boolean isSupportPage() {
        // Paging is reported only in XML mode, matching the page state that packByXml and
        // parseDetailXML use.
        return !BankBusinessConfig.isGetDetailByFile();
    }

    @Override
    public String getFirstPageTag() {
        return new DetailPage().getFirstPageTag();
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        // Lists both codes because pack may send either one, depending on the file flag.
        return "YQ263,YQ264";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u5f53\u65e5\u660e\u7ec6","TodayDetailImpl_2",
                "ebg-aqap-banks-gzrcb-dc", new Object[0]);
    }

}
