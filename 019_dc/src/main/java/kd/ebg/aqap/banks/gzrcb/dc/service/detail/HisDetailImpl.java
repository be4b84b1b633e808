/*
 * Fetches one account's historical transaction details in one of two modes, chosen by
 * BankBusinessConfig.isGetDetailByFile. The first mode is a paged XML query (YQ263) whose reply
 * rows become DetailInfo records. The second is a file query (YQ264) whose reply names a file that
 * is downloaded and parsed line by line. pack and parse read the same setting, so it must not
 * change between building a request and reading its reply. In XML mode the current page is shared
 * state: packByXml reads it to set the record window, and parseDetailXML advances it and sets the
 * last-page flag, so each parse must follow its pack.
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
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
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

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(HisDetailImpl.class);

    /**
     * The request format is chosen from configuration, and parse checks the same flag, so both
     * must agree for one exchange.
     */
    public String pack(BankDetailRequest request) {
        if (BankBusinessConfig.isGetDetailByFile()) {
            return packDetailByFile(request);
        }
        return packByXml(request);

    }

    /**
     * Builds a YQ264 request covering the whole date range in one call. The signed plain text is
     * the userNo bank parameter and the account number joined by a pipe, so userNo U1 with account
     * 123 signs as U1|123.
     */
    public String packDetailByFile(BankDetailRequest request) throws EBServiceException {

        log.info("startDate:" + request.getStartDate() + ",endDate:" + request.getEndDate());

        Element body = PackerUtil.buildBody();
        JDomUtils.addChild(body, "KEHUZH", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "ZZHHXH", "0001");
        JDomUtils.addChild(body, "HUOBDH", request.getBankCurrency());
        // a configured test date overrides the requested date range
        String testTransDate = RequestContextUtils.getBankParameterValue("test_transDate");
        // Only a non-empty test_transDate takes effect, and it is used as both the start and the
        // end date, so exactly that one day is queried.
        if (!StringUtils.isEmpty(testTransDate)) {
            JDomUtils.addChild(body, "QISHRQ", testTransDate);
            JDomUtils.addChild(body, "DAOQRQ", testTransDate);
        } else {
            JDomUtils.addChild(body, "QISHRQ", DateUtil.formatDate(DateUtil.LocalDateToDate(request.getStartDate())));
            JDomUtils.addChild(body, "DAOQRQ", DateUtil.formatDate(DateUtil.LocalDateToDate(request.getEndDate())));
        }

        // QISHBS and CXUNBS are fixed here because this mode does not page, unlike the computed
        // window in packByXml.
        JDomUtils.addChild(body, "QISHBS", "0000");
        JDomUtils.addChild(body, "CXUNBS", "9999");
        JDomUtils.addChild(body, "JIEDBZ", "");
        StringBuilder builder = new StringBuilder();
        builder.append(RequestContextUtils.getBankParameterValue("userNo")).append("|").append(request.getAcnt().getAccNo());
        PackerUtil.setSignPlainText(body, builder.toString());
        return PackerUtil.getPackedStr("YQ264", PackerUtil.buildRoot(body));
    }

    /**
     * Builds one page of the YQ263 query. The page number comes from getCurrentPage, which
     * parseDetailXML advances after each reply.
     */
    private String packByXml(BankDetailRequest rqst) throws EBServiceException {
        BankAcnt bankAcnt = rqst.getAcnt();
        String transCode = "YQ263";
        Date startDate = DateUtil.LocalDateToDate(rqst.getStartDate());
        Date endDate = DateUtil.LocalDateToDate(rqst.getEndDate());

        log.info("startDate:" + startDate + ",endDate:" + endDate);

        // The common head carries the bank request sequence of the current request context.
        Element root = GRC_DC_Packer.createCommHead(RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element body = JDomUtils.addChild(root, "main_data");
        String USERID = RequestContextUtils.getBankParameterValue("userNo");
        JDomUtils.addChild(body, "USERID", RequestContextUtils.getBankParameterValue("userNo"));
        JDomUtils.addChild(body, "KEHUZH", bankAcnt.getAccNo());
        JDomUtils.addChild(body, "ZZHHXH", "");
        JDomUtils.addChild(body, "HUOBDH", rqst.getBankCurrency());
        JDomUtils.addChild(body, "QISHRQ", DateUtil.formatDate(startDate));
        JDomUtils.addChild(body, "DAOQRQ", DateUtil.formatDate(endDate));

        // Example: current page "3" gives QISHBS (3-1)*10+1 = 21 and CXUNBS 10.
        int page = Integer.parseInt(this.getCurrentPage());
        // first record index of the page, starting at 1
        JDomUtils.addChild(body, "QISHBS", ((page - 1) * DetailPage.PageSize + 1) + "");
        JDomUtils.addChild(body, "CXUNBS", DetailPage.PageSize + "");

        JDomUtils.addChild(body, "JIEDBZ", "");
        // SIGDAT repeats the same userNo|account text that the file-mode request signs.
        JDomUtils.addChild(body, "SIGDAT", USERID + "|" + bankAcnt.getAccNo());
        return GRC_DC_Packer.covert2GRCXMLMessage(root, transCode);
    }

    /**
     * bizSeqId is passed only to the file path, and the XML path does not use it.
     */
    public EBBankDetailResponse parse(BankDetailRequest request, String rsp) {
        log.info("\u5f00\u59cb\u89e3\u6790parseHisDetail");
        String bizSeqId = request.getHeader().getBizSeqID();
        if (BankBusinessConfig.isGetDetailByFile()) {
            return new EBBankDetailResponse(parseDetailFile(request, rsp, bizSeqId));
        }
        return new EBBankDetailResponse(parseDetailXML(request, rsp));
    }

    /**
     * Parses one YQ263 page reply. Besides returning the rows, it advances the current page and
     * sets the last-page flag that ends paging.
     */
    private List<DetailInfo> parseDetailXML(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        log.info("\u5f00\u59cb\u89e3\u6790parseHisDetail");
        List<DetailInfo> detailList = new ArrayList<>(16);
        // Drops everything up to and including the first '#'. With no '#', indexOf gives -1, so
        // the whole string is parsed.
        String rspStrXML = rspStr.substring(rspStr.indexOf("#") + 1);
        Element root = GRC_DC_Parser.parseString2Root(rspStrXML);
        BankResponse response = GRC_DC_Parser.parseResponse(root);
        // A non-success reply gives an empty list and ends paging, not an exception.
        if (!"SUCCESS".equals(response.getResponseCode())) {
            log.info("\u672a\u67e5\u5230\u4ea4\u6613\u660e\u7ec6\u6216\u67e5\u8be2\u4ea4\u6613\u660e\u7ec6\u5f02\u5e38");
            setLastPage(true);
            return detailList;
        }

        Element main_data = root.getChild("main_data");
        Element list_01 = main_data.getChild("list_01");

        // Any exception while reading or converting ZBISHU is caught, and it ends paging with an
        // empty list instead of failing the request.
        String recordNumStr = "";
        try {
            recordNumStr = ParserUtils.checkUnNullableElement(list_01, "ZBISHU");
            // advance to the next page and decide whether this one was the last
            int page = Integer.parseInt(this.getCurrentPage()) + 1;
            setCurrentPage(page);

            if (StringUtils.isNotEmpty(recordNumStr)) {
                if (Integer.parseInt(recordNumStr) < DetailPage.PageSize * (page - 1)) {
                    setLastPage(true);
                } else {
                    setLastPage(false);
                }
            } else {
                // An empty ZBISHU ends paging with no rows.
                setLastPage(true);
                return detailList;
            }
        } catch (Exception e) {
            log.info("\u672a\u67e5\u5230\u4ea4\u6613\u660e\u7ec6\u6216\u67e5\u8be2\u4ea4\u6613\u660e\u7ec6\u5f02\u5e38");
            setLastPage(true);
            return detailList;
        }

        int recordNum = Integer.parseInt(recordNumStr);
        // ZBISHU 0 returns no rows. The last-page flag is already true here, since 0 is below
        // 10*(page-1) for any page from 2 up.
        if (recordNum == 0) {
            return detailList;
        }

        // Rows are taken from list_01 as returned, and their count is not checked against ZBISHU.
        List list = list_01.getChildren("row");
        log.info("list.size:" + list.size());

        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (int i = 0; i < list.size(); i++) {
            DetailInfo detailInfo = new DetailInfo();
            Element row = (Element) list.get(i);
            String currency = ParserUtils.checkUnNullableElement(row, "HUOBDH");

            // debit/credit flag: 0 means debit
            String dc = ParserUtils.checkUnNullableElement(row, "JIEDBZ");
            // An empty amount aborts the whole page with a service exception, and a non-numeric
            // amount makes BigDecimal throw NumberFormatException.
            String amountStr = ParserUtils.checkUnNullableElement(row, "DAYIJE");
            String balanceStr = ParserUtils.checkUnNullableElement(row, "ZHHUYE");
            String oppAccNo = ParserUtils.getUnNullElementTextValue(row, "DPACNO", "");
            String oppAccName = ParserUtils.getUnNullElementTextValue(row, "DUIFMC", "");
            String oppAccBank = ParserUtils.checkUnNullableElement(row, "JIGOMC");
            String explanation = ParserUtils.checkUnNullableElement(row, "ZHYOMS");
            String remarks = JDomUtils.getChildText(row, "BEIZXX");
            // transaction date (yyyyMMdd)
            String transDateStr = ParserUtils.checkUnNullableElement(row, "JIOYRQ");
            // transaction time (HHmmss)
            String transTimeStr = ParserUtils.checkUnNullableElement(row, "JIOYSJ");

            // The 8-digit date and 6-digit time joined together give the 14 characters that the
            // yyyyMMddHHmmss pattern below expects.
            String transDateTimeStr = transDateStr + transTimeStr;

            BigDecimal amount = null;
            if (StringUtils.isEmpty(amountStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("\u5e7f\u5dde\u519c\u5546\u884c\u62a5\u6587\u683c\u5f0f\u9519\u8bef,\u4ea4\u6613\u91d1\u989d\u4e3a\u7a7a","HisDetailImpl_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
            }
            amount = new BigDecimal(amountStr.trim());

            detailInfo.setCurrency(currency);

            // Only the flag "0" (case ignored) books a debit. Any other value, empty included,
            // books a credit, and the unused side is set to 0.00.
            if ("0".equalsIgnoreCase(dc)) {
                detailInfo.setDebitAmount(amount);
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detailInfo.setCreditAmount(amount);
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }

            detailInfo.setOppAccNo(oppAccNo);
            detailInfo.setOppAccName(oppAccName);
            detailInfo.setOppBankName(oppAccBank);
            // This explanation is provisional and is replaced further down according to the
            // remarks configuration.
            detailInfo.setExplanation(explanation);

            // A bad date or time fails the whole page with a service exception carrying the parse
            // message. The transaction date is then taken from the parsed time.
            try {
                Date transDateTime = DateTimeUtils.parseDate(transDateTimeStr.trim(), "yyyyMMddHHmmss");
                detailInfo.setTransTime(DateUtil.dateTolocalDateTime(transDateTime));
                detailInfo.setTransDate(detailInfo.getTransTime().toLocalDate());
            } catch (ParseException e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("\u683c\u5f0f\u5316\u4ea4\u6613\u65f6\u95f4\u51fa\u73b0\u5f02\u5e38:%1$s","HisDetailImpl_3", "ebg-aqap-banks-gzrcb-dc", new Object[0]), e.getMessage()), e);
            }
            // Balance stays unset when ZHHUYE is empty.
            if (!StringUtils.isEmpty(balanceStr)) {
                detailInfo.setBalance(new BigDecimal(balanceStr.trim()));
            }


            // The row's structured JSON is stored on the record and also feeds MatchRule's receipt
            // number, together with the account and the transaction date.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detailInfo.setJsonMap(jsonStr);


            String accNo = rqst.getHeader().getAcnt().getAccNo();
            String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);


            // duplicate receipt numbers get a running suffix
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }

            detailInfo.setReceiptNo(receiptNo);

            // BizNoUtil splits such remarks: the id part is stored as KDRetFlag, and only the
            // message part is kept as remarks.
            if (!StringUtils.isEmpty(remarks) && remarks.contains("_KD_")) {
                // exp_KD_bankDetailSeqID
                String bankDetailSeqID = BizNoUtil.getId(remarks);
                String explans = BizNoUtil.getMsg(remarks);
                DetailSysFiled.set(detailInfo, "KDRetFlag", bankDetailSeqID);
                remarks = explans;
            }

            // When the remarks setting is ZHYOMS, the summary text is kept. Any other setting uses
            // the remarks, with any _KD_ id already removed.
            if ("ZHYOMS".equals(BankBusinessConfig.getDetailRemarks())) {
                detailInfo.setExplanation(explanation);
            } else {
                detailInfo.setExplanation(remarks);
            }
            detailList.add(detailInfo);
        }
        return detailList;
    }

    /**
     * File-mode parse: a non-success head or an empty FILENM gives an empty list. Otherwise the
     * named file is downloaded and turned into records.
     */
    public List<DetailInfo> parseDetailFile(BankDetailRequest request, String rsp, String bizSeqId) throws EBServiceException {
        log.info("\u5f00\u59cb\u89e3\u6790parseHisDetail");
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult result = ParserUtil.paserHeadResponse(header);
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        if (result.isSuccess()) {
            Element body = JDomUtils.getChildElement(root, "main_data");
            String fileName = JDomUtils.getChildText(body, "FILENM");
            if (!StringUtils.isEmpty(fileName)) {
                GzrcbFileDownloadImpl util = new GzrcbFileDownloadImpl();
                String fileContent = util.downloadFile(fileName);
                detailInfos = parserDetailInfo(fileContent, request.getAcnt(), request.getBankCurrency());
            }
        }
        return detailInfos;

    }


    /**
     * Each non-empty line is a pipe-separated record read by position, using fields 0 to 16. A
     * line with fewer fields throws an ArrayIndexOutOfBoundsException. The account name and
     * currency come from the request, not from the file.
     */
    private List<DetailInfo> parserDetailInfo(String fileContent, BankAcnt acnt, String bankCurrency) throws EBServiceException {
        List<DetailInfo> result = new ArrayList<>(16);
        String[] lines = StringUtils.split(fileContent, "\n");
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (int j = 0; j < lines.length; j++) {
            if (!StringUtils.isEmpty(lines[j])) {
                String[] fileFragments = StringUtils.split(lines[j], "|");
                DetailInfo info = new DetailInfo();
                info.setAccNo(fileFragments[0]);
                info.setAccName(acnt.getAccName());
                info.setOppAccNo(fileFragments[2]);
                info.setOppAccName(fileFragments[3]);

                try {
                    // Any date or time parse error is wrapped as a service exception and aborts
                    // the whole file, not just the line.
                    info.setTransDate(DateUtil.dateTolocalDate(DateTimeUtils.parseDate(fileFragments[5], "yyyyMMdd")));
                    // pad the time to six digits (HHmmss)
                    String timeStr = fileFragments[12];
                    // Times shorter than six characters are padded with '0' to six, so that the
                    // joined string fits the 14-character pattern.
                    if (timeStr.length() < 6) {
                        timeStr = StringFormater.formatLen(timeStr, 6, true, '0', RequestContextUtils.getCharset());
                    }
                    info.setTransTime(DateUtil.dateTolocalDateTime(DateTimeUtils.parseDate(fileFragments[5] + timeStr, "yyyyMMddHHmmss")));

                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(e);
                }

                info.setOppBankName(fileFragments[14]);
                info.setBalance(new BigDecimal(fileFragments[7]));
                info.setExplanation(fileFragments[11]);
                info.setCurrency(bankCurrency);
                BigDecimal amount = new BigDecimal(fileFragments[6]);
                // The file has one signed amount: zero or more is a credit, and a negative value
                // is a debit. Example: -150.00 gives debit 150.00 and credit 0.
                if (amount.compareTo(PackerUtils.ZERO) >= 0) {
                    info.setDebitAmount(PackerUtils.ZERO);
                    info.setCreditAmount(amount);
                } else {
                    info.setDebitAmount(amount.abs());
                    info.setCreditAmount(PackerUtils.ZERO);
                }
                // Field 10 is stored as bizRefNo. Together with the raw amount, it forms the JSON
                // that MatchRule turns into the receipt number.
                DetailSysFiled.set(info, "bizRefNo", fileFragments[10]);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("DAYIJE", fileFragments[6]);
                jsonObject.put("GUIYLS", fileFragments[10]);
                info.setJsonMap(jsonObject.toJSONString());
                String accNo = acnt.getAccNo();
                String transDate = LocalDateUtil.formatDate(info.getTransDate());
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonObject.toJSONString());
                // duplicate receipt numbers get a running suffix
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }

                info.setReceiptNo(receiptNo);
                result.add(info);

                // Field 16 is read after the record is added, but the list holds the same object,
                // so these settings still reach the result. An _KD_ id sets both
                // payBankDetailSeqID and KDRetFlag. Unlike the XML path, the explanation is left
                // unchanged.
                String use = fileFragments[16];

                if (!StringUtils.isEmpty(use) && use.contains("_KD_")) {
                    String bankDetailSeqID = BizNoUtil.getId(use);
                    info.setPayBankDetailSeqID(bankDetailSeqID);
                    DetailSysFiled.set(info, "KDRetFlag", bankDetailSeqID);
                }
            }
        }
        return result;
    }

    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        // Delegates to the inherited doBiz.
        return doBiz(request);
    }


    @Override
    public String getDeveloper() {
        return "jdoe";
    }

    @Override
    public String getBizCode() {
        // Both transaction codes are reported, since either one is sent depending on
        // configuration.
        return "YQ263,YQ264";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("\u5386\u53f2\u660e\u7ec6","HisDetailImpl_2", "ebg-aqap-banks-gzrcb-dc", new Object[0]);
    }


    /**
     * Only the XML query (YQ263) pages; the file query (YQ264) takes the whole range at once.
     */
    @Override
    public boolean isSupportPage() {
        return !BankBusinessConfig.isGetDetailByFile();
    }

    @Override
    public String getFirstPageTag() {
        // Paging starts at page "1", which packByXml turns into QISHBS 1.
        return new DetailPage().getFirstPageTag();
    }


}
