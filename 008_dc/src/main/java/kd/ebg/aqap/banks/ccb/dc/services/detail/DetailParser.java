/*
 * Turns a bank detail-query XML reply into DetailInfo records, using one of two layouts depending
 * on whether BankBusinessConfig reports the request's account as a CaiZi account. Both paths parse
 * the reply root and build records only when the response code is 000000. They return an empty
 * list for codes accepted by isNoDetilRspCode and throw for any other code. For each DETAILINFO
 * node they fill in amounts, balance, an explanation from composeMsg, reference fields, a JSON map
 * and a receipt number from MatchRule, and repeated receipt numbers within one reply get a
 * numbered suffix. The normal path first runs preTreatXML so that angle brackets inside DET text
 * are not read as markup.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Holds no state besides the logger, and the receipt counters are local to each call, so one
 * instance can parse successive pages, as HisDetailImpl does.
 */
public class DetailParser
{
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailParser.class);

    /**
     * 解析历史明细交易结果返回
     *
     * @param rspStr
     * @throws EBServiceException
     */
    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException
    {
        // History and today replies are parsed the same way, so both entry points go straight to
        // parseDetail.
        return parseDetail(rqst, rspStr);
    }

    /**
     * 解析交易结果返回
     *
     * @param rspStr
     * @throws EBServiceException
     */
    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException
    {
        return parseDetail(rqst, rspStr);
    }

    /**
     * 解析交易结果返回
     *
     * @param rspStr
     * @throws EBServiceException
     */
    public List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException
    {
        // The request's account number decides the layout, not anything in the reply; a CaiZi
        // reply parsed as normal would be searched for ACCNO1, FLAG1 and AMT instead of ACC_NO,
        // DR_AMT and CR_AMT.
        if (BankBusinessConfig.isCaiZiAcnt(rqst.getAcnt().getAccNo())) {
            return parseCaiZiDetail(rqst, rspStr);
        }
        else {// normal account
            return parseNormalDetail(rqst, rspStr);
        }
    }

    /**
     * Rewrites every < and > between a <DET> tag and the next </DET> into ( and ), and copies all
     * other text unchanged. Each pass searches only the remainder not yet copied, so the indexes
     * found there are shifted by offset, the absolute start of that remainder, before cutting from
     * responseStr. Example: for <A><DET>x<b>y</DET></A> the first pass finds 3 and 13, copies <A>,
     * turns x<b>y into x(b)y and moves offset to 19; the second pass finds no tags and copies
     * </A>.
     */
    public static String preTreatXML(String responseStr) {
        StringBuilder sb = new StringBuilder();
        String xml = "";
        int totalLen = responseStr.length();
        int startIndex = 0, endIndex = 0, lastIndex = 0, offset = 0;
        String detailTag = "<DET>", detailEndTag = "</DET>";
        // Loop runs until a pass finds no further DET pair; that pass appends the unprocessed tail
        // and sets startIndex to -1, ending the loop.
        while (startIndex > -1) {
            xml = responseStr.substring(lastIndex, totalLen);//remove the processed prefix
            startIndex = xml.indexOf(detailTag);//find start index
            endIndex = xml.indexOf(detailEndTag);//find end tag index
            // Both indexes must be above zero, so a <DET> at the very start of the remainder
            // counts as not found and the rest is copied as it is.
            if (startIndex > 0 && endIndex > 0) {//if start index && end index all exist
                startIndex += offset;
                endIndex += offset;
                sb.append(responseStr.substring(offset, startIndex));// process prefix
                // The cut runs from the opening tag up to, but not including, </DET>, and dropping
                // detailTag.length() characters leaves only the inner text.
                String tempString = responseStr.substring(startIndex, endIndex).substring(detailTag.length());// process inside
                tempString = tempString.replaceAll("<", "(").replaceAll(">", ")");
                sb.append(detailTag).append(tempString).append(detailEndTag);
                // lastIndex and offset both point just past the closing tag, so the next pass
                // starts after the text already copied.
                lastIndex = endIndex + detailEndTag.length();
                offset = lastIndex;
            }
            else {// can not find start and end tags when all left
                sb.append(xml);
                startIndex = -1;
            }
        }
        return sb.toString();
    }

    /**
     * Parses the normal-account layout. The currency comes once from TX_INFO/CURR_COD, each node's
     * FLAG1 decides whether AMT is a debit or a credit, and the account for the receipt lookup
     * comes from ACCNO1, or from the request when that node is absent.
     */
    public List<DetailInfo> parseNormalDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {

        // escape angle brackets inside DET nodes
        rspStr = preTreatXML(rspStr);

        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        List list = new ArrayList(16);
        String rspCode = response.getResponseCode();
        // Only 000000 leads to record parsing; every other code falls through to the no-detail
        // check at the end.
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element txInfo = root.getChild("TX_INFO");
            String accNo = root.getChildText("ACCNO1");
            if (accNo == null) {
                accNo = rqst.getAcnt().getAccNo();
            }
            String err_level = root.getChildText("ERR_LEVEL");
            // A non-empty ERR_LEVEL aborts the whole reply with ERR_MSG, even though the response
            // code was 000000.
            if (!StringUtils.isEmpty(err_level)) {
                String err_msg = String.format(ResManager.loadKDString("银行返回错误消息:%s", "DetailParser_3", "ebg-aqap-banks-ccb-dc", new Object[0]), root.getChildText("ERR_MSG"));
                this.log.info(err_msg);
                throw EBExceiptionUtil.serviceException(err_msg);
            }
            Element DETAILLIST = txInfo.getChild("DETAILLIST");
            List<Element> detail = DETAILLIST.getChildren("DETAILINFO");
            if ((null == detail) || (0 == detail.size())) {
                this.log.info("返回DETAIL节点: null == detail || 0 == detail.size()");
                return new ArrayList(0);
            }
            String currencyType = ParserUtils.checkUnNullableElement(txInfo, "CURR_COD");
            String totalPage = txInfo.getChildTextTrim("TOTAL_PAGE");// 总页数
            // This check comes after the DETAILINFO check, so a TOTAL_PAGE of 0 returns an empty
            // list even when nodes are present.
            if ("0".equalsIgnoreCase(totalPage)) { // 没有数据
                return list;
            }
            // Counts how often each receipt number has appeared in this reply; the map is local,
            // so numbering restarts with every page.
            Map<String, Integer> countMap = new HashMap(16);
            for (Iterator localIterator = detail.iterator(); localIterator.hasNext(); ) {
                Element detailElement = (Element) localIterator.next();
                String oppAccNo = detailElement.getChildTextTrim("ACCNO2");
                String oppAccName = detailElement.getChildTextTrim("ACC_NAME1");
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setOppAccNo(oppAccNo);
                detailInfo.setOppAccName(oppAccName);
                detailInfo.setCurrency(currencyType);
                String amtStr = ParserUtils.checkUnNullableElement(detailElement, "AMT");
                String dORcFlag = ParserUtils.checkUnNullableElement(detailElement, "FLAG1");
                // FLAG1 0 marks a debit and 1 marks a credit, and the other amount is set to zero.
                // Any other flag throws, so a single unknown flag fails the whole page.
                if ("0".equalsIgnoreCase(dORcFlag)) {
                    detailInfo.setDebitAmount(new BigDecimal(amtStr));
                    detailInfo.setCreditAmount(new BigDecimal("0"));
                } else if ("1".equalsIgnoreCase(dORcFlag)) {
                    detailInfo.setCreditAmount(new BigDecimal(amtStr));
                    detailInfo.setDebitAmount(new BigDecimal("0"));
                } else {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回未知的借贷标识:%s", "DetailParser_4", "ebg-aqap-banks-ccb-dc", new Object[0]), dORcFlag));
                }
                // The balance is optional and is left unset when AMT1 is empty.
                String balStr = detailElement.getChildTextTrim("AMT1");
                if (!StringUtils.isEmpty(balStr)) {
                    detailInfo.setBalance(new BigDecimal(balStr));
                }
                String det = detailElement.getChildTextTrim("DET");
                String message = detailElement.getChildTextTrim("MESSAGE");
                detailInfo.setExplanation(composeMsg(det, message));
                String transDate = detailElement.getChildTextTrim("TRANDATE");
                String realTransDate = detailElement.getChildTextTrim("REAL_TRANDATE");
                String rltvAccno = detailElement.getChildTextTrim("RLTV_ACCNO");
                detailInfo.setReversed1(rltvAccno);
                //将明细银行流水号与交易流水号拼接起来
                String detNo = JDomUtils.getChildText(detailElement, "DET_NO");
                String tranFlow = JDomUtils.getChildText(detailElement, "TRAN_FLOW");
                StringBuilder sb = new StringBuilder();
                sb.append(detNo).append("-").append(tranFlow);
                // Both keys first receive the joined value, for example D1 and T9 give D1-T9.
                // bizRefNo is overwritten with CRE_NO further down, so only VouhNo keeps the
                // joined form.
                DetailSysFiled.set(detailInfo, "VouhNo", sb.toString());
                DetailSysFiled.set(detailInfo, "bizRefNo", sb.toString());
                detailInfo.setBankDetailNo(detNo);
                //总行流水号
                DetailSysFiled.set(detailInfo, "BankSeqNo", detailElement.getChildTextTrim("TRAN_FLOW"));
                //对方银行名称
                String oppBankName = JDomUtils.getChildText(detailElement, "CADBank_Nm");
                detailInfo.setOppBankName(oppBankName);

                String transTime = detailElement.getChildTextTrim("TRANTIME");// 交易时间
                String DATE_FORMAT = "yyyy/MM/dd";
                String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
                String dateFormatStr = TIME_FORMAT;
                String completeDateTime = realTransDate;
                // Emptiness is tested on TRANDATE, but the full timestamp is built from
                // REAL_TRANDATE. With no TRANDATE the time becomes the current moment and the
                // transaction date stays unset.
                if (StringUtils.isEmpty(transDate))// 此节点可能为空 例:<TRANDATE/>
                {
                    detailInfo.setTransTime(LocalDateTime.now());
                }
                else {
                    // Without TRANTIME, the timestamp is the REAL_TRANDATE text followed by
                    // 00:00:00, which matches TIME_FORMAT.
                    if (StringUtils.isEmpty(transTime)) {
                        completeDateTime = completeDateTime + " 00:00:00";
                    }
                    else {
                        completeDateTime = completeDateTime + " " + transTime;
                    }
                    try {
                        detailInfo.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.ofPattern(DATE_FORMAT)));
                    } catch (Exception e) {
                        throw EBExceiptionUtil.serviceException(
                                String.format(ResManager.loadKDString("解析返回时间异常(%s)", "DetailParser_5",
                                        "ebg-aqap-banks-ccb-dc", new Object[0]), DATE_FORMAT), e);
                    }
                    try {
                        detailInfo.setTransTime(
                                LocalDateTime.parse(completeDateTime, DateTimeFormatter.ofPattern(TIME_FORMAT)));
                    } catch (Exception e) {
                        // The error reports TIME_FORMAT, held in dateFormatStr, together with the
                        // text that failed to parse.
                        throw EBExceiptionUtil.serviceException(String
                                .format(ResManager.loadKDString("解析返回时间异常(%1$s):%2$s", "DetailParser_6",
                                        "ebg-aqap-banks-ccb-dc", new Object[0]), dateFormatStr, completeDateTime), e);
                    }
                }

                // 交易代码,交易摘要
                // 备注 REM_CTX2 <DET>_KD_HPPMM0012122M0000008_NO@20180302</DET>
                // <DET>_KD_ 08189139201710260000300527NO@20171026</DET>
                String REM_CTX2 = detailElement.getChildTextTrim("DET");
                // DET is read after preTreatXML, so any angle brackets now appear as parentheses.
                // There are three forms. With both _KD_ and NO@, the text between them becomes the
                // KD flag and the sequence ID; for example _KD_ABC123NO@X gives ABC123. With _KD_
                // but no NO@, the text before _KD_ is used and kdFlag is not set. With -KD, the
                // text before it becomes batchNo.
                int index = REM_CTX2.indexOf("_KD_");
                if (index != -1) {
                    if (REM_CTX2.indexOf("NO@") != -1) {
                        String seqId = REM_CTX2.substring(index + "_KD_".length(), REM_CTX2.indexOf("NO@"));
                        DetailSysFiled.set(detailInfo, "KDRetFlag", seqId);
                        detailInfo.setKdFlag(seqId);
                        detailInfo.setPayBankDetailSeqID(seqId);
                    }
                    else {
                        DetailSysFiled.set(detailInfo, "KDRetFlag", REM_CTX2.substring(0, index));
                        detailInfo.setPayBankDetailSeqID(REM_CTX2.substring(0, index));
                    }
                }
                else if (REM_CTX2.indexOf("-KD") != -1) {
                    String batchNo = REM_CTX2.substring(0, REM_CTX2.indexOf("-KD"));
                    DetailSysFiled.set(detailInfo, "batchNo", batchNo);
                    DetailSysFiled.set(detailInfo, "KDRetFlag", "KD");
                }

                // 企业唯一流水号
                String CRE_NO = detailElement.getChildTextTrim("CRE_NO");
                DetailSysFiled.set(detailInfo, "bizRefNo", CRE_NO);
                // set jsonMap
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detailElement);
                // The element's structured data is extended with serialNo (TRAN_FLOW) and Amount
                // (the raw AMT text), and MatchRule uses this JSON for the receipt lookup below.
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                jsonObject.put("serialNo", tranFlow);
                jsonObject.put("Amount", amtStr);
                detailInfo.setJsonMap(jsonObject.toJSONString());
                // get receipt no
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, LocalDateUtil.formatDate(detailInfo.getTransDate()), detailInfo.getJsonMap());
                // Repeats within the same reply get a four-digit suffix. The first R stays R and
                // records 0, the second becomes R-0001 and the third R-0002.
                if (countMap.containsKey(receiptNo)) {
                    int count = 1 + countMap.get(receiptNo);
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", new Object[]{Integer.valueOf(count)});
                }
                else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);
                this.log.info("6WY101 detail receiptNo = " + receiptNo);
                list.add(detailInfo);
            }
            return list;
        }
        // Reached only for codes other than 000000. The listed no-detail codes give an empty list,
        // and anything else throws with the code and the bank's message.
        if (isNoDetilRspCode(rspCode)) {
            this.log.info("返回没有交易明细的返回码:" + rspCode);
            return new ArrayList(0);
        }
        throw EBExceiptionUtil.serviceException(rspCode + " " + response.getResponseMessage());
    }

    /**
     * Parses the CaiZi layout without preTreatXML. The account comes from ACC_NO and the currency
     * is read per node. Debit and credit come from separate DR_AMT and CR_AMT nodes, both
     * required, instead of one amount with a flag.
     */
    public List<DetailInfo> parseCaiZiDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        List list = new ArrayList(16);
        String rspCode = response.getResponseCode();
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element txInfo = root.getChild("TX_INFO");
            String accNo = root.getChildText("ACC_NO");
            if (accNo == null) {
                accNo = rqst.getAcnt().getAccNo();
            }
            String err_level = root.getChildText("ERR_LEVEL");
            if (!StringUtils.isEmpty(err_level)) {
                String err_msg = String.format(ResManager.loadKDString("银行返回错误消息:%s", "DetailParser_3", "ebg-aqap-banks-ccb-dc", new Object[0]), root.getChildText("ERR_MSG"));
                this.log.info(err_msg);
                throw EBExceiptionUtil.serviceException(err_msg);
            }
            Element DETAILLIST = txInfo.getChild("DETAILLIST");
            List<Element> detail = DETAILLIST.getChildren("DETAILINFO");
            if ((null == detail) || (0 == detail.size())) {
                this.log.info("返回DETAIL节点: null == detail || 0 == detail.size()");
                return new ArrayList(0);
            }
            list = new ArrayList(16);
            String totalPage = txInfo.getChildTextTrim("TOTAL_PAGE");// 总页数
            if ("0".equalsIgnoreCase(totalPage)) { // 没有数据
                return list;
            }
            Map<String, Integer> countMap = new HashMap(16);
            for (Iterator localIterator = detail.iterator(); localIterator.hasNext(); ) {
                Element detailElement = (Element) localIterator.next();
                String oppAccNo = detailElement.getChildTextTrim("ACC_NO2");
                String oppAccName = detailElement.getChildTextTrim("ACC_NAME2");
                String currencyType = detailElement.getChildTextTrim("CURR_COD");
                DetailInfo detailInfo = new DetailInfo();

                detailInfo.setOppAccNo(oppAccNo);
                detailInfo.setOppAccName(oppAccName);
                detailInfo.setCurrency(currencyType);
                String drAmtStr = ParserUtils.checkUnNullableElement(detailElement, "DR_AMT");
                String crAmtStr = ParserUtils.checkUnNullableElement(detailElement, "CR_AMT");
                detailInfo.setDebitAmount(new BigDecimal(drAmtStr));
                detailInfo.setCreditAmount(new BigDecimal(crAmtStr));
                String balStr = detailElement.getChildTextTrim("BAL_AMT");
                if (!StringUtils.isEmpty(balStr)) {
                    detailInfo.setBalance(new BigDecimal(balStr));
                }
                String det = detailElement.getChildTextTrim("DET");
                String message = detailElement.getChildTextTrim("MESSAGE");
                detailInfo.setExplanation(composeMsg(det, message));

                // When MESSAGE equals the configured CASH_SWEEP text, the transaction type follows
                // CR_AMT: any text other than exactly 0.00 gives autotransup. The comparison is on
                // the string, not the number.
                if (PropertiesConstants.getValue("CASH_SWEEP").equalsIgnoreCase(message)) {
                    if (!"0.00".equalsIgnoreCase(crAmtStr)) {
                        detailInfo.setTransType("autotransup");
                    }
                    else {
                        detailInfo.setTransType("autotransdown");
                    }
                }

                // A missing TX_LOG_NO becomes an empty string, which then fills VouhNo, bizRefNo
                // and the JSON serialNo.
                String bizRefNo = detailElement.getChildTextTrim("TX_LOG_NO");
                if (StringUtils.isEmpty(bizRefNo)) {
                    bizRefNo = "";
                }
                DetailSysFiled.set(detailInfo, "VouhNo", bizRefNo);
                DetailSysFiled.set(detailInfo, "bizRefNo", bizRefNo);
                // Slashes are stripped for the receipt lookup, so a yyyy/MM/dd date is passed as
                // yyyyMMdd, and dates already without slashes pass unchanged.
                String date = detailElement.getChildTextTrim("TRANDATE").replace("/", "");
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detailElement);
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                jsonObject.put("serialNo", bizRefNo);
                // Amount takes DR_AMT when the debit is positive and CR_AMT when the credit is
                // positive. If both are positive the credit wins, and if neither is, no Amount is
                // added.
                if (detailInfo.getDebitAmount().compareTo(BigDecimal.ZERO) > 0) {
                    jsonObject.put("Amount", drAmtStr);
                }
                if (detailInfo.getCreditAmount().compareTo(BigDecimal.ZERO) > 0) {
                    jsonObject.put("Amount", crAmtStr);
                }
                detailInfo.setJsonMap(jsonObject.toJSONString());
                // get receipt no
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, date, detailInfo.getJsonMap());
                this.log.info("6WY108 detail receiptNo = " + receiptNo);
                // Uses the same suffix numbering as the normal path, but here the log line above
                // shows the receipt number before any suffix is added.
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", new Object[]{count});
                }
                else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);

                String strDate = detailElement.getChildTextTrim("TRANDATE"); // 交易日期
                String tx_time = detailElement.getChildTextTrim("TX_TM"); // 交易时间

                String DATE_FORMAT = "yyyyMMdd";
                String DATE_FORMAT0 = "yyyyMMdd HHmmss";
                // 判断是否有类型的空值 例：<TRANDATE/>
                if (StringUtils.isEmpty(strDate)) {
                    detailInfo.setTransTime(LocalDateTime.now());
                }
                else {
                    new SimpleDateFormat(DATE_FORMAT);
                    new SimpleDateFormat(DATE_FORMAT0);
                    try {
                        detailInfo.setTransDate(
                                LocalDate.parse(strDate, DateTimeFormatter.ofPattern(DATE_FORMAT)));
                        // With TX_TM, date and time are joined with a space and read as yyyyMMdd
                        // HHmmss, so TX_TM must be six digits, such as 093015.
                        if (null != tx_time && !"".equalsIgnoreCase(tx_time)) {
                            detailInfo.setTransTime(LocalDateTime.parse(strDate + " " + tx_time,
                                    DateTimeFormatter.ofPattern(DATE_FORMAT0)));
                        }
                        else {
                            // Without TX_TM, the transaction time is the start of the transaction date.
                            detailInfo.setTransTime(
                                    LocalDate.parse(strDate, DateTimeFormatter.ofPattern(DATE_FORMAT)).atStartOfDay());
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a bad TX_TM, is reported with DATE_FORMAT
                        // and the TRANDATE text only.
                        throw EBExceiptionUtil
                                .serviceException(String.format(
                                        ResManager.loadKDString("解析返回时间异常(%1$s):%2$s", "DetailParser_7",
                                                "ebg-aqap-banks-ccb-dc", new Object[0]),
                                        DATE_FORMAT, strDate), e);
                    }
                }
                list.add(detailInfo);
            }
            return list;
        }

        if (isNoDetilRspCode(rspCode)) {
            this.log.info("返回没有交易明细的返回码:" + rspCode);
            return new ArrayList(0);
        }
        throw EBExceiptionUtil.serviceException(rspCode + " " + response.getResponseMessage());
    }

    /**
     * Builds the explanation from MESSAGE and DET. When both are present and equal after trimming,
     * ignoring case, MESSAGE alone is returned. Otherwise the non-empty parts are joined as
     * MESSAGE,DET: for example Fee and Ref1 give Fee,Ref1, DET alone gives DET, and neither gives
     * an empty string.
     */
    public String composeMsg(String det, String message)
    {
        if ((!StringUtils.isEmpty(det)) && (!StringUtils.isEmpty(message)) && (det.trim().equalsIgnoreCase(message.trim()))) {
            return message;
        }

        StringBuilder buffer = new StringBuilder();
        if (!StringUtils.isEmpty(message)) {
            buffer.append(message);
        }
        if (!StringUtils.isEmpty(det)) {
            if (!StringUtils.isEmpty(message)) {
                buffer.append(',');
            }
            buffer.append(det);
        }
        String msg = buffer.toString();
        return msg;
    }

    /**
     * Joins the codes treated as an empty result into one underscore-separated string and reports
     * whether rspCode occurs anywhere in it. This makes the test a substring search, not an exact
     * match per code; for example 310211 is found both on its own and inside 8440ZX310211.
     */
    public static boolean isNoDetilRspCode(String rspCode)
    {
        StringBuilder noDetailCode = new StringBuilder();
        noDetailCode.append("200001").append("_");

        noDetailCode.append("990000").append("_");
        noDetailCode.append("310211").append("_");
        noDetailCode.append("1261").append("_");

        noDetailCode.append("8440ZX310211").append("_");
        noDetailCode.append("8212ZXXX1261").append("_");
        noDetailCode.append("8230ZX200000").append("_");
        noDetailCode.append("8310ZX880002");

        return -1 != noDetailCode.toString().indexOf(rspCode);
    }
}
