/*
 * Converts the bank's detail-query reply into DetailInfo records. After the response code check,
 * the head's file_flag decides where the records are. A flag of 1 means a file named in the body,
 * read through ParserUtil.getDetailRspRecords; a flag of 0 means the inline serial_record text.
 * Either source is one pipe-separated run of values, which the loop walks by fixed offsets per
 * record. Records for other accounts are skipped, and any other failure aborts the whole query
 * with a service exception.
 */
package kd.ebg.aqap.banks.jshb.dc.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisDetailParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(HisDetailParser.class);

    public List<DetailInfo> detailParser(BankDetailRequest rqst, String rspStr) {

        List<DetailInfo> detailList = new ArrayList<DetailInfo>();

        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), RequestContextUtils.getCharset());

        // 检验返回码是否成功
        BankResponse rsp = ParserUtil.parseResponeCode(root);
        if (!"0_0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("交易明细失败，原因:%1$s,%2$s", "HisDetailParser_6", "ebg-aqap-banks-jshb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage())
            );
        }

        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        logger.info("交易明细返回file_flag:为" + file_flag);

        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");

        // This zero check runs before the file_flag check, so an empty list is returned even when
        // file_flag is unexpected.
        if ("0".equals(record_num)) {
            // 返回记录为0,直接返回空列表
            return detailList;
        }

        // The array starts empty and is replaced in the first two branches. The third branch
        // throws, so the loop never sees the empty array.
        String[] splits = new String[]{};
        if ("1".equals(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            String detailContent = ParserUtil.getDetailRspRecords(file_name);
            splits = StringUtils.split(detailContent, "|");

        } else if ("0".equals(file_flag)) {
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");

        } else {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("明细查询失败,原因：银行返回的file_flag字段不正确,银企平台无法获取明细记录.", "HisDetailParser_1", "ebg-aqap-banks-jshb-dc", new Object[0])
            );
        }

        // Both counts must be numeric text. A missing or non-numeric value makes parseInt throw
        // NumberFormatException, which is not wrapped in a service exception.
        int recordNum = Integer.parseInt(record_num);
        // The flat array holds a header row of fieldNum names at indices 0 to fieldNum-1, then
        // record i from fieldNum*i onward. With fieldNum 40, record 1 spans 40 to 79, so acno is
        // at 41, amt at 64 and tr_timestamp at 76. The largest offset read is 36, so each record
        // needs at least 37 fields. The array must also reach index fieldNum*recordNum+36, or the
        // last record throws ArrayIndexOutOfBoundsException.
        int fieldNum = Integer.parseInt(field_num);
        // 从1开始，第一个是字段名称
        for (int i = 1; i <= recordNum; i++) {
            //每条记录的第一个字段不使用
            String acno = splits[fieldNum * i + 1];
            String cur_code = splits[fieldNum * i + 2];
            String tr_acdt = splits[fieldNum * i + 3];
            String tr_time = splits[fieldNum * i + 4];
            String host_serial_no = splits[fieldNum * i + 5];
            String acname = splits[fieldNum * i + 7];
            String oppAcntNumber = splits[fieldNum * i + 8];
            String oppName = splits[fieldNum * i + 10];
            String oppBank = splits[fieldNum * i + 11];
            String crdr_flag = splits[fieldNum * i + 23];
            String amt = splits[fieldNum * i + 24];
            String balance = splits[fieldNum * i + 25];
            String summary = splits[fieldNum * i + 34];
            String tr_timestamp = splits[fieldNum * i + 36];


            // 返回记录的账号和请求账号不一致，直接跳过
            if (!rqst.getAcnt().getAccNo().equals(acno)) {
                // Mismatched accounts are only logged and skipped, so the list can be shorter than
                // record_num.
                logger.info("===请求账号[" + rqst.getAcnt().getAccNo() + "]和银行返回账号[" + acno + "]不一致，被过滤的明细===");
                continue;
            }
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acno);
            detail.setAccName(acname);
            detail.setOppAccNo(oppAcntNumber);
            detail.setOppAccName(oppName);
            detail.setBankName(oppBank);
            detail.setCurrency(cur_code);


            // 有交易日期时用交易日期加交易时间，否则用交易时间戳
            try {
                // With a date, the eight-digit tr_acdt and the time in tr_time must join into the
                // fourteen-digit yyyyMMddHHmmss form. Without a date, tr_timestamp alone must
                // already be in that form.
                if (StringUtils.isEmpty(tr_acdt)) {
                    if (StringUtils.isEmpty(tr_timestamp)) {
                        throw EBExceiptionUtil.serviceException(
                                ResManager.loadKDString("明细查询失败,原因：银行返回的交易时间为空.", "HisDetailParser_2", "ebg-aqap-banks-jshb-dc", new Object[0])
                        );
                    }
                    detail.setTransTime(LocalDateTime.parse(tr_timestamp, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } else {
                    detail.setTransTime(LocalDateTime.parse(tr_acdt + tr_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                }
            } catch (Exception e) {
                // Every exception from the try block is rewrapped here with the formatting
                // message, including the empty-timestamp one. That earlier reason then survives
                // only as the appended message text and the cause.
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("明细查询失败,原因：交易时间格式化异常.%1$s", "HisDetailParser_7", "ebg-aqap-banks-jshb-dc", new Object[0]), e.getMessage()), e
                );
            }

            // An empty balance leaves it unset rather than zero.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            // The flag is trimmed for comparison only, and the JSON map below stores the raw
            // value. D fills the debit side and C the credit side, with the other side set to
            // zero, so exactly one side carries amt.
            if ("D".equals(crdr_flag.trim())) {  //借/贷标志--D:借记C:贷记
                //借
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0"));
            } else if ("C".equals(crdr_flag.trim())) {
                //贷
                detail.setDebitAmount(new BigDecimal("0"));
                detail.setCreditAmount(new BigDecimal(amt));
            } else {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("银行返回的借贷标志crdr_flag为%1$s,期待返回C或者D", "HisDetailParser_8", "ebg-aqap-banks-jshb-dc", new Object[0]), crdr_flag)
                );
            }

            detail.setExplanation(summary);

            // Stores the four values that, together with accNo, match the keys of
            // JshbDcMetaDataImpl.getDetailUniqueRule.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tr_acdt", tr_acdt);//交易日期
            jsonObject.put("crdr_flag", crdr_flag);//借贷标记
            jsonObject.put("amt", amt);//交易金额
            jsonObject.put("host_serial_no", host_serial_no);//主机流水号
            detail.setJsonMap(jsonObject.toString());
            // The host serial number is also used as the bank detail number.
            detail.setBankDetailNo(host_serial_no);

            detailList.add(detail);
        }
        return detailList;
    }
}
