/*
 * Turns the bank's detail-query reply into a list of DetailInfo records for the requested account.
 * parseTodayDetail picks the path from the account number. Virtual sub-accounts are read from Map
 * nodes under xDataBody/List. Other accounts are read from a pipe-separated dataStream cut into
 * fixed-width records. Both paths check the response code first and throw EBServiceException on a
 * failure code. On the stream path, each record also gets a JSON summary and a receipt number that
 * is made unique within one reply.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.DateHelper;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.PackerUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class NewDetailParser implements Constants {
    private static EBGLogger log = EBGLogger.getInstance()
            .getLogger(NewDetailParser.class);
    //明细报文每13个字段为一条记录
    private static int ROWNUM = 13;
    //第14个字段含中文时,每条记录为14个字段
    private static int ROWNUM_F = 14;

    /**
     * Sends virtual sub-accounts, as judged by BankBusinessConfig on the request's account number,
     * to the Map-node parser and all other accounts to the pipe-stream parser.
     */
    public static List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr)
            throws EBServiceException {
        if (BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())) {
            return parseVirtualDetail(rqst, rspStr);
        }
        return parseDetail(rqst, rspStr);
    }

    /**
     * Reads the reply with the request context's charset. Only code "0" is success. E4014, when
     * its message equals the configured ERROR_NOT_RECORD text, is only logged and the empty list
     * made above is returned. E6002 has its message wrapped with guidance before being thrown. Any
     * other code is thrown as is.
     */
    private static List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        List<DetailInfo> result = new ArrayList<DetailInfo>(16);
        rqst.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse bankResponse = Parser.parseResponse(root);
        if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
            if ("E4014".equalsIgnoreCase(bankResponse.getResponseCode()) && PropertiesConstants.getValue("ERROR_NOT_RECORD").equalsIgnoreCase(bankResponse.getResponseMessage())) {
                log.info("查询此日期期间无明细或银行返回错误。");
            } else if ("E6002".equalsIgnoreCase(bankResponse.getResponseCode())) {
                //由于银行接口限制如果查询日期包含当日和历史日期时间段则报错
                bankResponse.setResponseMessage(String.format(ResManager.loadKDString("%s由于银行接口限制如果查询日期包含当日和历史日期时间段则报错。"
                        + "1.请查询时只选择历史时间段或仅当日时间进行查询。"
                        + "2.间隔10分钟后再次查询。", "NewDetailParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        bankResponse.getResponseMessage()));
                // The message placed in this exception is the wrapped one set just above, so the
                // guidance reaches the caller.
                EBServiceException ex = new EBServiceException(String.format(ResManager.loadKDString(
                        "本次查询交易明细失败, 异常信息为:%1$s,%2$s", "NewDetailParser_6",
                        "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
                log.error(ex.getMessage());
                throw ex;
            } else {
                EBServiceException ex = new EBServiceException(String.format(ResManager.loadKDString(
                        "本次查询交易明细失败, 异常信息为:%1$s,%2$s", "NewDetailParser_6",
                        "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
                log.error(ex.getMessage());
                throw ex;
            }
        } else {
            Element xdatabody = root.getChild("xDataBody");
            String totalnum = ParserUtils.checkUnNullableElement(xdatabody, "totalNum");
            String dataStr = JDomUtils.getChildText(xdatabody, "dataStream");
            // A blank totalNum or an empty dataStream means there are no records, so an empty list
            // is returned before any splitting.
            if (null == totalnum || "".equalsIgnoreCase(totalnum) || "".equalsIgnoreCase(dataStr)) {
                return new ArrayList<DetailInfo>(16);
            }
            // The ROWNUM passed here is only a starting value, because parseDataString picks the
            // row width itself.
            result = parseDataString(rqst, StringUtils.split(dataStr, "|"), ROWNUM);
        }
        return result;
    }

    /**
     * 解析民生明细报文
     *
     * @param rqst
     * @param datas
     * @param rowNum
     * @return
     */
    private static List<DetailInfo> parseDataString(BankDetailRequest rqst, String[] datas, int rowNum) {
        // The row width is chosen once from field 13 alone: if it holds Chinese text every record
        // is read as 14 fields, otherwise 13. A single mixed response would shift every later
        // index. A stream shorter than 14 fields is read as 13-field records.
        Boolean flag_fourteen = datas.length > ROWNUM && isContainChinese(datas[13]);
        if (flag_fourteen) {
            rowNum = ROWNUM_F;
        } else {
            rowNum = ROWNUM;
        }
        List<DetailInfo> results = new ArrayList<DetailInfo>(16);
        int i = 0;
        // When the first field contains the configured DEAL text, i starts at 1. Because i counts
        // records, not fields, this skips the whole first record (13 or 14 fields).
        if (datas[0].contains(PropertiesConstants.getValue("DEAL"))) {
            i = 1;
        }
        // Counts how many times each receipt number has already appeared in this reply, so that
        // repeats can be given a suffix below.
        Map<String, Integer> countMap = new HashMap<>(16);
        // The integer division drops a trailing partial record. For example, 40 fields at width 13
        // give 3 records (fields 0 to 38) and field 39 is ignored.
        for (; i < datas.length / rowNum; i++) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAccNo(rqst.getAcnt().getAccNo());
            detailInfo.setAccName(rqst.getAcnt().getAccName());
            detailInfo.setCurrency(rqst.getBankCurrency());
            // Fixed offsets within a record: 1 is the flow number, 2 the debit, 3 the credit, 4
            // the balance and 7 the explanation. A non-numeric amount makes new BigDecimal throw
            // NumberFormatException.
            detailInfo.setBalance(new BigDecimal(datas[rowNum * i + 4]));
            detailInfo.setDebitAmount(new BigDecimal(datas[rowNum * i + 2]));
            detailInfo.setCreditAmount(new BigDecimal(datas[rowNum * i + 3]));
            String explanation = datas[i * rowNum + 7];
            detailInfo.setExplanation(explanation);
            //transDate和transTime统一合并处理
            LocalDateTime parseLocalDateTime;
            String transDateStr;
            String timeFormat = "yyyyMMddHHmmss";
            if (flag_fourteen) {
                //每条记录14个字段,对方信息和交易时间后移一列
                detailInfo.setOppAccName(datas[i * rowNum + 11]);
                detailInfo.setOppAccNo(datas[i * rowNum + 10]);
                detailInfo.setOppBankName(datas[i * rowNum + 12]);
                // The time field is trimmed and everything from the first dot on is dropped before
                // parsing as yyyyMMddHHmmss, so a value in the form yyyyMMddHHmmss.fff keeps only
                // its first 14 digits.
                parseLocalDateTime = DateHelper.parse(datas[i * rowNum + 13].trim().split("\\.")[0], timeFormat);
                // The date text for the JSON and for the receipt lookup is the first 8 characters
                // of the raw field, taken without trimming.
                transDateStr = datas[i * rowNum + 13].substring(0, 8);
            } else {
                detailInfo.setOppAccName(datas[i * rowNum + 10]);
                detailInfo.setOppAccNo(datas[i * rowNum + 9]);
                detailInfo.setOppBankName(datas[i * rowNum + 11]);
                parseLocalDateTime = DateHelper.parse(datas[i * rowNum + 12].trim().split("\\.")[0], timeFormat);
                transDateStr = datas[i * rowNum + 12].substring(0, 8);
            }
            // 交易时间格式：yyyyMMddHHmmss
            detailInfo.setTransTime(parseLocalDateTime);
            detailInfo.setTransDate(parseLocalDateTime.toLocalDate());
            String cdFlag = "1";
            String Amount = "";
            String accNo = rqst.getAcnt().getAccNo();
            // A debit equal to ZERO marks the record as a credit (cdFlag "1", amount taken from
            // the credit column). Any other debit gives cdFlag "0" with the debit as the amount.
            if (detailInfo.getDebitAmount().equals(PackerUtils.ZERO)) {
                // 贷款
                cdFlag = "1";
                Amount = detailInfo.getCreditAmount().toString();
            } else {
                cdFlag = "0";
                Amount = detailInfo.getDebitAmount().toString();
            }
            String flowNo = datas[i * rowNum + 1];
            // The serial number drops the last 9 characters of the flow number. For example, a
            // 20-character value keeps its first 11 characters. A value shorter than 9 characters
            // makes substring throw.
            flowNo = flowNo.substring(0, flowNo.length() - 9);
            String serialNo = flowNo;
            // bankDetailNo keeps the full flow-number field, unlike serialNo.
            String bankDetailNo =  datas[i * rowNum + 1];
            // The same JSON text is stored on the record and passed to MatchRule, which derives
            // the receipt number from the account, the date text and this JSON.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serialNo", serialNo);
            jsonObject.put("cdFlag", cdFlag);
            jsonObject.put("Amount", Amount);
            jsonObject.put("transDate", transDateStr);
            jsonObject.put("bankDetailNo", bankDetailNo);
            jsonObject.put("debitAmount", detailInfo.getDebitAmount());
            jsonObject.put("creditAmount", detailInfo.getCreditAmount());
            jsonObject.put("accNo", rqst.getAcnt().getAccNo());
            detailInfo.setJsonMap(jsonObject.toJSONString());
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDateStr, jsonObject.toJSONString());
            // The first occurrence keeps the plain number and stores a count of 0. The second gets
            // "-0001" and the third "-0002", so receipt numbers stay unique within one reply.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);
            // bizRefNo holds the full flow-number field, not the shortened serialNo.
            DetailSysFiled.set(detailInfo, "bizRefNo", datas[rowNum * i + 1]);
            // 银行明细标识
            detailInfo.setBankDetailNo(bankDetailNo);
            results.add(detailInfo);

            // 设置企业流水号标识,和付款标识
            if (detailInfo.getCreditAmount().compareTo(PackerUtils.ZERO) == 0
                    && explanation.contains("_KD_")) {
                String KDRetFlag = BizNoUtil.getId(explanation);
                if (KDRetFlag.length() > 8) {
                    KDRetFlag = KDRetFlag.substring(KDRetFlag.length() - 8);
                }
                // 设置cas序列号
                detailInfo.setPayBankDetailSeqID(KDRetFlag);
                String exp = BizNoUtil.getMsg(explanation);
                detailInfo.setExplanation(exp);
            }
        }
        return results;
    }

    /**
     * 虚拟分户明细解析,明细位于xDataBody下List中的各个Map节点
     *
     * @param rqst
     * @param rspStr
     * @return
     */
    public static List<DetailInfo> parseVirtualDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        // Unlike the stream path, every non-"0" code throws here, with no E4014 exception.
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse bankResponse = Parser.parseResponse(root);
        if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBServiceException ex = new EBServiceException(String.format(ResManager.loadKDString(
                    "本次查询交易明细失败, 异常信息为:%1$s,%2$s", "NewDetailParser_6",
                    "ebg-aqap-banks-cmbc-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
            log.error(ex.getMessage());
            throw ex;
        }
        // A success reply whose message contains the configured NOT_RELATED_RECORD text means
        // there are no records, so an empty list is returned.
        if (bankResponse.getResponseMessage().contains(PropertiesConstants.getValue("NOT_RELATED_RECORD"))) {
            return new ArrayList<DetailInfo>(16);
        }

        Element xdatabody = root.getChild("xDataBody");
        String totalnum = ParserUtils.checkUnNullableElement(xdatabody, "recordNumber");
        Element dtlListElement = xdatabody.getChild("List");
        List<Element> dtlLists = dtlListElement.getChildren("Map");
        // recordNumber must be an integer, or parseInt throws NumberFormatException.
        int totalnumInt = Integer.parseInt(totalnum);
        int size = dtlLists.size();

        // The stated record count must equal the number of Map nodes; otherwise the whole query
        // fails instead of returning a partial list.
        if (totalnumInt != size) {
            EBServiceException ex = new EBServiceException(String.format(ResManager.loadKDString(
                    "本次查询交易明细失败. 返回报文中'描述总条数':%1$s和'明细列表'数目:%2$s不一致.", "NewDetailParser_7",
                    "ebg-aqap-banks-cmbc-dc", new Object[0]), totalnumInt, size));
            log.error(ex.getMessage());
            throw ex;
        }
        return parseEachDetails(rqst, dtlLists);
    }

    /**
     * Returns true at the first character in the CJK range U+4E00 to U+9FA5 or in the listed
     * full-width punctuation. ASCII parentheses are also in the set, so a field holding only "("
     * counts as a match. The pattern is compiled again on every call.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5！，。()《》“”？：；【】]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;

    }

    /**
     * 虚拟分户解析每一个明细map,要求全部解析完成,任意一个解析错误,整个分户的交易明细都报错
     *
     * @param rqst
     * @param dtlLists
     * @return
     * @throws EBServiceException
     */
    private static List<DetailInfo> parseEachDetails(BankDetailRequest rqst, List dtlLists) throws EBServiceException {
        // Each Map node becomes one DetailInfo in order. Any exception, such as a bad amount or
        // date, propagates, so no partial list is returned.
        List<DetailInfo> list = new ArrayList<DetailInfo>(16);
        for (int i = 0; i < dtlLists.size(); i++) {
            Element dtlInfo = (Element) dtlLists.get(i);
            String TransDate = dtlInfo.getChildTextTrim("TransDate");
            String TransTime = dtlInfo.getChildTextTrim("TransTime");
            String accNo = rqst.getAcnt().getAccNo();
            String accName = rqst.getAcnt().getAccName();
            String LoanAmount = dtlInfo.getChildTextTrim("LoanAmount");
            String LendAmount = dtlInfo.getChildTextTrim("LendAmount");
            String opAcntNoStr = dtlInfo.getChildTextTrim("OppAcNo");
            String opAcntNameStr = dtlInfo.getChildTextTrim("OppAcName");
            String opBankNameStr = dtlInfo.getChildTextTrim("OppBankName");
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAccName(accName);
            detailInfo.setAccNo(accNo);
            detailInfo.setOppAccName(opAcntNameStr);
            detailInfo.setOppAccNo(opAcntNoStr);
            detailInfo.setOppBankName(opBankNameStr);
            // A blank LoanAmount or LendAmount becomes zero. BigDecimal.valueOf(0.00) yields 0.0,
            // with scale 1.
            if (!LoanAmount.isEmpty()) {
                detailInfo.setDebitAmount(new BigDecimal(LoanAmount));
            } else {
                detailInfo.setDebitAmount(BigDecimal.valueOf(0.00));
            }
            if (!LendAmount.isEmpty()) {
                detailInfo.setCreditAmount(new BigDecimal(LendAmount));
            } else {
                detailInfo.setCreditAmount(BigDecimal.valueOf(0.00));
            }
            String explainStr = dtlInfo.getChildTextTrim("Remark");
            // Remark is split into the message and the enterprise id with the blank-on-null
            // variants. The id goes into the KDRetFlag system field, while the stream path uses
            // setPayBankDetailSeqID.
            detailInfo.setExplanation(BizNoUtil.getMsgNullAsBlank(explainStr));
            String KDRetFlag = BizNoUtil.getIdNullAsBlank(explainStr);
            // 设置cas序列号 KDRetFlag
            DetailSysFiled.set(detailInfo, "KDRetFlag", KDRetFlag);
            // The format expects TransDate as yyyy-MM-dd followed by a six-digit time. A
            // five-digit time such as 93015 is padded to 093015, and a missing time becomes 000000
            // (midnight).
            String timeFormat = "yyyy-MM-dd HHmmss";
            String timeStr = null;
            if ((TransTime != null) && (TransTime.length() > 0)) {
                TransTime = TransTime.trim();
                if (TransTime.length() == 5) {
                    TransTime = "0" + TransTime;
                }
                timeStr = TransDate + " " + TransTime;
            } else {
                timeStr = TransDate + " " + "000000";
            }
            // The same text is parsed twice: once for the date part and once for the full
            // timestamp.
            detailInfo.setTransDate(DateHelper.parse(timeStr, timeFormat).toLocalDate());
            detailInfo.setTransTime(DateHelper.parse(timeStr, timeFormat));
            detailInfo.setCurrency(rqst.getBankCurrency());
            String balStr = dtlInfo.getChildTextTrim("SelfBalance");
            // The balance is set only when SelfBalance is present; otherwise it is left unset on
            // the record.
            if (!StringUtils.isEmpty(balStr)) {
                detailInfo.setBalance(new BigDecimal(balStr));
            }
            list.add(detailInfo);
        }
        return list;
    }
}
