/*
 * Turns a bank reply to a detail query into DetailInfo records. Both public entry points unwrap
 * the text with TCommon.parseRecvMsg and parse it as XML in the request charset. They then check
 * the head's ret_code and succ_flag. The records come either inline from body/serial_record or,
 * when head/file_flag is 1, from a file fetched by name through FileProxy. GLBParser.parseMFS
 * splits that content into a grid of rows and fields, and parseRecord maps each row by fixed
 * column positions into a DetailInfo, including a JSON map and a receipt number from MatchRule.
 */
package kd.ebg.aqap.banks.njb.dc.services.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.services.proxy.FileProxy;
import kd.ebg.aqap.banks.njb.dc.utils.GLBParser;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 明细查询,解析响应
 *
 */
public class DetailParser {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(DetailPacker.class);
    /**
     * Created eagerly and returned by getInstance. The parser keeps no per-call fields, so one
     * object serves every call.
     */
    private static final DetailParser instance = new DetailParser();

    public static DetailParser getInstance() {
        return instance;
    }
    /**
     * Entry point for the cash-pool history query, and it delegates unchanged to parseCPDetail.
     */
    public List<DetailInfo> parseCashPoolDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        return parseCPDetail(rqst, rspStr);
    }

    /**
     * 解析响应信息:历史明细查询
     */
    private List<DetailInfo> parseCPDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        //交易明细列表
        List<DetailInfo> details = new ArrayList<>(16);

        String encoding = RequestContextUtils.getCharset();
        Element ebenk = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);
        Element head = ebenk.getChild("head");
        // Here ret_code and succ_flag are read untrimmed but compared case-insensitively, so
        // surrounding whitespace in either value sends the reply to the error branch.
        String retcode = head.getChildText("ret_code");
        String succ_flag = head.getChildText("succ_flag");
        // Success needs both ret_code 0000 and succ_flag 0. Any other pair is thrown as a service
        // exception carrying ret_code, ret_info and ext_info.
        if ("0000".equalsIgnoreCase(retcode) && "0".equalsIgnoreCase(succ_flag)) {
            Element body = ebenk.getChild("body");
            String record_num = body.getChildTextTrim("record_num");
            String field_num = body.getChildTextTrim("field_num");

            // A value of -1 marks a missing count. An absent or empty record_num yields -1, and
            // the method then returns the empty list. A non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            int record_num1 = -1;
            if (!StringUtils.isEmpty(record_num)) {
                record_num1 = Integer.parseInt(record_num);
            }
            int field_num1 = -1;
            if (!StringUtils.isEmpty(field_num)) {
                field_num1 = Integer.parseInt(field_num);
            }
            String content = null;
            if (record_num1 <= 0) {
                return details;
            }
            // file_flag is read from the head, not the body. A value other than 0 or 1 leaves
            // content null, and content is passed to parseMFS as is.
            if ("0".equals(head.getChildTextTrim("file_flag"))) {
                //文件标识，返回报文
                log.info("返回的是报文，从serial_record里面拿到信息");
                String serial_record = body.getChildTextTrim("serial_record");
                content = serial_record;
            } else if ("1".equals(head.getChildTextTrim("file_flag"))) {
                //文件标识，返回文件
                log.info("返回的是文件");
                String file_name = body.getChildTextTrim("file_name");
                //通过文件名下载文件内容
                content = new FileProxy().download(file_name);
            }
            // parseMFS gets the declared record and field counts along with the content. Each
            // returned row becomes one DetailInfo in the order returned.
            String[][] detailsStrArr = GLBParser.parseMFS(content, record_num1, field_num1);
            for (int k = 0; k < detailsStrArr.length; k++) {
                String[] detail = detailsStrArr[k];
                DetailInfo detailInfo = parseRecord(detail);
                details.add(detailInfo);
            }
            log.info("===解析<归集账户余额查询>报文结束===");
            return details;
        } else {
            //异常
            String ret_info = head.getChildText("ret_info");
            String ext_info = head.getChildText("ext_info");
            // The localized template is filled positionally with the return code, ret_info and
            // ext_info.
            String resMsg = String.format(ResManager.loadKDString("本次归集账户余额查询异常，异常返回码：%1$s，异常信息：%2$s,附加异常信息:%3$s", "DetailParser_6", "ebg-aqap-banks-njb-dc", new Object[0]), retcode, ret_info, ext_info);
            log.error(resMsg);
            throw EBExceiptionUtil.serviceException(resMsg);
        }


    }


    /**
     * 解析单条记录
     */
    private DetailInfo parseRecord(String[] record) throws EBServiceException {
        // Columns are read by fixed index: 1 own account, 2 currency, 3 and 4 date and time parts,
        // 5 host serial, 7 own name, 8, 10 and 11 counterparty account, name and bank, 23
        // debit/credit flag, 24 amount, 25 balance, 34 summary, 40 pay and 41 receive amount. A
        // row with fewer than 42 fields throws ArrayIndexOutOfBoundsException.
        DetailInfo detailInfo = new DetailInfo();
        // 币种
        String cur_code = record[2];
        detailInfo.setCurrency(cur_code);
        //对方账号
        String oppacno = record[8];
        detailInfo.setOppAccNo(oppacno);
        //对方户名
        String oppacname = record[10];
        detailInfo.setOppAccName(oppacname);
        //对方银行
        String accountOpenNode = record[11];
        detailInfo.setOppBankName(accountOpenNode);
        //我方账号
        String acno = record[1];
        detailInfo.setAccNo(acno);
        // 我方账号名称
        String acname = record[7];
        detailInfo.setAccName(acname);
        //交易日期
        String transDateStr = record[3] + record[4];
        // The date and time columns are joined and parsed once. The same Date supplies both the
        // LocalDate transaction date and the LocalDateTime transaction time.
        Date transDatetime = DateUtil.String2Date(transDateStr);
        detailInfo.setTransDate(kd.ebg.aqap.banks.njb.dc.utils.DateUtil.dateTolocalDate(transDatetime));

        //交易时间
        detailInfo.setTransTime(kd.ebg.aqap.banks.njb.dc.utils.DateUtil.dateTolocalDateTime(transDatetime));
        //借贷标识
        String payAmount = record[40];
        String recAmount = record[41];
        String CDFlag = record[23];
        // Both amounts are converted before the flag is checked. A blank or non-numeric column 40
        // or 41 throws NumberFormatException even when that side is not used.
        BigDecimal payAmountD = new BigDecimal(payAmount);
        BigDecimal recAmountD = new BigDecimal(recAmount);
        // Example: flag D with pay 100.00 gives debit 100.00 and credit 0. Flag c, in any case,
        // gives debit 0 and credit from column 41. Any other flag keeps both columns as given.
        if (CDFlag.equalsIgnoreCase("D")) {//借方
            detailInfo.setDebitAmount(payAmountD);//借方金额
            detailInfo.setCreditAmount(new BigDecimal(0));//贷方金额
        } else if (CDFlag.equalsIgnoreCase("C")) {//贷方
            detailInfo.setDebitAmount(new BigDecimal(0));//借方金额
            detailInfo.setCreditAmount(recAmountD);
        } else {//其它情形借贷金额均填入
            detailInfo.setDebitAmount(payAmountD);
            detailInfo.setCreditAmount(recAmountD);
        }
        //余额
        String AcctBal = record[25];
        BigDecimal balance = new BigDecimal(AcctBal);
        detailInfo.setBalance(balance);
        //摘要
        String summary = record[34];
        String postscript = record[35];//附言
        detailInfo.setExplanation(summary);
        JSONObject jsonObject = new JSONObject();
        String json = null;
        // The field configuration is looked up by the context's bank version and code 200110 on
        // both the history and today paths. When none exists, the JSON starts empty.
        DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), "200110");
        if (detailField != null) {
            StringBuilder sb = new StringBuilder();
            // Every column, including the last, is followed by the configured separator, so the
            // joined string ends with a separator before MatchRule splits it against the
            // configured fields.
            for (int j = 0; j < record.length; j++) {
                sb.append(record[j]).append(detailField.getSplit());
            }
            json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), sb.toString(), detailField.getSplit());
        }

        if (StringUtils.isNotEmpty(json)) {
            jsonObject = JSON.parseObject(json);
        }
        // These fixed keys are put after the configured JSON is parsed, so they overwrite any
        // configured entries with the same name.
        jsonObject.put("tr_acdt", record[3]);// 清算日期
        jsonObject.put("host_serial_no", record[5]);// 主机流水号
        // Example: host serial ABC-01 gives host_serial_no2 ABC, while a serial without a hyphen
        // is copied whole.
        String str = !record[5].contains("-") ? record[5] : record[5].split("-")[0];
        jsonObject.put("host_serial_no2", str);// 主机流水号，取"-"前面部分
        jsonObject.put("crdr_flag", CDFlag);// 借贷标识
        // crdr_flag2 is 1 only for a C flag in any case, and 0 for D or anything else.
        jsonObject.put("crdr_flag2", "C".equalsIgnoreCase(CDFlag) ? "1" : "0");// 借贷标识
        jsonObject.put("amt", record[24]);// 24:交易金额
        detailInfo.setJsonMap(jsonObject.toJSONString());

        String bankDetailNo = record[5];//银行流水号
        detailInfo.setBankDetailNo(bankDetailNo);
        //唯一识别码
        String receiptNo = MatchRule.getInstance().getReceiptNo(acno, detailInfo.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE), jsonObject.toJSONString());
        detailInfo.setReceiptNo(receiptNo);
        return detailInfo;
    }


    /**
     * 解析响应信息:当天明细查询
     */

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        log.info("获取报文的时间："+ System.currentTimeMillis());
        //交易明细列表
        List<DetailInfo> details = new ArrayList<>(16);
        rqst.getAcnt();
        String encoding = RequestContextUtils.getCharset();
        Element ebenk = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);

        Element head = ebenk.getChild("head");
        // Unlike parseCPDetail, ret_code and succ_flag are trimmed and compared exactly, and each
        // failure has its own message. A bad ret_code reports the code with ext_info, and a bad
        // succ_flag reports only ext_info.
        if (!"0000".equals(head.getChildTextTrim("ret_code"))) {
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败,未能正常返回,返回码：%1$s,返回附加信息:%2$s", "DetailParser_7", "ebg-aqap-banks-njb-dc", new Object[0]), head.getChildTextTrim("ret_code"), head.getChildText("ext_info"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        if (!"0".equals(head.getChildTextTrim("succ_flag"))) {
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%s", "DetailParser_8", "ebg-aqap-banks-njb-dc", new Object[0]), head.getChildText("ext_info"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        Element body = ebenk.getChild("body");
        String record_num = body.getChildTextTrim("record_num");//交易记录条数
        String field_num = body.getChildTextTrim("field_num");//字段个数
        int record_num1 = -1;
        if (!StringUtils.isEmpty(record_num)) {
            record_num1 = Integer.parseInt(record_num);
        }
        int field_num1 = -1;
        if (!StringUtils.isEmpty(field_num)) {
            field_num1 = Integer.parseInt(field_num);
        }
        String content = null;
        // A missing or zero record_num returns the empty list before file_flag is examined, so no
        // file download is tried.
        if (record_num1 <= 0) {
            log.error("###本次交易明细查询返回结果为空，无交易明细。");
            return details;
        }
        if ("0".equals(head.getChildTextTrim("file_flag"))) {
            //文件标识，返回报文
            log.info("返回的是报文，从serial_record里面拿到信息");
            String serial_record = body.getChildTextTrim("serial_record");
            content = serial_record;
        } else if ("1".equals(head.getChildTextTrim("file_flag"))) {
            //文件标识，返回文件
            log.info("返回的是文件");
            String file_name = body.getChildTextTrim("file_name");
            //通过文件名下载文件内容
            content = new FileProxy().download(file_name);
        }
        // From here the flow matches parseCPDetail: the same split and the same parseRecord
        // mapping, so both queries yield DetailInfo objects of the same shape.
        String[][] detailsStrArr = GLBParser.parseMFS(content, record_num1, field_num1);
        for (int k = 0; k < detailsStrArr.length; k++) {
            String[] detail = detailsStrArr[k];
            DetailInfo detailInfo = parseRecord(detail);
            details.add(detailInfo);
        }

        log.info("===解析<交易明细>报文结束===");
        return details;
    }


}
