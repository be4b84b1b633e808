/*
 * Turns a bank detail-query XML response into DetailInfo records for both the history and the
 * today query. The response code is checked first, then the body's serial_record string is split
 * on '|' into one flat token array, and each record is read from a block of field_num tokens at
 * fixed offsets. For each record it sets the amounts from the debit/credit flag, takes an id from
 * the remark, builds a receipt JSON, makes the receipt number unique within the response, and
 * derives a transaction type.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailParser {

    /**
     * Compared, ignoring case, with the first four characters of the detail sequence to mark
     * automatic-transfer records near the end of parseDetail.
     */
    public static final String AUTO_PAY_FLAG = "STFS";

    /**
     * Ignores the request and delegates, so history and today responses are parsed the same way.
     */
    public static List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) {
        return parseDetail(rspStr);
    }

    public static List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) {
        return parseDetail(rspStr);
    }

    /**
     * Returns an empty list when record_num is zero, otherwise one DetailInfo per record in
     * response order. A non-0000 code, an empty amount or a flag other than D or C throws a
     * service exception, so one bad record fails the whole response.
     */
    private static List<DetailInfo> parseDetail(String rspStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // The check ignores case, and the error text joins the bank's code and message with a
        // space.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("交行明细查询失败 ,银行返回 :%1$s", "DetailParser_4", "ebg-aqap-banks-bocom-dc"
                    , new Object[0]), StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element body = root.getChild("body");

        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");

        // record_num is parsed first, so an empty result returns before field_num is parsed or the
        // record string is split.
        int recordNum = Integer.parseInt(record_num);

        if (0 == recordNum) {
            return detailList;
        }
        int fieldNum = Integer.parseInt(field_num);
        String[] splits = split(serial_record);


        Map<String, Integer> countMap = new HashMap<>(16);
        // i starts at 1, so tokens 0 to fieldNum-1 are never read as a record. With fieldNum 24,
        // record 1 reads its date at 25, its flag at 32 and its second remark at 47, and record 2
        // starts at 48. The offsets reach 23, so the layout relies on field_num being at least 24.
        for (int i = 1; i <= recordNum; i++) {

            // 交易日期
            String dateStr = splits[fieldNum * i + 1];

            // 交易时刻
            String timeStr = splits[fieldNum * i + 2];

            // 摘要码
            String useCnStr = splits[fieldNum * i + 3];

            // 序号
            String detailSequence = splits[fieldNum * i + 4];

            //流水号
            String flowSequence = splits[fieldNum * i + 5];

            //账号
            String accNo = splits[fieldNum * i + 6];

            // 借贷方向
            String drcrf = splits[fieldNum * i + 8];

            // 货 币
            String currency = splits[fieldNum * i + 9];

            // 金额
            String amountStr = splits[fieldNum * i + 10];

            // 余额
            String balanceStr = splits[fieldNum * i + 11];

            // 对方账号
            String oppAccNo = splits[fieldNum * i + 13];

            // 对方名称
            String oppAccName = splits[fieldNum * i + 14];

            // 对方开户行
            String oppAccBank = splits[fieldNum * i + 17];

            // 交易附言
            String explanation1 = splits[fieldNum * i + 22];
            String explanation2 = splits[fieldNum * i + 23];

            // 结构化数据
            String json = null;
            // Looked up for each record from the bank version and the interface_name running
            // parameter. That parameter is set in pack only for non-secondary accounts.
            DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), RequestContextUtils.getRunningParam("interface_name"));
            if (detailField != null) {
                StringBuilder sb = new StringBuilder();
                // Rebuilds the record's whole block with the configured separator after every
                // token, the last one included. MatchRule then turns it into structured JSON using
                // the configured fields.
                for (int j = fieldNum * i; j < fieldNum * i + fieldNum; j++) {
                    sb.append(splits[j]).append(detailField.getSplit());
                }
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), sb.toString(), detailField.getSplit());
            }
            String KDDetailNo = null;
            // 继续分割，取#号之后的部分
            int index = explanation2.indexOf("#");
            // Keeps only the text after the first '#', e.g. 'ab#cd#ef' becomes 'cd#ef'. Without a
            // '#' the remark stays as it is.
            if (-1 != index) {
                explanation2 = explanation2.substring(index + 1);
            }

            //返回明细对象
            DetailInfo detail = new DetailInfo();
            detail.setCurrency(currency);


            BigDecimal amout = null;
            if (StringUtils.isEmpty(amountStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交行报文格式错误,交易金额为空",
                        "DetailParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
            }
            amout = new BigDecimal(amountStr.trim());

            boolean debitFlag = false;
            // One of the debit and credit amounts gets the value and the other gets
            // ParserUtils.ZERO. Direction comes only from drcrf, not from the amount's sign.
            if ("D".equalsIgnoreCase(drcrf)) {
                debitFlag = true;
                // 付款（借方）
                detail.setDebitAmount(amout);
                detail.setCreditAmount(ParserUtils.ZERO);
            } else if ("C".equalsIgnoreCase(drcrf)) {
                // 收款（贷方）
                detail.setDebitAmount(ParserUtils.ZERO);
                detail.setCreditAmount(amout);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交行返回了未知的借贷标志Drcrf=%1$s", "DetailParser_5", "ebg-aqap-banks-bocom-dc", new Object[0]), drcrf));
            }

            detail.setOppAccNo(oppAccNo);
            detail.setOppAccName(oppAccName);
            detail.setOppBankName(oppAccBank);

            // Only debit records get a KD detail number, taken from the cut-down second remark
            // through BizNoUtil.getId.
            if ("D".equalsIgnoreCase(drcrf) && !StringUtils.isEmpty(BizNoUtil.getId(explanation2))) {
                KDDetailNo = BizNoUtil.getId(explanation2);
            }

            explanation1 = BizNoUtil.getMsg(explanation1);

            // The explanation is the processed second remark followed by the processed first
            // remark, joined with a space.
            String explanation = StringUtils.catWithSpace(BizNoUtil.getMsgNullAsBlank(explanation2), explanation1);
            detail.setExplanation(explanation);


            // Strips a leading localized prefix (key DetailParser_3) once. The result is then
            // stored as the KDRetFlag system field, the KD flag and the pay-bank sequence id.
            if (!StringUtils.isEmpty(KDDetailNo)) {
                if (KDDetailNo.startsWith(ResManager.loadKDString("代发其他款项-", "DetailParser_3",
                        "ebg-aqap-banks-bocom-dc", new Object[0]))) {
                    KDDetailNo = KDDetailNo.replaceFirst(ResManager.loadKDString("代发其他款项-", "DetailParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]), "");
                }
                DetailSysFiled.set(detail, "KDRetFlag", KDDetailNo);
                detail.setKdFlag(KDDetailNo);
                detail.setPayBankDetailSeqID(KDDetailNo);
            }
            // Starts from the structured JSON when one was built, then overwrites the fixed keys
            // with the raw tokens. serialNo is detailSequence and flowSequence joined by '@'.
            JSONObject receiptJson = new JSONObject();
            if (StringUtils.isNotEmpty(json)) {
                receiptJson = JSON.parseObject(json);
            }
            receiptJson.put("accNo", accNo);
            receiptJson.put("transDate", dateStr);
            receiptJson.put("serialNo", detailSequence + "@" + flowSequence);
            receiptJson.put("logNo", flowSequence);
            receiptJson.put("detailSequence", detailSequence);
            receiptJson.put("Amount", amountStr);
            detail.setJsonMap(receiptJson.toJSONString());
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, dateStr, receiptJson.toJSONString());
            // The first occurrence of a receipt number keeps the plain value with count 0, and
            // later ones get a four-digit suffix, e.g. R, R-0001, R-0002. countMap lives only for
            // this call.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo);
                count++;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            detail.setBankDetailNo(detailSequence);
            detail.setUseCn(useCnStr);
            // Dates must be yyyyMMdd and times HHmmss, or parsing throws DateTimeParseException.
            detail.setTransDate(LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setTransTime(LocalDateTime.parse(
                    dateStr + timeStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

            // Balance is optional, and an empty value leaves it unset.
            if (!StringUtils.isEmpty(balanceStr)) {
                detail.setBalance(new BigDecimal(balanceStr.trim()));
            }

            // A sequence starting with AUTO_PAY_FLAG gives autotransup for credit and
            // autotransdown for debit. Otherwise a sequence starting with G is marked autotransup
            // only for credit.
            if (!StringUtils.isEmpty(detailSequence)) {
                String autoPayFlag = detailSequence.substring(0, 4);
                if (AUTO_PAY_FLAG.equalsIgnoreCase(autoPayFlag)) {
                    if ("C".equalsIgnoreCase(drcrf)) {
                        detail.setTransType("autotransup");
                    } else if ("D".equalsIgnoreCase(drcrf)) {
                        detail.setTransType("autotransdown");
                    }
                } else {
                    String oldFlag = detailSequence.substring(0, 1);
                    if (oldFlag.equalsIgnoreCase("G")) {
                        if ("C".equalsIgnoreCase(drcrf))
                            detail.setTransType("autotransup");
                    }
                }
            }

            detailList.add(detail);

        }
        return detailList;
    }

    /**
     * The fixed offsets in parseDetail depend on this split keeping each field in its position.
     */
    private static String[] split(String serial_record) {
        return StringUtils.split(serial_record, "|");
    }
}
