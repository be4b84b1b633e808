/*
 * Parses bank replies for salary payouts and writes the resulting status onto PaymentInfo entries
 * in place. parsePay handles the reply to the batch submission and gives every entry in the batch
 * the same state. The two query parsers run in sequence for one entry. parseSalaryTranResultRsp
 * reads a result file, finds the row whose sent file name matches the entry, and returns that
 * row's first column. The caller passes that value to a second request, whose reply
 * parseMidBizDetailResultRsp matches against the entry by counterpart account and amount. Every
 * parser treats response code "0000" as the only success code.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.jdom.Element;

public class SalaryParser {

    EBGLogger log = EBGLogger.getInstance().getLogger(SalaryParser.class);

    /**
     * Sets a batch-wide state only, never a per-entry one. A null reply means no response was
     * read, so the outcome at the bank is unknown and the bank status fields are left empty.
     */
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        // 收到null的时候 状态未知
        if (null == rspStr) {
            setSalaryState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("接收银行响应异常","SalaryParser_0",
            "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
            return;
        }

        // The header is parsed before the code is checked, so malformed XML throws here instead of
        // yielding a state.
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String responseCode = rsp.getResponseCode();
        // 4.1 解析响应报文：收到响应报文，解析响应参数，如果成功，将代发状态设置为已提交
        if ("0000".equalsIgnoreCase(responseCode)) {
            // SUBMITED only records that the bank accepted the batch. The final per-entry result
            // comes later from the query path.
            setSalaryState(paymentInfos, PaymentState.SUBMITED,
            		ResManager.loadKDString("农行已接收","SalaryParser_1",
            "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
        } else {
            // 4.2 解析响应报文：收到响应报文，解析响应参数，如果失败，将代发状态设置为未知
            setSalaryState(paymentInfos, PaymentState.UNKNOWN,
            		ResManager.loadKDString("农行接收异常","SalaryParser_2",
            "ebg-aqap-banks-abc-dc", new Object[0]), responseCode, rsp.getResponseMessage());
        }
    }

    /**
     * Copies one state, message and bank code onto each entry. An empty array is a no-op, and a
     * null element throws NullPointerException.
     */
    private void setSalaryState(PaymentInfo[] paymentInfos, PaymentState paymentstate, String statusMsg, String bankStatus, String bankMsg) {
        for (int i = 0; i < paymentInfos.length; i++) {
            paymentInfos[i].setStatus(paymentstate.getId());
            paymentInfos[i].setStatusName(paymentstate.getEnName());
            paymentInfos[i].setStatusMsg(statusMsg);
            paymentInfos[i].setBankStatus(bankStatus);
            paymentInfos[i].setBankMsg(bankMsg);
        }
    }

    /**
     * Runs only when the header code is "0000" and FileFlag is "1". Every other outcome, including
     * finding no matching row, ends in a service exception. The return value is therefore never
     * produced without a matching row.
     */
    public String parseSalaryTranResultRsp(PaymentInfo paymentInfo, String recvMsg, String bizSeqId) {
        Element root = ABC_DC_Parser.parseString2Root(recvMsg);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String responseCode = rsp.getResponseCode();
        if ("0000".equalsIgnoreCase(responseCode)) {
            Element cmp = root.getChild("Cmp");
            String fileFlag = ParserUtils.checkUnNullableElement(cmp, "FileFlag");
            // A FileFlag other than "1" means no result file is referenced, so parsing stops and
            // the flag value is put in the message.
            if (!"1".equalsIgnoreCase(fileFlag)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代收代付交易结果返回文件标识:%1$s","SalaryParser_21",
                        "ebg-aqap-banks-abc-dc", new Object[0]),fileFlag));
            }
            String retFieldinfo = ResManager.loadKDString("流水号|中间业务流水号|企业代码|94行号|94账号|申请总金额|申请总笔数|申请开始日期|申请结束日期|录入日期|处理状态|主机处理状态|成功总金额|成功总笔数|主机返回码|描述|状态|发送的文件名|返回处理结果文件|备注|业务标志|",
            		"SalaryParser_4","ebg-aqap-banks-abc-dc", new Object[0]);
            // The per-row field count is derived from the column header template, so the offsets
            // +16, +17 and +0 below depend on that template's column order.
            int fieldsLength = SalaryHelper.getSepCount(retFieldinfo, '|');

            String BatchFileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");
            String[] splits = ResponseFileUtils.getDetailRspRecords(BatchFileName, bizSeqId);
            // Rows are matched by the file name generated from this entry's bank detail seq id,
            // since the result file can list several submissions.
            String salaryFileName = SalaryHelper.getSalaryFileName(paymentInfo.getBankDetailSeqId());
            // Rows are flat in splits: row i starts at fieldsLength * i, and row 0 is skipped. The
            // loop bound is the number of whole rows in splits, so every row after row 0 is
            // checked.
            for (int i = 1; i < splits.length / fieldsLength; i++) {
                // Offsets within the row: with fieldsLength 21 and i = 2, state is splits[58], the
                // sent file name is splits[59] and the returned value is splits[42].
                String state = splits[fieldsLength * i + 16];
                String retSendFile = splits[fieldsLength * i + 17];
                if(!salaryFileName.equalsIgnoreCase(retSendFile)){
                    log.info("银行返回发送文件名(" + retSendFile + ")和付款发送文件名不同(" + salaryFileName + ")");
                    continue;
                }
                // Only state "1" gives FAIL. Every other code, including "2", stays UNKNOWN with
                // its own message, and the detail query that follows settles the final state.
                if ("0".equalsIgnoreCase(state)) {
                    //未知
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("主机处理情况未知,需要继续查询","SalaryParser_5",
                    "ebg-aqap-banks-abc-dc", new Object[0]));

                } else if ("1".equalsIgnoreCase(state)) {
                    //失败
                    paymentInfo.setStatus(PaymentState.FAIL.getId());
                    paymentInfo.setStatusName(PaymentState.FAIL.getEnName());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("中间业务处理失败","SalaryParser_6",
                    "ebg-aqap-banks-abc-dc", new Object[0]));

                } else if ("8".equalsIgnoreCase(state)) {
                    //未知
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("账务已处理,但没有取到结果文件,请致电农行相关人员进行解决!","SalaryParser_7",
                    "ebg-aqap-banks-abc-dc", new Object[0]));

                } else if ("9".equalsIgnoreCase(state)) {
                    //未知
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("查询失败","SalaryParser_8",
                    "ebg-aqap-banks-abc-dc", new Object[0]));
                }else if ("2".equalsIgnoreCase(state)) {
                    //未知
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                    paymentInfo.setStatusMsg(ResManager.loadKDString("交易成功,结果文件可取","SalaryParser_9",
                    "ebg-aqap-banks-abc-dc", new Object[0]));

                } else{
                    //未知
                    paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                    paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                    paymentInfo.setStatusMsg(String.format(ResManager.loadKDString("返回未知查询代收代付交易结果状态:%1$s", "SalaryParser_22",
                            "ebg-aqap-banks-abc-dc", new Object[0]),state));

                }
                // Returns at the first matching row, so later rows with the same file name are
                // never examined.
                return splits[fieldsLength * i + 0];
            }
            // Reached when no row after row 0 matches, and also when splits holds fewer than two
            // whole rows.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未能查询到该笔流水%1$s对应的ICS流水号", "SalaryParser_23",
                    "ebg-aqap-banks-abc-dc", new Object[0]),paymentInfo.getBankDetailSeqId()));

        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询代收代付交易结果异常:%1$s", "SalaryParser_24",
                    "ebg-aqap-banks-abc-dc", new Object[0]),responseCode + "," + rsp.getResponseMessage()));
        }
    }

    /**
     * Updates the entry only from rows whose counterpart account and amount equal what was sent
     * for it. The loop does not stop at a match, so if several rows match, the last one decides
     * the state. If none match, the entry keeps whatever state the previous query gave it.
     */
    public void parseMidBizDetailResultRsp(PaymentInfo paymentInfo, String recvMsg, String bizSeqId) {
        Element root = ABC_DC_Parser.parseString2Root(recvMsg);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String responseCode = rsp.getResponseCode();
        if ("0000".equalsIgnoreCase(responseCode)) {
            Element cmp = root.getChild("Cmp");
            //对应的明细处理结果文件名
            String BatchFileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");
            String[] splits = ResponseFileUtils.getDetailRspRecords(BatchFileName, bizSeqId);
            String retFieldinfo = ResManager.loadKDString("序号|状态|账号|户名|金额|备注|错误信息|",
            		"SalaryParser_14","ebg-aqap-banks-abc-dc", new Object[0]);
            int fieldsLength = SalaryHelper.getSepCount(retFieldinfo, '|');
            // A zero field count would make the division below fail, so that case is reported as
            // an empty result instead.
            if (fieldsLength > 0) {
                for (int i = 1; i < splits.length / fieldsLength; i++) {
                    // With 7 fields per row and i = 1, state is splits[8], the account is
                    // splits[9], the amount is splits[11] and the error text is splits[13].
                    String state = splits[fieldsLength * i + 1];
                    //返回对方账号
                    String retOppAccNo = splits[fieldsLength * i + 2];
                    //返回对方金额
                    String retAmtStr = splits[fieldsLength * i + 4];
                    //返回金额
                    BigDecimal retAmt = new BigDecimal(retAmtStr);
                    //返回错误信息
                    String errMsg = splits[fieldsLength * i + 6];
                    //发送的对方账号
                    String sendOppAccNo = SalaryHelper.getOppAcntnumber(paymentInfo.getBankDetailSeqId());
                    //发送金额
                    String sendAmtStr = SalaryHelper.getOppAmt(paymentInfo.getBankDetailSeqId());
                    // The sent account and amount are recomputed from the seq id on every
                    // iteration. They do not change between rows.
                    BigDecimal sendAmt = new BigDecimal(sendAmtStr);

                    //通过对方账号和金额进行判断
                    if(sendOppAccNo.equalsIgnoreCase(retOppAccNo) && sendAmt.compareTo(retAmt) == 0 ){
                        if(!StrUtil.isEmpty(errMsg)){
                            // The error text is wrapped with a prefix only when present, so the
                            // status messages below show no dangling label when the bank gives no
                            // error.
                            errMsg = String.format(ResManager.loadKDString(".错误信息:%1$s", "SalaryParser_29",
                                    "ebg-aqap-banks-abc-dc", new Object[0]),errMsg);
                        } else{
                            errMsg = "";
                        }
                        if ("E".equalsIgnoreCase(state)) {
                            //失败
                            paymentInfo.setStatus(PaymentState.FAIL.getId());
                            paymentInfo.setStatusName(PaymentState.FAIL.getEnName());
                            paymentInfo.setStatusMsg(String.format(ResManager.loadKDString("处理失败%1$s", "SalaryParser_25",
                                    "ebg-aqap-banks-abc-dc", new Object[0]),errMsg));

                        } else if ("P".equalsIgnoreCase(state)) {
                            //未知 尚未处理
                            paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                            paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                            paymentInfo.setStatusMsg(String.format(ResManager.loadKDString("尚未处理%1$s", "SalaryParser_26",
                                    "ebg-aqap-banks-abc-dc", new Object[0]),errMsg));

                        } else if ("S".equalsIgnoreCase(state)) {
                            //成功
                            paymentInfo.setStatus(PaymentState.SUCCESS.getId());
                            paymentInfo.setStatusName(PaymentState.SUCCESS.getEnName());
                            // SUCCESS clears the status message, replacing any text left by the
                            // earlier query.
                            paymentInfo.setStatusMsg("");
                        }
                        else {
                            paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                            paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                            paymentInfo.setStatusMsg(String.format(ResManager.loadKDString("返回未知查询代收代付交易结果状态:%1$s", "SalaryParser_22",
                                    "ebg-aqap-banks-abc-dc", new Object[0]),state));

                        }
                    }
                }
            } else {
                // Sets UNKNOWN without throwing, so the caller's catch block is not involved in
                // this case.
                paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
                paymentInfo.setStatusName(PaymentState.UNKNOWN.getEnName());
                paymentInfo.setStatusMsg(ResManager.loadKDString("银行返回交易结果文件中记录数为空","SalaryParser_18",
                "ebg-aqap-banks-abc-dc", new Object[0]));
            }
        } else {
            // The message combines the entry's seq id with the bank code and text, so a failure
            // can be traced to the entry.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询中间业务明细处理结果异常,对应流水号:%1$s", "SalaryParser_27",
                    "ebg-aqap-banks-abc-dc", new Object[0]),paymentInfo.getBankDetailSeqId())
            		+String.format(ResManager.loadKDString(",错误信息:%1$s", "SalaryParser_28",
                    "ebg-aqap-banks-abc-dc", new Object[0]),responseCode + "," + rsp.getResponseMessage()));
        }
    }

}
