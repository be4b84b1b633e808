/*
 * Reads the bank's answer to a salary result query and sets the state of each payment that a
 * detail record matches. A failing head code marks the whole batch UNKNOWN. Otherwise the records
 * come either from a downloaded file or from the inline serial_record text, parseRecord cuts them
 * into rows, and findPaymentInfo matches each row to a payment before its status column is mapped.
 * Payments that no row matches keep the state they already had.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);

        //解析head中错误信息
        BankResponse headRsp = ParserUtil.parseResponeCode(root);
        //请求状态码为0_0000，继续解析交易状态
        if (!"0_0000".equals(headRsp.getResponseCode())) {
            //银行错误码
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPayParser_0", "ebg-aqap-banks-jshb-dc"),
                    headRsp.getResponseCode(), headRsp.getResponseMessage());
            return;
        }
        //解析结果体中的交易状态
        Element body = root.getChild("body");
        //返回详细交易记录
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("fieldnum");
        // -1 stands for a missing count; text that is not a number throws NumberFormatException
        // instead of being skipped.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        // A missing or zero count returns without touching any payment, so every state stays as it
        // was.
        if (recordNum <= 0) {
            //记录数为0，暂无代发信息
            return;
        }

        String content;
        String file_flag = root.getChild("head").getChildTextTrim("file_flag");
        // file_flag is read from the head, not the body; only the value 1 selects the file path,
        // and any other value or a missing element reads serial_record.
        if ("1".equals(file_flag)) {
            logger.info("###本次[代发工资结果明细查询]返回'文件'");
            String file_name = body.getChildTextTrim("filename");

            try {
                content = ParserUtil.getDetailRspRecords(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("###[代发工资结果明细查询]获取文件失败", "QueryPayParser_6", "ebg-aqap-banks-jshb-dc"), e);
            }
        } else {
            logger.info("###本次[代发工资结果明细查询]返回'报文'");
            content = body.getChildTextTrim("serial_record");
        }
        String[][] rs = parseRecord(content, recordNum, fieldNum);

        int index = 0;
        for (int i = index; i < rs.length; i++) {
            // Every row has fieldNum cells, so a fieldNum below 12 skips all rows; columns 1, 3,
            // 5, 6, 9, 10 and 11 are read below.
            if (rs[i].length < 12) {
                continue;
            }
            String ACNO = rs[i][1];
            String ACNAME = rs[i][3];
            String AMT = rs[i][5];
            String SUMMARY = rs[i][6];
            String STAT = rs[i][9];
            String ERR_MSG = rs[i][10];
            String BATCH_NO = rs[i][11];
            PaymentInfo payInfo = findPaymentInfo(paymentInfos, BATCH_NO, ACNO, ACNAME, AMT);
            if (null == payInfo) {
                continue;
            }

            // Statuses are compared as exact strings, so any code not listed in these branches,
            // including a lowercase letter, falls to UNKNOWN.
            if ("1".equals(STAT) || "5".equals(STAT) || "6".equals(STAT)) {
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-jshb-dc"),
                        STAT, ResManager.loadKDString("交易成功", "QueryPayParser_1", "ebg-aqap-banks-jshb-dc"));
            } else if ("F".equals(STAT) || "3".equals(STAT) || "4".equals(STAT) || "8".equals(STAT)) {
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-jshb-dc"),
                        STAT, ERR_MSG);
            } else if ("0".equals(STAT) || "2".equals(STAT) || "7".equals(STAT) || "9".equals(STAT)
                    || "A".equals(STAT) || "R".equals(STAT) || "S".equals(STAT) || "Z".equals(STAT)) {
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryPayParser_4", "ebg-aqap-banks-jshb-dc"),
                        STAT, ERR_MSG);
            } else {
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayParser_3", "ebg-aqap-banks-jshb-dc"),
                        STAT, ERR_MSG);
            }
        }

    }

    /**
     * Returns the first payment whose payee account, payee name and amount text match the row, or
     * null. The batch check compares against the first payment's package id, so it gives the same
     * answer for every element, and a row from another batch matches nothing. Amounts must equal
     * toPlainString exactly, so a stored 100.50 does not match 100.5.
     */
    private PaymentInfo findPaymentInfo(PaymentInfo[] infos, String BATCH_NO, String ACNO, String ACNAME, String AMT) {
        String packageId = infos[0].getPackageId();
        for (PaymentInfo pay : infos) {
            if (packageId.equals(BATCH_NO) && pay.getIncomeAccNo().equals(ACNO) && pay.getIncomeAccName().equals(ACNAME)
                    && pay.getAmount().toPlainString().equals(AMT)) {
                return pay;
            }
        }
        return null;
    }

    /**
     * Splits the pipe-delimited text into a flat token list and regroups it into rows of fieldNum
     * cells, skipping the first fieldNum tokens.
     */
    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        logger.info("###[代发工资结果明细查询] fieldNum =" + fieldNum + ", recordNum =" + recordNum + ", allrecord.length =" + allrecord.length);
        if (fieldNum <= 0) {
            // A missing or non-positive field count returns no rows, so no payment is updated.
            return new String[0][0];
        }
        // Only whole rows after the skipped first row count. With 37 tokens and fieldNum 12, 37/12
        // - 1 = 2, so a claimed recordNum of 5 becomes 2 and the partial tail is dropped. Fewer
        // tokens than one row clamp the count to 0 and give an empty array.
        int availableRecords = allrecord.length / fieldNum - 1;
        recordNum = Math.max(0, Math.min(recordNum, availableRecords));
        String[][] r2 = new String[recordNum][fieldNum];
        for (int i = 0; i < recordNum; i++) {
            for (int j = 0; j < fieldNum; j++) {
                // The offset (i + 1) * fieldNum skips the first row; with fieldNum 12, row 0 cell
                // 2 reads token 14.
                r2[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return r2;
    }

}
