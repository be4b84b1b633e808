/*
 * Queries an account's transaction history page by page over the bank's XML interface. pack asks
 * for the page held in the inherited current-page state, with a fixed page size of 100. parse
 * first calls processPageTag, which reads the same reply and either advances that page or marks
 * the last page. parse then turns each list row into a DetailInfo. A response code of 00000000
 * yields details, BDP0538 yields an empty result, and any other code raises a service exception.
 */
package kd.ebg.aqap.banks.hbb.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.util.DateUtils;
import kd.ebg.aqap.banks.hbb.dc.util.HeadPacker;
import kd.ebg.aqap.banks.hbb.dc.util.HeadParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询账户历史明细
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * 功能码
     */
    private final String TRANCODE = "eb2e-acmgmt.AcctDetailQry";
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    /**
     * 设置接口url
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        String urlName = "/eb2e/" + TRANCODE + ".do?";
        // If reading the userPassword parameter throws, the error is only logged, and the URI
        // stays as the bare .do? path without the password or SIGDATA parameters.
        try {
            urlName += "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userPassword")+"&SIGDATA=1";
        } catch (EBServiceException e) {
            logger.info(e.toString());
        }catch (IllegalArgumentException e) {
            logger.info(e.toString());
        }
        factory.setUri(urlName);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request){
        // Delegates unchanged to the IHisDetail default implementation.
        return IHisDetail.super.hisDetail(request);
    }
    /**
     * 封包
     */
    @Override
    public String pack(BankDetailRequest request) {


            Element ebank_root = new Element("Message");
            Element head = HeadPacker.buildHead(TRANCODE, Sequence.gen18Sequence());
            JDomUtils.addChild(ebank_root, head);

            // A current page of "0" is treated as the first page, so page numbers sent to the bank
            // start at 1, as getFirstPageTag reports.
            String pageTag = "0".equals(getCurrentPage()) ? "1" : getCurrentPage();
            /**
             * 当前查询页表赋值处，以便在解包处使用判定
             */
            setCurrentPage(pageTag);

            // The page size of 100 must stay equal to the 100 used in processPageTag, or last-page
            // detection would stop early or run past the end.
            JDomUtils.addChild(ebank_root, getDetailRequestBody(request, pageTag, "100"));

            String rqstStr = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
            logger.info("历史明细查询请求报文，内容：" + rqstStr);
            return rqstStr;
        }

    /**
     * 构造明细查询请求体（账号、起止日期、页码、每页条数）
     */
    private Element getDetailRequestBody(BankDetailRequest request, String pageTag, String page) throws EBServiceException {

        Element body = new Element("Body");

        JDomUtils.addChild(body, "acNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "startDate", DateUtil.formatDate(request.getStartDate(), "yyyyMMdd"));
        JDomUtils.addChild(body, "endDate", DateUtil.formatDate(request.getEndDate(), "yyyyMMdd"));
        JDomUtils.addChild(body, "pageIndex", pageTag);
        JDomUtils.addChild(body, "pageSize", page);
        return body;
    }

    /*
     * 解包
     * */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // Paging state is updated before the rows are parsed, so the next pack call already sees
        // the next page number or the last-page flag, even when this reply is then rejected below.
        processPageTag(responseStr);
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);
        BankAcnt acnt = request.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element ebenk = JDomUtils.string2Root(responseStr, encoding);
        ebenk.getChild("Head");
        BankResponse bankResponse = HeadParser.parserCommonInfo(ebenk);

        Element body = ebenk.getChild("Body");
        if ("00000000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            String count = body.getChildText("recordNumber");
            Integer TotleCount=Integer.parseInt(count);
            // A recordNumber of zero returns an empty response before any row is read, and a
            // missing or non-numeric value makes parseInt throw.
            if (TotleCount == 0) {
                return new EBBankDetailResponse();
            }
            List<Element> list = body.getChildren("list");
            // Counts repeats of each receipt number within this response only, so duplicates that
            // arrive on different pages get no suffix.
            Map<String, Integer> countMap = new HashMap(16);
            for (Element row : list) {
                DetailInfo detail = new DetailInfo();

                String payeeAcNo = row.getChildTextTrim("oppAcNo");
                String payeeAcName = row.getChildTextTrim("oppAcName");
                String otherBankName = row.getChildTextTrim("otherBankName");
                detail.setCurrency("CNY");
                detail.setOppAccNo(payeeAcNo);
                detail.setOppAccName(payeeAcName);
                detail.setAccName(acnt.getAccName());
                detail.setAccNo(acnt.getAccNo());
                detail.setOppBankName(otherBankName);
                String transferDate = row.getChildTextTrim("transDate");
                String transferTime = row.getChildTextTrim("transTime");
                String jnlNo = row.getChildTextTrim("jnlNo");
                //非空判断，如果transtime为空，给一个默认值 000000
                if (StringUtils.isEmpty(transferTime)) {
                    transferTime = "000000";
                } else if (transferTime.length() == 5) {
                    transferTime = "0" + transferTime;
                } else if (transferTime.length() == 4) {
                    transferTime = "00" + transferTime;
                } else if (transferTime.length() == 3) {
                    transferTime = "000" + transferTime;
                } else if (transferTime.length() == 2) {
                    transferTime = "0000" + transferTime;
                } else if (transferTime.length() == 1) {
                    transferTime = "00000" + transferTime;
                } else if (transferTime.length() > 6) {
                    transferTime = transferTime.substring(0, 6);
                }
                Date transTime = DateUtils.parseGLBTransTime(transferDate + " " + transferTime);
                detail.setTransTime(LocalDateTime.ofInstant(transTime.toInstant(), ZoneId.systemDefault()));
                // The date text must be yyyyMMdd. The same text also feeds the combined date-time
                // parsed just above.
                detail.setTransDate(LocalDate.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                String payAmount = row.getChildTextTrim("amount");
                // Both amounts come from the single amount element, and dcFlag decides which side
                // receives it.
                String recAmount = row.getChildTextTrim("amount");
                BigDecimal payAmountD = new BigDecimal(payAmount);
                BigDecimal recAmountD = new BigDecimal(recAmount);
                String CDFlag = row.getChildTextTrim("dcFlag");
                // D puts the amount in debit and zero in credit, and C does the reverse. Any other
                // flag value fills both sides with the same amount, and a missing dcFlag throws
                // here.
                if (CDFlag.equalsIgnoreCase("D")) {
                    detail.setDebitAmount(payAmountD);
                    detail.setCreditAmount(new BigDecimal(0));
                } else if (CDFlag.equalsIgnoreCase("C")) {
                    detail.setDebitAmount(new BigDecimal(0));
                    detail.setCreditAmount(recAmountD);
                } else {
                    detail.setDebitAmount(payAmountD);
                    detail.setCreditAmount(recAmountD);
                }
                String AcctBal = row.getChildTextTrim("balance");
                BigDecimal balance = new BigDecimal(AcctBal);
                detail.setBalance(balance);
                String summary="";
                if(row.getChildTextTrim("remark")!=null){
                    summary = row.getChildTextTrim("remark");
                }
                // Text after KD@ is stored as the KDRetFlag system field. With one marker, as in
                // rentKD@A1, the explanation becomes rent and the flag becomes A1. With several
                // markers the explanation keeps the whole remark and the flag is the last piece. A
                // remark ending in KD@ splits into one piece, so the flag equals the text before
                // it.
                if (summary.contains("KD@")) {
                    String[] summaries = summary.split("KD@");
                    if (summaries.length == 2) {
                        summary = summaries[0];
                    }
                    DetailSysFiled.set(detail, "KDRetFlag", summaries[summaries.length - 1]);
                }
                detail.setExplanation(summary);
                StringBuilder sBuffer = new StringBuilder();
                sBuffer.append(acnt.getAccNo()).append("_").append(transferDate)
                        .append("_").append(jnlNo).append("_").append(payAmount);

                // MatchRule derives the receipt number from the account, the transaction date and
                // the row's structured JSON, and that JSON is also stored on the detail.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                String receiptNo = MatchRule.getInstance().getReceiptNo(acnt.getAccNo(), transferDate, jsonStr);
                // The first occurrence keeps the plain receipt number and records 0, and later
                // ones get a four-digit counter. Three equal numbers R therefore become R, R-0001
                // and R-0002.
                if (countMap.containsKey(receiptNo)) {
                    int countInt = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, countInt);
                    receiptNo = receiptNo + "-" + String.format("%04d", countInt);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detail.setReceiptNo(receiptNo);
                detail.setBankDetailNo(jnlNo);
                detail.setJsonMap(jsonStr);
                detailList.add(detail);
            }
            return new EBBankDetailResponse(detailList);

        } else if ("BDP0538".equalsIgnoreCase(bankResponse.getResponseCode())) {
            return new EBBankDetailResponse(detailList);
        } else {
            // The failure text comes from the body's respondInfo element, not from the head
            // message.
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailImpl_2", "ebg-aqap-banks-hbb-dc", new Object[0]), body.getChildText("respondInfo"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
    }

    @Override
    public String getBizCode() {
        return TRANCODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户明细查询（eb2e-acmgmt.AcctDetailQry）", "DetailImpl_1", "ebg-aqap-banks-hbb-dc", new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return "dev_beta";
    }

    /**
     * Parses the reply on its own, apart from parse, and reads the current page as an integer, so
     * pack must have stored a numeric page first. A code other than 00000000 marks the last page
     * so that paging stops.
     */
    private void processPageTag(String responseStr) {
        int pageNo = Integer.parseInt(getCurrentPage());
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse bankResponse = HeadParser.parserCommonInfo(root);
        if (!"00000000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            setLastPage(true);
            return;
        }
        Element Body = root.getChild("Body");
        int recAmount = Integer.parseInt(Body.getChildTextTrim("recordNumber"));
        List<Element> rowList = Body.getChildren("list");

        // Fewer than 100 rows means a partial page and ends paging. Otherwise the rows seen so far
        // are compared with recordNumber. On page 3 with 100 rows and a recordNumber of 250,
        // (3-1)*100+100 = 300 >= 250 ends paging. On page 2 with a recordNumber of 350, 200 < 350,
        // so paging moves to page 3.
        if (rowList == null || rowList.size() < 100) {
            this.setLastPage(true);
        } else if ((pageNo - 1) * 100 + rowList.size() >= recAmount) {
            this.setLastPage(true);
        } else {
            this.setCurrentPage(pageNo + 1);
        }
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }
}
