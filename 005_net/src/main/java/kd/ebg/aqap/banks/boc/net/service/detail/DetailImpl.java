/*
 * Fetches account transaction details through the bank's b2e0035 XML query, page by page, and
 * turns each returned record into a DetailInfo. Both detail and hisDetail run processDetail, which
 * resets the paging state and calls the inherited doBiz until the last-page flag becomes true.
 * pack reads the current record offset into the request. parse reads the response status code to
 * set the last-page flag, then maps each record through parseEachDetailB2e0035. Receipt numbers
 * repeated within one run get a counter suffix, which is tracked in countMap.
 */
package kd.ebg.aqap.banks.boc.net.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.BOCNET_BusTypeUtil;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * The bank adapter for real-time and historical detail queries; the same paging loop serves both
 * interfaces, and the request date range decides which query type pack sends.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);
    /**
     * Serves both as the recnum page size in the request and as the step for the begnum offset, so
     * the two always stay in step.
     */
    static final int PAGE_SIZE = 50;
    /**
     * Counts each receipt number seen during the current processDetail run; it is instance state
     * shared by pack/parse cycles and is replaced at the start of every run.
     */
    private Map<String, Integer> countMap = new HashMap<>(16);

    @Override
    public EBBankDetailResponse detail(final BankDetailRequest request) {
        List<DetailInfo> detailInfos = this.processDetail(request);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public EBBankDetailResponse hisDetail(final BankDetailRequest request) {
        List<DetailInfo> detailInfos = this.processDetail(request);
        return new EBBankDetailResponse(detailInfos);
    }

    private List<DetailInfo> processDetail(BankDetailRequest request) {
        // The offset, the receipt counter and the last-page flag are all reset here, so a run
        // never continues paging or numbering from a previous query on this instance.
        List<DetailInfo> detailInfos = new ArrayList(1);
        this.setCurrentPage("1");
        this.countMap = new HashMap<>(16);
        boolean lastPage = false;
        this.setLastPage(lastPage);
        // The loop stops only when parse sets the flag to true on B001 or B003; B002 sets it to
        // false, so another page is requested.
        while (!lastPage) {
            EBBankDetailResponse response = this.doBiz(request);
            // A null response or null detail list adds nothing, but the offset still advances and
            // the flag is read again.
            if (Objects.nonNull(response)) {
                if (Objects.nonNull(response.getDetails())) {
                    detailInfos.addAll(response.getDetails());
                }
            }
            // begnum is a 1-based record offset, not a page number, so it advances by the page
            // size: 1, 51, 101 and so on.
            this.setCurrentPage(Integer.parseInt(this.getCurrentPage()) + PAGE_SIZE);
            lastPage = this.isLastPage();
        }
        return detailInfos;
    }

    @Override
    public String pack(BankDetailRequest request) {
        // The login access holds the session token; the finally block releases it whether or not
        // packing succeeds, and any failure during release is ignored.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // 明细交易查询（b2e0035）
            BankAcnt acnt = request.getHeader().getAcnt();
            String accNo = acnt.getAccNo();
            Element root = Packer.getHeader(token, "b2e0035");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0035-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0035-rq");
            JDomUtils.addChild(rq, "ibknum", acnt.getCnaps());
            JDomUtils.addChild(rq, "actacn", accNo);
            // Type 2001 is sent only when the end date is today, and 2002 otherwise; a range
            // ending yesterday therefore uses 2002 even if it started long ago.
            String type = "2002";
            if (LocalDate.now().isEqual(request.getEndDate())) {
                type = "2001";
            }
            JDomUtils.addChild(rq, "type", type);
            Element datescope = JDomUtils.addChild(rq, "datescope");
            // BASIC_ISO_DATE renders dates as yyyyMMdd with no separators.
            JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            Element amountscope = JDomUtils.addChild(rq, "amountscope");
            // A fixed amount range from 0.01 up to a large upper bound; it is not taken from the
            // request.
            JDomUtils.addChild(amountscope, "from", "0.01");
            JDomUtils.addChild(amountscope, "to", "9999999999999");
            // Holds the 1-based record offset maintained by processDetail, not a page index.
            JDomUtils.addChild(rq, "begnum", this.getCurrentPage());
            JDomUtils.addChild(rq, "recnum", String.valueOf(PAGE_SIZE));
            JDomUtils.addChild(rq, "direction", "0");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankDetailResponse parse(final BankDetailRequest request, final String responseStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // Any error in the response header is checked by Parser before the body is read, so the
        // child lookups below assume the trans/trn/status structure is present.
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0035-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        LoginAccess la = LoginAccessManager.searchLock();
        // The response code is handed to the login access so it can judge whether the session
        // token is still valid.
        la.checkTokenValid(rspcod);

        // Only B001, B002 and B003 touch the paging flag; any other code leaves the flag unchanged
        // and is turned into an exception just below.
        if ("B001".equalsIgnoreCase(rspcod) || "B003".equalsIgnoreCase(rspcod)) {
            setLastPage(true);
        } else if ("B002".equalsIgnoreCase(rspcod)) {
            setLastPage(false);
        }

        // B003 means no transactions, so an empty list is returned.
        if ("B003".equalsIgnoreCase(rspcod)) {
            //无交易记录
            return new EBBankDetailResponse(detailList);
        } else if ("B001".equalsIgnoreCase(rspcod) || "B002".equalsIgnoreCase(rspcod)) {
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易明细失败:%s", "DetailImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        List list = trn.getChildren("b2e0035-rs");
        if (null == list || list.size() == 0) {
            // Wraps the same empty or null list the bank returned instead of detailList.
            return new EBBankDetailResponse(list);
        }
        for (final Object obj : list) {
            Element record = (Element) obj;
            // Only children named b2e0035-rs are mapped; the name check repeats the filter used by
            // getChildren.
            if ("b2e0035-rs".equalsIgnoreCase(record.getName())) {
                DetailInfo info = this.parseEachDetailB2e0035(record, request.getHeader().getAcnt());
                // A null result means the record was rejected (wrong status, or a missing or
                // unknown direction) and it is simply left out.
                if(info != null){
                    detailList.add(info);
                }
            }
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * Builds one DetailInfo from a record, or returns null when the record cannot be used; receipt
     * numbering here updates countMap.
     */
    private DetailInfo parseEachDetailB2e0035(Element record, BankAcnt acnt) {
        Element status = record.getChild("status");
        Element rspCode = status.getChild("rspcod");
        // Each record carries its own status, and only records whose code is B001 are kept.
        if (!"B001".equalsIgnoreCase(rspCode.getTextTrim())) {
            this.log.info("大客户交易信息查询银行返回状态(rspcod不是B001,银企不处理)" + rspCode.getTextTrim() + "," + status.getTextTrim());
            return null;
        }

        Element fractn = record.getChild("fractn");
        String payAcntNumber = fractn.getChildTextTrim("actacn");
        // When the payer number reported by the bank contains the queried account number, it is
        // shortened to exactly that number, e.g. a value with extra leading digits around the
        // account becomes the plain account number.
        if (!StringUtils.isEmpty(payAcntNumber) && payAcntNumber.contains(acnt.getAccNo())) {
            payAcntNumber = acnt.getAccNo();
        }
        String payAcntName = fractn.getChildTextTrim("acntname");
        String payAcntBankName = fractn.getChildTextTrim("ibkname");
        BankAcnt payAcnt = new BankAcnt();
        payAcnt.setAccName(StrUtil.nullToEmpty(payAcntName));
        payAcnt.setAccNo(StrUtil.nullToEmpty(payAcntNumber));
        payAcnt.setBankName(StrUtil.nullToEmpty(payAcntBankName));

        Element toactn = record.getChild("toactn");
        String oppAcntNumber = toactn.getChildTextTrim("actacn");
        // The same normalisation is applied to the counterparty number, since either side may be
        // the queried account.
        if (!StringUtils.isEmpty(oppAcntNumber) && oppAcntNumber.contains(acnt.getAccNo())) {
            oppAcntNumber = acnt.getAccNo();
        }
        String oppAcntName = toactn.getChildTextTrim("toname");
        String oppAcntBankName = toactn.getChildTextTrim("tobank");
        BankAcnt oppPayAcnt = new BankAcnt();
        oppPayAcnt.setAccName(StrUtil.nullToEmpty(oppAcntName));
        oppPayAcnt.setAccNo(StrUtil.nullToEmpty(oppAcntNumber));
        oppPayAcnt.setBankName(StrUtil.nullToEmpty(oppAcntBankName));

        String agentAccNo = record.getChildTextTrim("mactacn");//账号
        String agentAccName = record.getChildTextTrim("mactname");//账户名称
        String agentAccBkName = record.getChildTextTrim("mactbank");//账户开户行
        String transtype = record.getChildTextTrim("transtype");//交易类型
        String insid = record.getChildTextTrim("insid");
        String reserve1 = record.getChildTextTrim("reserve1");
        String reserve2 = record.getChildTextTrim("reserve2");
        // Collects insid and the two reserve fields into one marker string that is stored as
        // businessName.
        StringBuilder extMessage = new StringBuilder("EXT_MSG:");
        extMessage.append("insid=").append(insid).append(";reserve1=").append(reserve1).append(";reserve2=").append(reserve2);

        String txndate = record.getChildTextTrim("txndate");
        String txntime = record.getChildTextTrim("txntime");
        String txnamt = record.getChildTextTrim("txnamt");
        String trncur = record.getChildTextTrim("trncur");
        String acctbal = record.getChildTextTrim("acctbal");
        String transid = record.getChildTextTrim("transid");
        String bustype = record.getChildTextTrim("bustype");
        String useinfo = StrUtil.nullToEmpty(record.getChildTextTrim("useinfo"));
        String interinfo = StrUtil.nullToEmpty(record.getChildTextTrim("interinfo"));
        // The direction is read without trimming and is compared exactly with "1" and "2" below.
        String direction = record.getChildText("direction");
        if (StrUtil.isEmpty(direction)) {
            this.log.info("[<direction> 来往账标识（1-来账，2-往账）]节点的值为空，无法设置交易明细借贷方向。本条交易明细无效。");
            return null;
        }
        DetailInfo detail = new DetailInfo();
        // A missing time is replaced by the current clock time, so the transaction time then
        // reflects query time, not the real booking time.
        if (StringUtils.isEmpty(txntime)) {
            txntime = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
        }

        // txndate must be yyyyMMdd; any other form makes the parse throw and aborts the whole
        // page.
        detail.setTransDate(LocalDate.parse(txndate, DateTimeFormatter.ofPattern("yyyyMMdd")));
        detail.setTransTime(LocalDateTime.parse(txndate + txntime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

        DetailSysFiled.set(detail, "agentAccNo", agentAccNo);
        detail.setAgentAccNo(agentAccNo);
        DetailSysFiled.set(detail, "agentAccName", agentAccName);
        detail.setAgentAccName(agentAccName);
        DetailSysFiled.set(detail, "agentAccBkName", agentAccBkName);
        detail.setAgentAccBankName(agentAccBkName);
        String busTypeDesc = BOCNET_BusTypeUtil.instance().getBusTypeByCode(bustype);
        DetailSysFiled.set(detail, "busType", busTypeDesc);
        DetailSysFiled.set(detail, "transtype", transtype);
        DetailSysFiled.set(detail, "businessName", extMessage.toString());
        if (!StrUtil.isEmpty(bustype)) {
            // Bus types 0023/7501 mark automatic upward transfers and 0024/7502 downward ones; any
            // other code leaves the trans type unset.
            if ("0023".equalsIgnoreCase(bustype) || "7501".equalsIgnoreCase(bustype)) {
                detail.setTransType("autotransup");
            } else if ("0024".equalsIgnoreCase(bustype) || "7502".equalsIgnoreCase(bustype)) {
                detail.setTransType("autotransdown");
            }
        }

        // txnamt must be a numeric string, since a null or blank value makes BigDecimal throw;
        // transtype 11 flips the sign, so 100.00 becomes -100.00.
        BigDecimal amt = new BigDecimal(txnamt);
        if ("11".equalsIgnoreCase(transtype)) {
            amt = amt.multiply(new BigDecimal("-1"));
        }
        // Direction 1 is incoming: the toactn side becomes this account, the fractn side becomes
        // the counterparty, and the amount goes to credit.
        if ("1".equalsIgnoreCase(direction)) {
            detail.setAccNo(oppPayAcnt.getAccNo());
            detail.setAccName(oppPayAcnt.getAccName());
            detail.setBankName(oppPayAcnt.getBankName());
            detail.setOppAccNo(payAcnt.getAccNo());
            detail.setOppAccName(payAcnt.getAccName());
            detail.setOppBankName(payAcnt.getBankName());

            detail.setCreditAmount(amt);
            detail.setDebitAmount(new BigDecimal("0.00"));
        } else if ("2".equalsIgnoreCase(direction)) {
            detail.setAccNo(payAcnt.getAccNo());
            detail.setAccName(payAcnt.getAccName());
            detail.setBankName(payAcnt.getBankName());
            detail.setOppAccNo(oppPayAcnt.getAccNo());
            detail.setOppAccName(oppPayAcnt.getAccName());
            detail.setOppBankName(oppPayAcnt.getBankName());
            detail.setCreditAmount(new BigDecimal("0.00"));
            detail.setDebitAmount(amt);
        } else {
            this.log.info("[<direction> 来往账标识（1-来账，2-往账）]节点的值[" + direction + "]未知，无法设置交易明细借贷方向。本条交易明细无效。");
            return null;
        }
        // The balance is set only when the bank supplied one, so otherwise it stays at
        // DetailInfo's default.
        if (!StrUtil.isEmpty(acctbal)) {
            detail.setBalance(new BigDecimal(acctbal));
        }
        detail.setTransTime(LocalDateTime.parse(txndate + txntime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        detail.setCurrency(trncur);
        // Everything after the first KD_ marker in insid becomes the kd flag and the payer bank
        // sequence id, e.g. ABCKD_123 gives 123.
        if (!StrUtil.isEmpty(insid) && insid.indexOf("KD_") != -1) {
            String KDDetailNo = insid.substring(insid.indexOf("KD_") + ("KD_").length());
            detail.setKdFlag(KDDetailNo);
            detail.setPayBankDetailSeqID(KDDetailNo);
        }
        // 将用途和附言合并为交易附言
        String postscript = extractF(interinfo);
        String explanation = extractA(interinfo);
        String useCn = extractU(interinfo);

        String beizhu = extractR(interinfo);
        detail.setExplanation(composeMsg(postscript, explanation, useCn, beizhu));

        // When no segment yields text, the bus type description becomes the explanation.
        if (StringUtils.isEmpty(detail.getExplanation())) {
            detail.setExplanation(busTypeDesc);
        }

        String vchnum = record.getChildTextTrim("vchnum");
        if (!StrUtil.isEmpty(vchnum)) {
            detail.setBizRefNo(vchnum);
        }
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append(acnt.getAccNo()).append("-").append(txndate).append("-").append(vchnum);

        // The record's structured JSON feeds both the stored map and the receipt number
        // derivation.
        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
        detail.setJsonMap(jsonStr);

        String accNo = acnt.getAccNo();
        String transDate = txndate;
        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
        // 凭证ID重复时加上4位顺序号
        if (countMap.containsKey(receiptNo)) {
            int count = countMap.get(receiptNo);
            count++;
            countMap.put(receiptNo, count);  // 新的计数
            receiptNo = receiptNo + "-" + String.format("%04d", count);
        } else {
            countMap.put(receiptNo, 0);
        }
        detail.setReceiptNo(receiptNo);
        detail.setBankDetailNo(vchnum);
        StringBuilder sortFiled = new StringBuilder();
        // The sort key is date|time|transid, using the possibly substituted time.
        sortFiled.append(txndate).append("|").append(txntime).append("|").append(transid);
        detail.setSortField(sortFiled.toString());
        String billNo = record.getChildTextTrim("vouchnum");//凭证种类号
        if (!StrUtil.isEmpty(billNo)) {
            detail.setVouhNo(billNo);
        }
        return detail;
    }

    /**
     * Returns the text between //U: and the next //R:, e.g. F:a//A:b//U:c//R:d gives c; if //R: is
     * absent, endIndex is -1 and the result is empty.
     */
    private String extractU(String interinfo) {
        int index = interinfo.indexOf("//U:");
        String rtn = "";
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//R:", index);
            rtn = index <= endIndex ? interinfo.substring(index + 4, endIndex) : "";
        }
        return rtn;
    }

    /**
     * Matches the first F: anywhere, not only at the start, and reads up to the following //A:, so
     * a missing //A: gives an empty string.
     */
    private String extractF(String interinfo) {
        int index = interinfo.indexOf("F:");
        String rtn = "";
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//A:", index);
            rtn = index <= endIndex ? interinfo.substring(index + 2, endIndex) : "";
        }
        return rtn;
    }

    /**
     * Returns the text between //A: and the next //U:, or empty when either marker is missing.
     */
    private String extractA(String interinfo) {
        int index = interinfo.indexOf("//A:");
        String rtn = "";
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//U:", index);
            rtn = index <= endIndex ? interinfo.substring(index + 4, endIndex) : "";
        }
        return rtn;
    }

    /**
     * Returns everything after //R: to the end of the string, so this segment needs no closing
     * marker.
     */
    private String extractR(String interinfo) {
        int index = interinfo.indexOf("//R:");
        String rtn = "";
        if (-1 != index) {
            rtn = interinfo.substring(index + 4);
        }
        return rtn;
    }

    /**
     * Joins the non-empty parts with commas, skips any part already contained in the text built so
     * far, and drops an explanation that starts with OBSS; e.g. rent, rent, fee, empty gives
     * rent,fee.
     */
    private String composeMsg(String postscript, String explanation, String useCn, String beizhu) {

        StringBuilder buffer = new StringBuilder();
        if (!StrUtil.isEmpty(postscript)) {
            buffer.append(postscript).append(',');
        }
        if (!StrUtil.isEmpty(explanation) && -1 == buffer.toString().indexOf(explanation)
                && !explanation.startsWith("OBSS")) {
            buffer.append(explanation).append(',');
        }
        if (!StrUtil.isEmpty(useCn) && -1 == buffer.toString().indexOf(useCn)) {
            buffer.append(useCn).append(',');
        }
        if (!StrUtil.isEmpty(beizhu) && -1 == buffer.toString().indexOf(beizhu)) {
            buffer.append(beizhu).append(',');
        }
        String msg = buffer.toString();
        // Removes only the comma after the last appended part; when nothing was appended the
        // message stays empty.
        int index = msg.lastIndexOf(",");
        if (-1 != index) {
            msg = msg.substring(0, index);
        }
        return msg;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The relative servlet path that this query is posted to; the rest of the address is left
        // to the connection factory.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String getDeveloper() {
        return "dev team";
    }

    @Override
    public String getBizCode() {
        // Matches the transaction code put into the request header by pack.
        return "b2e0035";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("大客户明细查询接口", "DetailImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
