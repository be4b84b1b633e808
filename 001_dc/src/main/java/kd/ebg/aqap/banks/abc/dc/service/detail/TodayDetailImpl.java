/*
 * Builds the bank's CQRA10 transaction-detail request and turns its reply into DetailInfo records.
 * pack delegates to packDetail, which fills an XML tree with the date range, the normalized
 * account, its area code and the currency. parse delegates to parseDetail, which checks the reply
 * header and reads pipe-separated records, either inline or from a batch file. It then maps each
 * fixed field position onto a DetailInfo. Along the way each record gets a signed amount, a flag
 * for payments submitted through this system, a transfer type, a JSON map and a receipt number
 * kept unique within one reply.
 */
package kd.ebg.aqap.banks.abc.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.BCConvert;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Because it implements both IDetail and IHisDetail, the same pack and parse pair serves today and
 * history detail queries.
 */
public class TodayDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    @Override
    public String pack(BankDetailRequest request) {
        return packDetail(request);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailInfos = parseDetail(request.getAcnt().getAccNo(), responseStr);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        // The same code names the transaction in packDetail's root element and selects the
        // detail-field configuration in parseDetail.
        return "CQRA10";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询","TodayDetailImpl_0","ebg-aqap-banks-abc-dc",new Object[0]);
    }

    // request
    private String packDetail(BankDetailRequest rqst) {
        // Both dates are written as yyyyMMdd, and the account is normalized to 15 or 19 digits by
        // AcntNumberHelper before it is sent with its area code and the request's bank currency.
        BankAcnt acnt = rqst.getAcnt();
        LocalDate startDate = rqst.getStartDate();
        LocalDate endDate = rqst.getEndDate();

        Element root = ABC_DC_Packer.createABCRoot4New("CQRA10", Sequence.genSequence());

        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "StartDate", startDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(corp, "EndDate", endDate.format(DateTimeFormatter.BASIC_ISO_DATE));

        Element channel = JDomUtils.addChild(root, "Channel");
        // LastJrnNo and StartTime are sent empty, so no previous journal number or start time is
        // supplied.
        JDomUtils.addChild(channel, "LastJrnNo", "");//上次返回末次交易流水号

        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());
        JDomUtils.addChild(cmp, "StartTime", "");//起始交易时间

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Returns an empty list for a no-record reply or a zero RecordNum, and throws a service
     * exception for any other non-0000 response code. Otherwise it builds one DetailInfo per
     * record.
     */
    private static List<DetailInfo> parseDetail(String reqAccNo, String rspStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        //解析报文头和第一段数据,以及判断银行系统异常的情况
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        String RespInfo = root.getChildTextTrim("RespInfo");
        // The no-record text is checked before the response code, so such a reply returns an empty
        // list whatever its code.
        if (PropertiesConstants.getValue("NOT_RECORD").equalsIgnoreCase(RespInfo)) {
            return detailList;
        }

        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("农行明细查询失败 ,银行返回 :%1$s %2$s","TodayDetailImpl_4","ebg-aqap-banks-abc-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        Element cme = root.getChild("Cme");
        String fieldNumStr = ParserUtils.checkUnNullableElement(cme, "FieldNum");//域个数
        String recordNumStr = ParserUtils.checkUnNullableElement(cme, "RecordNum");//流水笔数
        // RecordNum must be numeric, and a non-numeric value ends parsing with
        // NumberFormatException.
        int recordNum = Integer.parseInt(recordNumStr);

        if (0 == recordNum) {
            return detailList;
        }

        String fileFlag = ParserUtils.checkUnNullableElement(root, "FileFlag");//是否存在文件批量发送的笔数
        Element cmp = root.getChild("Cmp");
        String[] splits;
        // FileFlag 1 means the records come from the named batch file. Otherwise RespPrvData holds
        // them inline, split on '|'.
        if ("1".equalsIgnoreCase(fileFlag)) {
            String fileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");//批量返回的文件名
            splits = ResponseFileUtils.getDetailRspRecords(fileName, "");
        } else {
            String respPrvData = ParserUtils.checkUnNullableElement(cmp, "RespPrvData");
            splits = StringUtils.split(respPrvData, "|");
        }

        // Record i occupies splits[fieldNum*i] to splits[fieldNum*i+fieldNum-1], and fields are
        // read at fixed offsets up to 32. A fieldNum below 33 or a short split array therefore
        // ends in ArrayIndexOutOfBoundsException. For example, with fieldNum 40 the second
        // record's account is splits[41].
        int fieldNum = Integer.parseInt(fieldNumStr);
        Map<String,Integer> countMap = new HashMap<>(16);

        JSONObject receiptJson = new JSONObject();

        for (int i = 0; i < recordNum; i++) {
            //1) 解析数据
            receiptJson.clear();
            String accNo = splits[fieldNum * i + 1];//本方账号
            String currency = splits[fieldNum * i + 2];//本方币别
            String dateStr = splits[fieldNum * i + 3];//交易日期
            String timeStr = splits[fieldNum * i + 4];//交易时间
            String detailNo = splits[fieldNum * i + 5];//交易流水
            String TrType = splits[fieldNum * i + 6];//摘要
            String flag = splits[fieldNum * i + 9];//借贷标志
            String oppDbProv = splits[fieldNum * i + 10];//对方账号省份地区
            String oppAccNo = splits[fieldNum * i + 11];//对方账号
            String oppAccName = splits[fieldNum * i + 13];//对方户名
            String oppAccBank = splits[fieldNum * i + 14];//对方开户行
            // When ABC_DC_Parser.is17Lehgth() holds, the counterparty area field is prefixed to
            // the counterparty account and the result is trimmed.
            if (ABC_DC_Parser.is17Lehgth()) {
                oppAccNo = oppDbProv + oppAccNo;
                oppAccNo = oppAccNo.trim();
            }
            String amountStr = splits[fieldNum * i + 18];//交易金额
            String balanceStr = splits[fieldNum * i + 19];//帐号当前余额
            String voucherNo = splits[fieldNum * i + 25];//凭证号
            String CustRef = splits[fieldNum * i + 26];//企业方自定义项
            String vchno = splits[fieldNum * i + 29];//凭证信息
            String Abs = splits[fieldNum * i + 30];//交易类型
            String PostScript = splits[fieldNum * i + 31];//交易附言
            String trFrom = splits[fieldNum * i + 32];//交易发起地址

            DetailInfo detail = new DetailInfo();
            detail.setCurrency(currency);

            BigDecimal amout = null;
            // An empty amount aborts the whole parse rather than skipping the record.
            if (StrUtil.isEmpty(amountStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行报文格式错误,交易金额为空","TodayDetailImpl_2","ebg-aqap-banks-abc-dc",new Object[0]));
            } else {
                amout = new BigDecimal(amountStr.trim());
            }
            BigDecimal orgAmt = amout;
            BigDecimal targetAmt = orgAmt;

            // Flags 1 and 4 give a negative signed amount and any other flag a positive one, while
            // the sign of the bank's own amount picks the side. For example, amount -50.00 with
            // flag 1 sets debit -50.00 and credit 0.00, and 50.00 with flag 2 sets credit 50.00
            // and debit 0.00.
            if ("1".equalsIgnoreCase(flag) || "4".equalsIgnoreCase(flag)) {
                targetAmt = targetAmt.abs();
                targetAmt = targetAmt.multiply(new BigDecimal("-1"));
            } else {
                targetAmt = targetAmt.abs();
            }

            if (orgAmt.signum() < 0) {
                detail.setDebitAmount(targetAmt);
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detail.setCreditAmount(targetAmt);
                detail.setDebitAmount(new BigDecimal("0.00"));
            }

            detail.setOppAccNo(oppAccNo);
            detail.setOppAccName(oppAccName);
            detail.setOppBankName(oppAccBank);
            boolean isEBGSubmit = false;
            String PostScriptHalf = BCConvert.qj2bj(PostScript);
            // A customer reference containing KD_ marks a payment submitted through this system
            // and is used whole as the return flag and detail sequence id. Only when it does not
            // is the postscript checked: a half-width postscript such as B12_KD_memo gives B12 for
            // both fields and leaves memo as the explanation.
            if (CustRef.indexOf("KD_") != -1) {

                DetailSysFiled.set(detail, "KDRetFlag", CustRef);
                detail.setPayBankDetailSeqID(CustRef);
                isEBGSubmit = true;
            } else {
                if (PostScriptHalf.indexOf("_KD_") != -1) {
                    String batchNO = PostScriptHalf.substring(0, PostScriptHalf.indexOf("_KD_"));
                    PostScriptHalf = PostScriptHalf.substring(batchNO.length() + "_KD_".length());
                    DetailSysFiled.set(detail, "KDRetFlag", batchNO);
                    detail.setPayBankDetailSeqID(batchNO);
                    isEBGSubmit = true;
                }
            }

            // If the originator code is a key in the bank-charge config, its mapped text is joined
            // to the explanation with ';' and the record becomes a bank-charge candidate.
            Map<String, String> bankChargeConfig = BankBusinessConfig.getBankChargeConfig();
            String trFromCn = bankChargeConfig.get(trFrom);
            boolean bankChargeFlag = false;
            if (trFromCn != null) {
                bankChargeFlag = true;
                PostScriptHalf = StrUtil.join(";", PostScriptHalf, trFromCn);
            }
            detail.setExplanation(PostScriptHalf);//交易附言

            detail.setUseCN(TrType);//摘要

            // Transfer types are set only for records not submitted through this system, tried in
            // the order up, down, then bank charge. If none matches, no type is set.
            if (!isEBGSubmit) {
                if (isTransUp(Abs)) {
                    detail.setTransType("autotransup");
                } else if (isTransDown(Abs)) {
                    detail.setTransType("autotransdown");
                } else if (bankChargeFlag) {
                    detail.setTransType("bankcharge");
                }
            }
            try {
                // timeStr must hold at least 14 characters in yyyyMMddHHmmss form. A shorter value
                // throws StringIndexOutOfBoundsException, which this catch does not wrap.
                LocalDateTime transTime = LocalDateTime.parse(timeStr.substring(0, 14), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                detail.setTransTime(transTime);
                LocalDate transDate = LocalDate.parse(dateStr, DateTimeFormatter.BASIC_ISO_DATE);
                detail.setTransDate(transDate);
            } catch (DateTimeParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("格式化交易时间出现异常","TodayDetailImpl_3","ebg-aqap-banks-abc-dc",new Object[0]), e);
            }
            // Balance is optional, and an empty value leaves it unset.
            if (!StrUtil.isEmpty(balanceStr)) {
                detail.setBalance(new BigDecimal(balanceStr.trim()));
            }

            String fixedAccNo = AcntNumberHelper.fixAccNoTo15Or19(accNo);
            // The receipt date comes from the first eight characters of the time stamp, not from
            // the separate date field.
            String fixedDateStr = timeStr.substring(0, 8);
            StringBuilder sBuffer = new StringBuilder();

            String json = null;
            DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), "CQRA10");

            // When a field configuration exists for this bank version and CQRA10, the whole raw
            // record is rejoined from offset 0 with the configured separator after each field. It
            // is then mapped into a JSON object that becomes the base of the receipt JSON.
            if (detailField != null) {
                StringBuilder sb = new StringBuilder();
                for (int j = fieldNum * i; j < fieldNum * i + fieldNum; j++) {
                    sb.append(splits[j]).append(detailField.getSplit());
                }
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), sb.toString(), detailField.getSplit());
            }

            if (StringUtils.isNotEmpty(json)) {
                receiptJson = JSON.parseObject(json);
            }

            // These keys are written after the configured mapping, so they override any same-named
            // keys it produced.
            receiptJson.put("accNo", fixedAccNo);
            receiptJson.put("transDate", fixedDateStr);
            receiptJson.put("serialNo", detailNo);
            receiptJson.put("CustRef", CustRef);
            receiptJson.put("TimeStab", timeStr);
            receiptJson.put("TrJrn", detailNo);
            // add oppAccno and abs amount
            if (BankBusinessConfig.isPushedFromMaster()) {
                // In this mode an empty counterparty account is stored as e in the JSON, and
                // otherwise the normalized account is stored. The counterparty account already set
                // on the detail keeps its earlier value.
                if (StrUtil.isEmpty(oppAccNo)) {
                    oppAccNo = "0";
                    receiptJson.put("oppAccNo", "e");
                } else {
                    oppAccNo = AcntNumberHelper.fixAccNoTo15Or19(oppAccNo);
                    receiptJson.put("oppAccNo", oppAccNo);
                }
                receiptJson.put("Amount", targetAmt);
                sBuffer.append(fixedAccNo).append('-').append(fixedDateStr).append('-').append(detailNo).append('-').append(oppAccNo).append('-').append(targetAmt.abs());
            } else {
                sBuffer.append(fixedAccNo).append('-').append(fixedDateStr).append('-').append(detailNo);
            }

            // The receipt number is derived from the raw account, the time-stamp date and the
            // finished JSON, so the JSON must be complete before this call.
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, fixedDateStr, receiptJson.toJSONString());

            detail.setJsonMap(receiptJson.toJSONString());

            // 同一回单号重复出现时追加四位序号
            Integer value = countMap.get(receiptNo);
            // Within one reply the first occurrence keeps its number and stores count 0. The
            // second becomes the number plus -0001, and the third the number plus -0002.
            if (value != null) {
                int count = value + 1;
                countMap.put(receiptNo, count);

                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            detail.setBankDetailNo(detailNo);

            // For that originator code, the original postscript is stored as the voucher number,
            // taken before half-width conversion and KD_ stripping.
            if ("HRMS".equalsIgnoreCase(trFrom)) {
                DetailSysFiled.set(detail, "VouhNo", PostScript);
            }

            StringBuilder bizNoBuffer = new StringBuilder();
            // The business reference is the transaction date field followed directly by the bank
            // serial number.
            bizNoBuffer.append(dateStr).append(detailNo);
            DetailSysFiled.set(detail, "bizRefNo", bizNoBuffer.toString());

            detailList.add(detail);
        }
        return detailList;
    }

    private static boolean isTransUp(String abs)
    {
        // The Abs codes treated as automatic transfers up, matched as exact strings ignoring case.
        return ("1023".equalsIgnoreCase(abs)) || ("1025".equalsIgnoreCase(abs)) || ("1022".equalsIgnoreCase(abs)) || ("1055".equalsIgnoreCase(abs));
    }

    private static boolean isTransDown(String abs)
    {
        // The Abs codes treated as automatic transfers down, matched the same way as in isTransUp.
        return ("1024".equalsIgnoreCase(abs)) || ("1026".equalsIgnoreCase(abs)) || ("1021".equalsIgnoreCase(abs)) || ("1056".equalsIgnoreCase(abs));
    }

    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }
}
