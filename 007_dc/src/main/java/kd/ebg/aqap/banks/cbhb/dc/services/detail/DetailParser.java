/*
 * Turns a QRACHS reply into DetailInfo objects. After the head response code is checked, each
 * Record under body/TransList becomes one detail with its debit or credit amount, balance,
 * counterparty, date and receipt number. Historical and current-day replies are parsed the same
 * way, so parseHisDetail reuses parseTodayDetail. Receipt numbers that repeat within one reply get
 * a four-digit suffix, which makes each number in the returned list distinct.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.detail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.DateUtils;
import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
import kd.ebg.aqap.banks.cbhb.dc.services.Utils;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 交易明细查询结果解析
 */
public class DetailParser {

    /**
     * The historical reply is parsed exactly like the current-day one.
     */
    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = parseTodayDetail(rqst, rspStr);
        return detailList;
    }

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // Any response code other than 000000 throws with the bank's code and message. A
        // successful reply with no TransList or no Record elements returns an empty list, not an
        // error.
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("明细查询失败 :%s",
                            "DetailParser_5", "ebg-aqap-banks-cbhb-dc"),
                    StringUtils.catWithSpace(new String[]{response.getResponseCode(),
                            response.getResponseMessage()})));
        }

        // <body>
        Element body = root.getChild("body");

        Element transList = body.getChild("TransList");
        if (null == transList) {
            return detailList;
        }
        List<Element> records = transList.getChildren("Record");
        if (null == records || records.size() < 1) {
            return detailList;
        }
        // Counts repeats of each receipt number. The map exists only for this call, so numbers are
        // made distinct within one page's reply, not across pages.
        Map<String, Integer> countMap = new HashMap<String, Integer>(16);
        for (int i = 0; i < records.size(); i++) {
            Element record = records.get(i);

            String oppAcctNo = record.getChildTextTrim("OppAcctNo");//对手账号
            String oppName = record.getChildTextTrim("OppName");//对手名称
            String transDate = record.getChildTextTrim("TranDate");//交易日期
            String amount = record.getChildTextTrim("TranAmt");//交易金额
            String currency = record.getChildTextTrim("TranCcy");//交易币种
            String cdFlag = record.getChildTextTrim("CDFlag");//借贷标记 C：	贷 D：借
            String remark = record.getChildTextTrim("Memo");//交易摘要
            String vouNo = record.getChildTextTrim("VouNo");//凭证号
            String balance = record.getChildTextTrim("AcctBal");//交易后余额
            String serSeqNo = record.getChildTextTrim("SerSeqNo");//交易流水号

            // An empty TranAmt stops the whole parse instead of skipping the record, so one bad
            // record fails the page.
            if (StringUtils.isEmpty(amount)) {
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("银行返回的交易金额为空,Amount=%s",
                                "DetailParser_6", "ebg-aqap-banks-cbhb-dc"), amount));
            }

            DetailInfo detail = new DetailInfo();
            detail.setCurrency(currency);

            // CDFlag C puts the amount on the credit side and D on the debit side, ignoring case,
            // with the other side set to Parser.ZERO. Any other flag, including a missing one,
            // throws.
            if ("C".equalsIgnoreCase(cdFlag)) {
                detail.setDebitAmount(Parser.ZERO);
                detail.setCreditAmount(new BigDecimal(amount));
            } else if ("D".equalsIgnoreCase(cdFlag)) {
                detail.setDebitAmount(new BigDecimal(amount));
                detail.setCreditAmount(Parser.ZERO);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("银行返回了未知的借贷标志DCFlag=%s",
                                "DetailParser_7", "ebg-aqap-banks-cbhb-dc"), cdFlag));
            }

            // AcctBal is optional, and the detail's balance stays unset when it is absent.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            // The reply has no counterparty bank name, so an empty string is stored.
            detail.setOppBankName("");
            detail.setOppAccNo(oppAcctNo);
            detail.setOppAccName(oppName);
            detail.setExplanation(remark);//摘要
            if (StringUtils.isEmpty(transDate)) {
                String errMessage = ResManager.loadKDString("明细查询失败：银行返回的交易日期<TransDate>为空.请咨询银行处理.",
                        "DetailParser_3",
                        "ebg-aqap-banks-cbhb-dc"
                );
                throw EBExceiptionUtil.serviceException(errMessage);
            }
            // TranDate carries no time of day, so midnight is appended before the value goes
            // through Utils.convJsonDateToString. Both TransDate and TransTime come from that one
            // parsed Date. A text that does not match yyyy-MM-dd HH:mm:ss is rethrown as a service
            // error.
            String transTime = transDate + " " + "00:00:00";
            String transTime2 = Utils.convJsonDateToString(transTime, "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dates = simpleDateFormat.parse(transTime2);
                detail.setTransDate(DateUtils.dateTolocalDate(dates));
                detail.setTransTime(DateUtils.dateTolocalDateTime(dates));
            } catch (ParseException e1) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析银行返回的日期错误",
                        "DetailParser_4",
                        "ebg-aqap-banks-cbhb-dc"), e1);
            }

            // The whole Record element is passed to MatchRule to build the structured JSON. That
            // JSON is stored on the detail and also feeds the receipt number below.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
            detail.setJsonMap(jsonStr);
            detail.setBankDetailNo(serSeqNo);//设置明细流水号
            String accNo = rqst.getHeader().getAcnt().getAccNo();
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);

            // The first occurrence keeps the plain number and stores 0, and each later one
            // increments the count and appends it. Three records with number R therefore become R,
            // R-0001 and R-0002.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo);
                countMap.put(receiptNo, ++count);

                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);

            detailList.add(detail);
        }

        return detailList;
    }

}
