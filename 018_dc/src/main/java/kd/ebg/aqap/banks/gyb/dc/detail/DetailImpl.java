/*
 * Queries one bank account's transaction history page by page and turns the bank's XML replies
 * into DetailInfo records. For each page, pack builds a message from a RequestHeader made by
 * GYB_Packer and a RequestBody with the account, date range and paging fields. parse then reads
 * the response code through GYB_Parser, sets the last-page flag, advances the current page and
 * maps each RespondRecord to a DetailInfo. The current page and last-page flag live in the base
 * class, so pack must run before parse for a page, and the page that parse advances to is the one
 * the next pack sends.
 */
package kd.ebg.aqap.banks.gyb.dc.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_DC_Util;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);
    /**
     * Records per page: sent as QueryNo in every request and compared in isLastPage, so a short
     * page (fewer than 20 records) marks the end of the history.
     */
    int pageSize = 20;

    /**
     * Configure the URI and HTTP header of the connection for the current business.
     *
     * @param factory factory
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        String s = "/B2E/Forward.do?SIGDATA=1&";
        // The bank parameter userCif is appended to the URI as userPassword, the same value
        // GYB_Packer puts in the header.
        try {
            s = s + "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userCif");
        } catch (Exception e) {
            // If the parameter cannot be read, the error is logged and the URI is sent without
            // anything after the trailing "&".
            logger.error("获取用户密码异常", e);
        }
        factory.setUri(s);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        // The base configuration runs after the URI and content type are set.
        super.configFactory(factory);
    }

    /**
     * Set up the developer of the interface
     *
     * @return developer name
     */
    public String getDeveloper() {
        return "ebg_dev";
    }


    /**
     * Business code of the interface
     *
     * @return business code
     */
    public String getBizCode() {
        return "B2eQueryAccountDetail4UTF8";
    }

    /**
     * Set interface description/short name/tag
     *
     * @return BizTypeDesc
     */

    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-gyb-dc", new Object[0]);
    }

    /**
     * The query is paged; page numbers start from 1 internally.
     *
     * @return true
     */
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Packs the detail query request message.
     *
     * @param bankDetailRequest query parameters
     * @return Bank message after packaging
     */
    public String pack(BankDetailRequest bankDetailRequest) {
        return packDetail(bankDetailRequest);
    }

    /**
     * Sent as transName in the RequestHeader built by GYB_Packer.
     */
    private final String TRANCODE = "B2eQueryActDetail4UTF8";

    public String packDetail(BankDetailRequest request) {
        Element ebank_root = new Element("transaction");
        String accNo = request.getAcnt().getAccNo();
        // Accounts configured as "fixed" are rejected before any message is built.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("贵阳银行不支持定期账户交易明细查询，账号：%1$s,账号类型：%2$s", "DetailImpl_3", "ebg-aqap-banks-gyb-dc", new Object[0]), accNo, BankAcntPropertyConfig.getAccType(accNo)));
        }
        String currentPage = getCurrentPage();
        // A page of "0" is treated as the first page and stored back, so that parse increments
        // from 1.
        if ("0".equals(currentPage)) {
            currentPage = "1";
            setCurrentPage(currentPage);
        }
        // Each page request gets a fresh sequence value as its batchID.
        JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(TRANCODE, Sequence.gen18Sequence()));
        JDomUtils.addChild(ebank_root, getDetailRequestBody(request, currentPage, pageSize + ""));
        // Serialized with the context charset, which parseDetail and isLastPage also use to read
        // the reply.
        String rqstStr = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        // the request header carries the user password; mask it before logging
        String logStr = rqstStr.replaceAll("<userPassword>[^<]*</userPassword>", "<userPassword>******</userPassword>");
        logger.info("历史明细查询请求报文，内容：" + logStr);
        return rqstStr;
    }

    /**
     * QueryNo receives the page size ("20") and PageNo receives the current page number; both
     * dates are formatted as yyyyMMdd.
     */
    private Element getDetailRequestBody(BankDetailRequest request, String pageTag, String page) {
        Element RequestBody = new Element("RequestBody");
        Element body = JDomUtils.addChild(RequestBody, "RequestRecord");
        JDomUtils.addChild(body, "AcctNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "BeginDate", LocalDateUtil.formatDate(request.getStartDate(), "yyyyMMdd"));
        JDomUtils.addChild(body, "EndDate", LocalDateUtil.formatDate(request.getEndDate(), "yyyyMMdd"));
        JDomUtils.addChild(body, "QueryNo", page);
        JDomUtils.addChild(body, "PageNo", pageTag);
        // Both amount bounds are sent as empty elements.
        JDomUtils.addChild(body, "BeginMoney", "");//起始金额
        JDomUtils.addChild(body, "EndMoney", "");//结束金额
        logger.info("明细查询起始时间" + LocalDateUtil.formatDate(request.getStartDate(), "yyyyMMdd"));
        logger.info("明细查询结束时间" + LocalDateUtil.formatDate(request.getEndDate(), "yyyyMMdd"));
        return RequestBody;

    }

    /**
     * Parses the bank response into a detail response.
     *
     * @param bankDetailRequest query parameters
     * @param responseStr Bank response packet string
     * @return Packed bank detail response
     */
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
        return new EBBankDetailResponse(parseDetail(bankDetailRequest, responseStr));
    }

    /**
     * Parse query details
     *
     * @param bankDetailRequest query parameters
     * @param rspStr Bank response packet
     * @return The parsed bank transaction details
     */
    public List<DetailInfo> parseDetail(BankDetailRequest bankDetailRequest, String rspStr) {
        List<DetailInfo> detailList = new ArrayList<>();
        bankDetailRequest.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element ebenk = JDomUtils.string2Root(rspStr, encoding);
        Element transaction = ebenk.getChild("transaction");
        // The respondCode and respondInfo come from transaction/RespondHeader, whatever the
        // outcome.
        BankResponse bankResponse = GYB_Parser.parserCommonInfo(ebenk);
        //如果该页是最后一页，则标志位lastpage置为true,如果不是，则置为false
        setLastPage(isLastPage(rspStr));
        String page = this.getCurrentPage();
        // Advances the page for the next pack: "1" becomes "2". Only strings of 1 to 9 digits are
        // parsed as numbers, which keeps Integer.parseInt within range.
        setCurrentPage(page != null && page.matches("\\d{1,9}") ? String.valueOf(Integer.parseInt(page) + 1) : page + 1);
        transaction.getChild("RespondHeader");
        Element body = transaction.getChild("RespondBody");

        // A no-data reply returns an empty list without reading the body. isLastPage has already
        // returned true for this code, so paging stops.
        if (GYB_DC_Util.NO_RETURN.equals(bankResponse.getResponseCode())) {
            return detailList;
        }
        if (GYB_DC_Util.RETURNSUCCESSCODE.equals(bankResponse.getResponseCode())) {
            List<Element> list = body.getChildren("RespondRecord");
            // A success reply without records gives an empty list. isLastPage reports it as last
            // because 0 is less than 20.
            if (list.size() == 0) {
                return detailList;
            }
            for (int i = 0; i < list.size(); i++) {
                DetailInfo detail = new DetailInfo();
                Element row = list.get(i);
                // Every record is stamped CNY; the reply carries no currency field that is read
                // here.
                detail.setCurrency("CNY");
                String acctNo = row.getChildTextTrim("AcctNo2");//对方账号
                String accountName = row.getChildTextTrim("Acct2Name");//对方户名
                String accountOpenNode = row.getChildTextTrim("Acct2BankName");//对方银行名称
                String HostJournalNo = row.getChildTextTrim("HostJournalNo");
                detail.setOppAccNo(acctNo);
                detail.setOppAccName(accountName);
                detail.setOppBankName(accountOpenNode);
                String transferDate = row.getChildTextTrim("HostTxnDate");
                String transferTime = row.getChildTextTrim("TrsTime");
                // The date and time are joined as "yyyyMMdd HHmmss", so a TrsTime of "093015"
                // gives 09:30:15. A missing or malformed part makes LocalDateTime.parse throw
                // DateTimeParseException.
                LocalDateTime transTime = LocalDateTime.parse(transferDate + " " + transferTime, DateTimeFormatter.ofPattern("yyyyMMdd HHmmss"));
                detail.setTransTime(transTime);
                String payAmount = row.getChildTextTrim("Amount");
                // Both amounts come from the single Amount element. CrDtIndicator decides which
                // side receives it.
                String recAmount = row.getChildTextTrim("Amount");
                BigDecimal payAmountD = new BigDecimal(payAmount);
                BigDecimal recAmountD = new BigDecimal(recAmount);
                String CDFlag = row.getChildTextTrim("CrDtIndicator");//借贷标记
                // "0" sets the debit side and "1" the credit side. Any other flag sets both sides
                // to the same amount.
                if (CDFlag.equalsIgnoreCase("0")) {
                    detail.setDebitAmount(payAmountD);//借
                } else if (CDFlag.equalsIgnoreCase("1")) {
                    detail.setCreditAmount(recAmountD);//贷
                } else {
                    detail.setDebitAmount(payAmountD);
                    detail.setCreditAmount(recAmountD);
                }

                String AcctBal = row.getChildTextTrim("AcctBalance");
                // new BigDecimal throws on missing or non-numeric text, which aborts the whole
                // page.
                BigDecimal balance = new BigDecimal(AcctBal);
                detail.setBalance(balance);
                String summary = "";
                // A missing Note leaves the explanation as an empty string rather than null.
                if (row.getChildTextTrim("Note") != null) {
                    summary = row.getChildTextTrim("Note");
                }
                detail.setExplanation(summary);
                // The raw record element is also kept as structured JSON through MatchRule.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                detail.setJsonMap(jsonStr);
                // HostJournalNo becomes the bank's detail number.
                detail.setBankDetailNo(HostJournalNo);//流水号
                detailList.add(detail);
            }
        } else {
            // Any code other than no-data or success throws. The message uses respondInfo read
            // from RespondBody, not from the header.
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%1$s",
                    "DetailImpl_4", "ebg-aqap-banks-gyb-dc", new Object[0]), body.getChildText("respondInfo"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        return detailList;
    }

    /**
     * Determine if this is the last page
     *
     * @param rspStr bank packet
     * @return is the last or not
     */
    public boolean isLastPage(String rspStr) {

        // Parses the reply string again on its own, so it can be called without parseDetail.
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element Body = root.getChild("transaction").getChild("RespondBody");
        BankResponse bankResponse = GYB_Parser.parserCommonInfo(root);
        // A no-data code always ends paging.
        if (GYB_DC_Util.NO_RETURN.equals(bankResponse.getResponseCode())) {
            return true;
        }
        List<Element> rowList = Body.getChildren("RespondRecord");
        // A full page of exactly 20 records counts as not last, so one more request is sent. If
        // that request gets the no-data code, paging ends with an empty list.
        if (rowList == null || rowList.size() < pageSize) {
            return true;
        } else {
            return false;
        }
    }
}
