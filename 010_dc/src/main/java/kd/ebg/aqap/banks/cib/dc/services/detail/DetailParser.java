/*
 * Converts one page of the bank's XML statement reply into DetailInfo records for the requested
 * account. Each STMTTRN element becomes one record. It carries counterparty fields, a transaction
 * type from TRNCODE, debit or credit amounts chosen by TRNTYPE, the balance, the booking date and
 * time, and an explanation from MEMO. It also gets a JSON snapshot of the element and a receipt
 * number. Receipt numbers are made unique only within one call, through a local counter map.
 * Status 6421 yields an empty list, and other non-zero codes throw.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.banks.cib.dc.utils.DateHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class DetailParser {
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailParser.class);

    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        return parseDetail(rqst, rspStr);
    }

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        return parseDetail(rqst, rspStr);
    }

    public List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        BankAcnt acnt = rqst.getAcnt();
        Element root = CIB_DC_Parser.parseString2Root(rspStr);

        Element securitiesMsgRsv = root.getChild("SECURITIES_MSGSRSV1");

        Element custStmtTrnRs = securitiesMsgRsv.getChild("SCUSTSTMTTRNRS");

        Element status = custStmtTrnRs.getChild("STATUS");

        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");

        if (!"0".equalsIgnoreCase(iRetCode)) {

            if ("6421".equalsIgnoreCase(iRetCode)) {
                // This matches DetailPage, which also turns 6421 into a last-page tag, so the
                // paging loop ends with nothing added for this page.
                return new ArrayList<>(1);
            }
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s", "DetailParser_2", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));
        }

        Element stmtrs = custStmtTrnRs.getChild("SCUSTSTMTRS");
        // The currency comes from the request, not the reply, so every record on the page gets the
        // same currency.
        String CurrType = rqst.getBankCurrency();
        Element acctfom = stmtrs.getChild("ACCTFROM");
        acctfom.getChildText("ACCTID");


        Element tranList = stmtrs.getChild("TRANLIST");


        // getChildren returns a raw list here, so each item is cast to Element inside the loop.
        List list = tranList.getChildren("STMTTRN");

        List<DetailInfo> details = new ArrayList<>(16);

        Map<String, Integer> countMap = new HashMap<>(16);

        for (int i = 0; i < list.size(); i++) {
            Element tranEl = (Element) list.get(i);

            String Balance = tranEl.getChildTextTrim("BALAMT");
            String RecipAccNo = tranEl.getChildText("CORRELATE_ACCTID");

            String RecipName = tranEl.getChildText("CORRELATE_NAME");

            String RecipBankName = tranEl.getChildText("CORRELATE_BANKNAME");


            DetailInfo detailInfo = new DetailInfo();
            // The record joins the list before its fields are filled; an exception later on
            // propagates out and the whole page is lost, not just this record.
            details.add(detailInfo);
            detailInfo.setAccNo(acnt.getAccNo());
            detailInfo.setOppAccNo(RecipAccNo);
            detailInfo.setOppAccName(RecipName);
            detailInfo.setOppBankName(RecipBankName);

            String trnCode = tranEl.getChildText("TRNCODE");
            detailInfo.setTransType(getTransType(trnCode));

            String Time = tranEl.getChildText("DTACCT");


            // TRNTYPE decides which side receives TRNAMT and sets the other side to zero; any
            // other value, or a missing one, leaves both amounts unset.
            if ("DEBIT".equalsIgnoreCase(tranEl.getChildText("TRNTYPE"))) {
                String DebitAmount = tranEl.getChildTextTrim("TRNAMT");
                detailInfo.setDebitAmount(new BigDecimal(DebitAmount));
                detailInfo.setCreditAmount(new BigDecimal("0"));
            }

            if ("CREDIT".equalsIgnoreCase(tranEl.getChildText("TRNTYPE"))) {
                detailInfo.setDebitAmount(new BigDecimal("0"));
                String CreditAmount = tranEl.getChildTextTrim("TRNAMT");
                detailInfo.setCreditAmount(new BigDecimal(CreditAmount));
            }
            // The running balance is optional, and an empty BALAMT leaves it unset.
            if (!StringUtils.isEmpty(Balance)) {
                detailInfo.setBalance(new BigDecimal(Balance));
            }
            detailInfo.setCurrency(CurrType);

            // DTACCT is expected in the form yyyy-MM-ddTHH:mm:ss (19 characters). Its first 10
            // characters give the date, so a value shorter than 10 throws. The time is parsed only
            // when the value is longer than 18 characters, with T replaced by a space; a date-only
            // value logs an error and leaves the time unset.
            String timeStr = Time.replace('T', ' ');
            detailInfo.setTransDate(DateHelper.parseDate(Time.substring(0, 10), "yyyy-MM-dd"));
            if (Time.length() > 18) {

                detailInfo.setTransTime(DateHelper.parse(timeStr, "yyyy-MM-dd HH:mm:ss"));
            } else {
                log.error("TimeStamp format is error!!");
            }

            String memo = tranEl.getChildText("MEMO");
            if (!StringUtils.isEmpty(memo)) {
                int index = memo.indexOf("_KD_");
                // Only debit memos containing _KD_ are split by BizNoUtil into an id and a
                // message; every other non-empty memo becomes the explanation unchanged.
                if (index != -1 && "DEBIT".equalsIgnoreCase(tranEl.getChildText("TRNTYPE"))) {
                    String bankDetailSeqId = BizNoUtil.getId(memo);
                    String exp = BizNoUtil.getMsg(memo);
                    // keep only the last 8 characters as the sequence id, prepend the rest to the explanation
                    if (bankDetailSeqId.length() > 8) {
                        // E.g. an id ABCDEFGHIJ moves AB in front of the explanation and keeps
                        // CDEFGHIJ; ids of eight characters or fewer are left as they are.
                        exp = bankDetailSeqId.substring(0, bankDetailSeqId.length() - 8) + exp;
                        bankDetailSeqId = bankDetailSeqId.substring(bankDetailSeqId.length() - 8);
                    }

                    detailInfo.setExplanation(exp);
                    // The same trimmed id serves both as the KD flag and as the payment-side
                    // detail sequence id.
                    detailInfo.setKdFlag(bankDetailSeqId);
                    detailInfo.setPayBankDetailSeqID(bankDetailSeqId);
                } else {
                    detailInfo.setExplanation(memo);
                }
            }

            String attachInfo = tranEl.getChildText("ATTACHINFO");

            String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());

            // The snapshot is built from the whole transaction element, and the formatted booking
            // date is then added under TRANSDATE. getReceiptNo receives jsonStr, the text from
            // before TRANSDATE was added.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(tranEl);

            JSONObject jsonObject = JSONObject.parseObject(jsonStr);

            jsonObject.put("TRANSDATE", transDate);

            detailInfo.setJsonMap(jsonObject.toJSONString());

            // The account for the receipt number comes from the request header, not from
            // rqst.getAcnt() used above.
            String accNo = rqst.getHeader().getAcnt().getAccNo();
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate,jsonStr);

            // duplicate receipt numbers get a "-NNNN" suffix
            if(countMap.containsKey(receiptNo)){
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo,count);
                receiptNo = receiptNo+"-"+String.format("%04d", count);
            }else {
                countMap.put(receiptNo,0);
            }

            detailInfo.setReceiptNo(receiptNo);
            // ATTACHINFO is stored as the bank detail number as it is, so it stays null when the
            // element is absent.
            detailInfo.setBankDetailNo(attachInfo);
        }


        return details;

    }

    /**
     * TRNCODE 859 or 860 maps to autotransup and 861 or 862 to autotransdown; any other code,
     * including a missing one, maps to normal.
     */
    private String getTransType(String trnCode) {
        if (isAutoTransUp(trnCode)) {
            return "autotransup";
        }
        if (isAutoTransDown(trnCode)) {
            return "autotransdown";
        }
        return "normal";
    }

    private boolean isAutoTransUp(String trnCode) {
        return "859".equalsIgnoreCase(trnCode) || "860".equalsIgnoreCase(trnCode);
    }

    private boolean isAutoTransDown(String trnCode) {
        return "861".equalsIgnoreCase(trnCode) || "862".equalsIgnoreCase(trnCode);
    }

}
