/*
 * Converts one detail-query response page into DetailInfo records. It parses the head through
 * HFB_Parser and throws unless the response code is "0", rejects a response whose ACNO differs
 * from the requested account, and returns an empty list when TTTS is 0. Otherwise it maps each
 * opResult row under opResultSet to a DetailInfo. Each row also gets structured JSON from
 * MatchRule, which is enriched when master push is enabled, and a receipt number derived from that
 * JSON, suffixed so that it is unique within this page.
 */
package kd.ebg.aqap.banks.hfb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 报文解析
 */
public class DetailParser {

    private static final Logger logger = LoggerFactory.getLogger(DetailParser.class);

    public static List<DetailInfo> parseDetail(BankDetailRequest request, String responseStr)
            throws EBServiceException {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);


        BankResponse rsp = HFB_Parser.parserHead(root);
        // "0" is the only success code. Any other code is reported together with the bank's
        // message.
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败，原因：%1$s,%2$s",
                    "DetailParser_2", "ebg-aqap-banks-hfb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");
        String acno = opResult.getChildTextTrim("ACNO");
        // The account is compared exactly, so a missing ACNO also fails here.
        if (!request.getAcnt().getAccNo().equals(acno)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败,原因:请求账号与银行响应的账号不一致.", "DetailParser_1", "ebg-aqap-banks-hfb-dc"));
        }
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(64);

        BankAcnt acnt = request.getAcnt();
        Element lists = opRep.getChild("opResultSet");

        String count = opResult.getChildText("TTTS");//总笔数
        // TTTS is the total across all pages, not just this one. A missing value makes parseInt
        // throw.
        Integer TotleCount = Integer.parseInt(count);
        if (TotleCount.intValue() == 0) {
            return detailList;
        }
        List<Element> list = lists.getChildren("opResult");
        DetailInfo detail;


        // The map lives only for this call, so receipt numbers are made unique within one page but
        // not across pages.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        for (Element row : list) {
            detail = new DetailInfo();

            String currencyCode = row.getChildTextTrim("BIZH");//币种
            String payeeAcNo = row.getChildTextTrim("RANO");//对方账号
            String payeeAcName = row.getChildTextTrim("RANM");//对方户名
            String rcbn = row.getChildTextTrim("RCBN");//对方行名
            detail.setCurrency(currencyCode);
            detail.setOppAccNo(payeeAcNo);
            detail.setOppAccName(payeeAcName);
            detail.setOppBankName(rcbn);
            detail.setAccName(acnt.getAccName());
            detail.setAccNo(acnt.getAccNo());
            String transferDate = row.getChildTextTrim("HPDT");//交易日期
            // HPDT carries only a date in yyyyMMdd form. Six zeros are appended, so the
            // transaction time is always midnight of that day.
            detail.setTransDate(LocalDate.parse(transferDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setTransTime(LocalDateTime.parse(transferDate + "000000",
                    DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            // Both amounts come from the same FASE field, and JDFX decides which side it lands on.
            String payAmount = row.getChildTextTrim("FASE");
            String recAmount = row.getChildTextTrim("FASE");
            BigDecimal payAmountD = new BigDecimal(payAmount);//借方发生额
            BigDecimal recAmountD = new BigDecimal(recAmount);//贷方发生额
            String CDFlag = row.getChildTextTrim("JDFX");//借贷方向
            // For "D" the amount goes to debit and credit is zero, and for "C" the reverse. Any
            // other flag puts the same FASE amount on both sides.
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
            String AcctBal = row.getChildTextTrim("THYE");//余额
            // THYE must be a parseable decimal, or the whole page fails with
            // NumberFormatException.
            BigDecimal balance = new BigDecimal(AcctBal);
            detail.setBalance(balance);
            String summary = "";
            // A missing ZHYO gives an empty explanation instead of null.
            if (row.getChildTextTrim("ZHYO") != null) {
                summary = row.getChildTextTrim("ZHYO");//摘要
            }
            detail.setExplanation(summary);

            String sequ = row.getChildTextTrim("SEQU");//交易序号
            // SEQU is stored both as the third bank name and as the bank detail number.
            detail.setThirdBankName(sequ);
            detail.setBankDetailNo(sequ);
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            // The flag is looked up by the account's bank login ID and the current tenant. When it
            // is set, the raw FASE amount, the counterparty account and the JDFX flag are added to
            // the JSON before it is stored and used for the receipt number.
            if (BankBusinessConfig.isMasterPush(request.getAcnt().getBankLoginId(), RequestContext.get().getTenantId())) {
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                jsonObject.put("Amount", payAmount);
                jsonObject.put("oppAccNo", payeeAcNo);
                jsonObject.put("cdFlag", CDFlag);
                jsonStr = jsonObject.toJSONString();
            }
            detail.setJsonMap(jsonStr);

            String transDateStr = LocalDateUtil.formatDate(detail.getTransDate());//交易日期
            String receiptNo = MatchRule.getInstance().getReceiptNo(request.getAcnt().getAccNo(), transDateStr, jsonStr);
            // The first occurrence keeps the plain number and records 0. The second becomes
            // "<no>-0001" and the third "<no>-0002".
            if (countMap.containsKey(receiptNo)) {
                int countI = countMap.get(receiptNo);
                countMap.put(receiptNo, ++countI);
                receiptNo += '-' + String.format("%04d", countI);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            detailList.add(detail);
        }
        return detailList;
    }

}
