/*
 * Builds the CBE006 account-transaction query and turns the bank's XML reply into DetailInfo
 * records, seven rows per page. pack takes the account, currency and date range from the request
 * and builds a common head through TPacker. It adds the paging and branch fields, signs a
 * pipe-joined string with SignUtils, and puts the trade code and "|#" in front of the serialized
 * XML. parse unwraps the reply with TParser and reads the rows under opRep/opResult/list. The only
 * state shared between the two calls is the inherited current-page and last-page pair: parse moves
 * the page on, and the next pack reads it.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询交易明细
 **/
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);



    @Override
    public String pack(BankDetailRequest req) {
        BankAcnt acnt = req.getAcnt();
        String acntNo = acnt.getAccNo();

        // The bank request sequence from the request context becomes the request number in the
        // common head.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        String tr_code = "CBE006";
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String timestamp = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");

        Element QLBankData = TPacker.createCommonHead(tr_code, cid,req_no,timestamp);

        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");

        String currency = req.getBankCurrency();
        // Both dates use yyyyMMdd here, and the same strings go into the signature source, so the
        // signed values match the ones sent.
        String beginDate = req.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String endDate = req.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(ReqParam,"accountNo",acntNo);
        JDomUtils.addChild(ReqParam,"currencyType", req.getBankCurrency());
        JDomUtils.addChild(ReqParam,"beginDate",beginDate);
        JDomUtils.addChild(ReqParam,"endDate",endDate);
        // The first page goes with an empty start position; each later page starts at the 1-based
        // record after the pages already read: 8, 15 and so on.
        int page = Integer.parseInt(getCurrentPage());
        JDomUtils.addChild(ReqParam,"turnPageBgnPos", page == 0 ? "" : String.valueOf(page * 7 + 1));
        // Page size 7; parse asks for the next page after a full page of 7 rows.
        JDomUtils.addChild(ReqParam,"turnPageShowQnt","7");
        JDomUtils.addChild(ReqParam,"branchId",branchId);

        // The signature covers only account, currency and the two dates, joined by "|" in that
        // order, for example "123|CNY|<begin>|<end>". Paging and branch fields are not signed.
        String signSource = acntNo+"|"+currency+"|"+beginDate+"|"+endDate;
        // The plain signing string is sent beside its signature.
        JDomUtils.addChild(ReqParam,"signDataStr",signSource);
        String signData = SignUtils.sign(signSource);
        JDomUtils.addChild(ReqParam,"signData",signData);



        // parse reads the reply with the same context charset that is used here for serializing.
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData,encoding);
        // The message is the trade code, then "|#", then the XML with no indentation or line
        // separators.
        String msg = tr_code+"|#"+xmlMsg;
        return msg;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rsp) {
        // Every reply ends paging unless it holds a full page.
        setLastPage(true);

        EBBankDetailResponse ebBankDetailResponse = new EBBankDetailResponse();
        List<DetailInfo> details = new ArrayList<>(3);

        String encoding = RequestContextUtils.getCharset();
        // TParser.parseRsp turns the raw reply into the XML text that is read below.
        String xml = TParser.parseRsp(rsp,encoding);

        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opRep = QLBankData.getChild("opRep");
        Element opResult = opRep.getChild("opResult");
        // A missing opResult, a missing list and an empty row set all return a response with no
        // details set, and the last-page flag stays true.
        if (opResult == null) {
            return ebBankDetailResponse;
        }

        Element list = opResult.getChild("list");
        if (list == null) {
            return ebBankDetailResponse;
        }


        List<Element> rows = list.getChildren("row");

        if(rows==null||rows.size()==0){
            return ebBankDetailResponse;
        }
        // A full page of 7 may have more rows after it, so the next page is asked for.
        if (rows.size() == 7) {
            // The page counter that pack turns into turnPageBgnPos moves on here, before any row
            // is mapped. For example, page 0 with 7 rows becomes page 1, so the next request
            // starts at record 8.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
            setLastPage(false);
        }


        for (int i = 0; i < rows.size(); i++) {
            DetailInfo detailInfo = new DetailInfo();
            Element row = rows.get(i);

            detailInfo.setCurrency(row.getChildTextTrim("currencyType"));

            // The flag is compared case-insensitively. "D" takes the debit from cadDebit and sets
            // credit to 0.00, and "C" does the reverse with cadCredit. Any other flag leaves both
            // amounts unset.
            String loanFlag = row.getChildTextTrim("loanFlag");
            if("D".equalsIgnoreCase(loanFlag)){
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
                // new BigDecimal throws on empty or non-numeric text, so a malformed amount fails
                // the whole parse.
                detailInfo.setDebitAmount(new BigDecimal(row.getChildTextTrim("cadDebit")));
            }

            if("C".equalsIgnoreCase(loanFlag)){
                detailInfo.setCreditAmount(new BigDecimal(row.getChildTextTrim("cadCredit")));
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }


            // The balance is required in the same way; an empty or non-numeric value throws.
            detailInfo.setBalance(new BigDecimal(row.getChildTextTrim("balance")));
            detailInfo.setExplanation(row.getChildTextTrim("remark"));
            try {
                //format: yyyyMMdd
                detailInfo.setTransTime(LocalDate.parse(row.getChildTextTrim("transferDate"), DateTimeFormatter.ofPattern("yyyyMMdd")).atStartOfDay());
            } catch (Exception e) {
                // Any failure to read the date, including a missing date, becomes a service
                // exception that carries the raw date text.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("###[查询交易明细]获取交易日期或时间为空:%s", "DetailImpl_2", "ebg-aqap-banks-hsurb-dc"), row.getChildTextTrim("transferDate")), e);
            }

            detailInfo.setOppAccNo(row.getChildTextTrim("oppositeAccount"));

            detailInfo.setOppAccName(row.getChildTextTrim("oppositeAccountName"));


            //结构化数据
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detailInfo.setJsonMap(jsonStr);

            // The bank's host sequence number serves as the detail number.
            detailInfo.setBankDetailNo(row.getChildTextTrim("hostSeqNb"));
            details.add(detailInfo);

        }

        // Details are set only when at least one row arrived.
        ebBankDetailResponse.setDetails(details);

        return ebBankDetailResponse;
    }

    @Override
    public boolean isSupportPage() {
        // Paging runs through the current-page and last-page state that pack and parse keep.
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This matches the trade code that pack sends.
        return "CBE006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户明细(CBE006)", "DetailImpl_1", "ebg-aqap-banks-hsurb-dc");
    }

}
