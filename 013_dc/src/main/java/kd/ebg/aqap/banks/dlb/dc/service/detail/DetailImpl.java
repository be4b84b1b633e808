/*
 * Queries the transaction details of one account over a date range (business code 416B200110A) and
 * turns the bank's reply into DetailInfo records. pack sends the currency, account, start and end
 * dates in yyyyMMdd form, and the customer number read from the bank parameters. parse checks the
 * head status, then takes the pipe-separated field tokens either inline from serial_record or from
 * a file read through ResponseFileUtils, as file_flag selects. It slices these tokens into
 * fixed-width records and reads fields at fixed positions. It also builds a JSON map and a receipt
 * number per record and chooses the explanation text according to BankBusinessConfig.
 */
package kd.ebg.aqap.banks.dlb.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.dlb.dc.DlbDcMetaDataImpl;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.banks.dlb.dc.utils.ResponseFileUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        String req_no = Sequence.gen18Sequence();
        Element ap = DLB_DC_Packer.builedHead("416B200110A", req_no);
        Element body = JDomUtils.addChild(ap, "body");
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(body, "acno", bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(body, "start_date",
                bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "end_date",
                bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        //获取对应的客户号
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue(DlbDcMetaDataImpl.CMS_CORP_NO));
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        String xmlInfo = DLBUtils.forStringLengthByte(xmlStr);
        return xmlInfo;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String rspStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();
        // As in the balance reply, the first 12 characters are dropped before the XML is parsed.
        rspStr = rspStr.substring(12);
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        BankResponse rsp = new BankResponse();
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");

        rsp.setResponseCode(succ_flag + "_" + ret_code);
        rsp.setResponseMessage(ret_info);

        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("交易明细失败，原因:%1$s,%2$s", "DetailImpl_7", "ebg-aqap-banks-dlb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }


        Element body = ap.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");

        // A record_num of exactly 0 returns an empty list at once, so the file_flag check and
        // field splitting are skipped.
        if ("0".equals(record_num)) {
            return new EBBankDetailResponse(detailList);
        }

        String[] splits;
        // A file_flag of 1 means the records come from the named file, and 0 means they come
        // inline in serial_record split on the pipe character. Any other value, including a
        // missing one, throws.
        if ("1".equalsIgnoreCase(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            splits = ResponseFileUtils.getRspRecords(file_name);
        } else if ("0".equalsIgnoreCase(file_flag)) {
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        } else {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("明细查询失败,原因：银行返回的file_flag字段不正确,银企平台无法获取明细记录.", "DetailImpl_1", "ebg-aqap-banks-dlb-dc"));
        }

        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        // The token array is read as rows of fieldNum tokens, and i starts at 1, so the first
        // fieldNum tokens are never read as a record. With fieldNum 45 and recordNum 2, record 1
        // uses indices 45 to 89 and record 2 uses 90 to 134. The buffer joins each trimmed field
        // with a trailing pipe and is later passed to the match rule.
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim());
                buffer.append("|");
            }

            logger.info("第{}条交易明细的内容：{}", i, buffer.toString());

            // Fields are read by fixed offsets up to 42 within each row and are not trimmed,
            // unlike the buffer. Offset 1 is the account and offset 25 the amount, and a row needs
            // at least 43 fields to stay within its own record.
            String acno = splits[fieldNum * i + 1];
            String cur_code = splits[fieldNum * i + 2];
            String tr_acdt = splits[fieldNum * i + 3];
            String tr_time = splits[fieldNum * i + 4];
            String host_serial_no = splits[fieldNum * i + 6];
            String oppAcntNumber = splits[fieldNum * i + 9];
            String oppName = splits[fieldNum * i + 11];
            String oppBank = splits[fieldNum * i + 12];
            String crdr_flag = splits[fieldNum * i + 24];
            String amt = splits[fieldNum * i + 25];
            String balance = splits[fieldNum * i + 26];
            String purpose = splits[fieldNum * i + 35];
            String postscript = splits[fieldNum * i + 36];
            String bank = splits[fieldNum * i + 42];

            // Records for a different account are logged and skipped. The comparison here is
            // case-sensitive, unlike the balance check.
            if (!request.getAcnt().getAccNo().equals(acno)) {
                logger.info("===请求账号[" + request.getAcnt().getAccNo() + "]和银行返回账号[" + acno + "]不一致，被过滤的明细===");
                continue;
            }

            DetailInfo detail = new DetailInfo();

            detail.setAccNo(acno);
            detail.setAccName(request.getAcnt().getAccName());
            detail.setBankName(bank);
            detail.setOppAccNo(oppAcntNumber);
            detail.setOppAccName(oppName);
            detail.setOppBankName(oppBank);

            detail.setCurrency(cur_code);

            if (!StringUtils.isEmpty(host_serial_no)) {
                DetailSysFiled.set(detail, "bizRefNo", host_serial_no);
            }

            try {
                if (StringUtils.isEmpty(tr_acdt)) {
                    throw EBExceiptionUtil
                            .serviceException(ResManager.loadKDString("银行返回的交易日期为空", "DetailImpl_2", "ebg-aqap-banks-dlb-dc"));
                }

                String transTime = "";
                // An empty time falls back to midnight by appending 000000 to the yyyyMMdd date.
                // Otherwise the date and time are joined and must match yyyyMMddHHmmss exactly.
                if (StringUtils.isEmpty(tr_time)) {
                    transTime = tr_acdt + "000000";
                } else {
                    transTime = tr_acdt + tr_time;
                }

                detail.setTransDate(LocalDate.parse(tr_acdt, DateTimeFormatter.ofPattern("yyyyMMdd")));
                detail.setTransTime(LocalDateTime.parse(transTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("明细查询失败,原因：交易时间格式化异常.%s", "DetailImpl_8", "ebg-aqap-banks-dlb-dc"), e.getMessage()), e);
            }

            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            // D puts the amount in debit with credit 0.00, and C does the reverse. Any other flag,
            // even an empty one, stops the whole parse with an exception.
            if ("D".equals(crdr_flag.trim())) {
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else if ("C".equals(crdr_flag.trim())) {
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(amt));
            } else {
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("银行返回的借贷标志crdr_flag为%s,期待返回C或者D", "DetailImpl_9", "ebg-aqap-banks-dlb-dc"), crdr_flag));
            }


            logger.info("交易明细:第" + i + "条，purpose=" + purpose);
            logger.info("交易明细:第" + i + "条，postscript=" + postscript);

            StringBuilder sb = new StringBuilder();
            sb.append(acno).append('_').append(tr_acdt).append('_').append(host_serial_no).append('_').append(amt).append('_').append(crdr_flag);

            JSONObject jsonObject = new JSONObject();
            String json = null;
            // When a detail-field configuration exists for the current bank version and this
            // business code, the match rule turns the pipe-joined buffer into JSON. Without one,
            // or on an empty result, an empty object is used. The fixed keys written next
            // overwrite any same-named keys from that JSON.
            DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), "416B200110A");
            if (detailField != null) {
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), buffer.toString(), detailField.getSplit());
            }
            if (StringUtils.isNotEmpty(json)) {
                jsonObject = JSON.parseObject(json);
            }
            jsonObject.put("accno", acno);
            jsonObject.put("transDate", tr_acdt);
            jsonObject.put("host_serial_no", host_serial_no);
            jsonObject.put("amt", amt);
            jsonObject.put("crdr_flag", crdr_flag);
            detail.setJsonMap(jsonObject.toJSONString());

            String accNo = acno;
            String transDate = tr_acdt;
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonObject.toJSONString());
            // Repeated receipt numbers within one reply get a four-digit suffix. The first keeps
            // the bare number and stores count 0, the second becomes number-0001 and the third
            // number-0002. The counter lives only for this parse call.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);

            // Text before the first @KD becomes the KDRetFlag system field, and the text after it
            // becomes the postscript. For Y@KDpay, the flag is Y and the postscript is pay. For
            // Y@KD, split returns only Y, so the postscript keeps its original value.
            if (!StringUtils.isEmpty(postscript) && postscript.indexOf("@KD") != -1) {
                String[] postscripts = postscript.split("@KD");
                DetailSysFiled.set(detail, "KDRetFlag", postscripts[0]);
                logger.info("交易明细:KDRetFlag=" + postscripts[0]);
                if (postscripts.length > 1) {
                    postscript = postscripts[1];
                }
            }

            String explan = purpose;
            // By default the explanation is the purpose. The setting postscript uses the
            // postscript alone, and postsAndPurpose joins both with a semicolon. If either side is
            // empty, the joined text starts or ends with a semicolon, and then every semicolon in
            // it is removed, including ones inside the texts.
            if (BankBusinessConfig.detailExpChoose().equals("postscript")) {
                explan = postscript;
            } else if (BankBusinessConfig.detailExpChoose().equals("postsAndPurpose")) {
                explan = purpose + ";" + postscript;
                if (explan.startsWith(";") || explan.endsWith(";")) {
                    explan = explan.replace(";", "");
                }
            }

            detail.setExplanation(explan);
            detail.setBankDetailNo(host_serial_no);
            detailList.add(detail);
        }

        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "416B200110A";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_6", "ebg-aqap-banks-dlb-dc");
    }


}
