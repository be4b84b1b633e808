/*
 * Queries the bank for the outcome of a submitted individual payment batch and writes a state onto
 * each payment it can identify. pack asks for the batch named by the first payment's batch
 * sequence id. parse checks the header code, then walks a pipe-separated record string whose
 * layout is given by field_num and record_num. Each record is tied to a payment by detail sequence
 * id, or else by payee account and amount among payments not yet matched. Its status code then
 * chooses SUCCESS, FAIL, SUBMITED or UNKNOWN.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "zhao min";
    }

    @Override
    public String getBizCode() {
        return "310200";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款", "IndividualQueryPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // The query goes out under its own code 310200; only the batch sequence id links it to the
        // 330002 or 330003 submission.
        Element root = BOCOM_DC_Packer.packRoot("310200");
        Element body = JDomUtils.addChild(root, "body");
        // The first payment's batch sequence id names the batch; an empty request array throws
        // ArrayIndexOutOfBoundsException here.
        JDomUtils.addChild(body, "ogl_serial_no", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(body, "query_flag", "1");

        String encoding = RequestContextUtils.getCharset();
        String requestStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return requestStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);//报文变量

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);

        // A header failure sets every payment to UNKNOWN and returns before any record is read.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {//请求失败，直接写状态为未知，不明信息返回
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("同步支付结果失败 ", "IndividualQueryPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        Element body = root.getChild("body");

        // field_num and record_num must hold decimal integers, or Integer.parseInt below throws
        // NumberFormatException.
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");//重要	N3	每笔记录包含域个数
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");//重要	N	并发日志记录数
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");//重要	C	记录串具体见申请项“并发日志记录

        int recordNum = Integer.parseInt(record_num);
        // Zero records give no evidence for any payment, so the whole batch is set UNKNOWN rather
        // than FAIL.
        if (0 == recordNum) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("同步支付结果失败 ：310207交易返回记录数为0条,无法确认当前交易状态", "IndividualQueryPayImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        int fieldNum = Integer.parseInt(field_num);
        // splits holds all records back to back, each one fieldNum fields wide.
        String[] splits = StringUtils.split(serial_record, "|");

        // 每条记录内各字段的偏移
        int payAmountSeq = 9;
        // Offsets inside one record are: amount 9, payee account 10, status 12, error message 13
        // and bank detail sequence id 14; offset 11 is not read.
        int inAcntNoSeq = payAmountSeq + 1;


        int statSeq = payAmountSeq + 3;
        int errorMessageSeq = statSeq + 1;
        int bankDealSeq = errorMessageSeq + 1;


        List<PaymentInfo> unmatched = new ArrayList<>(Arrays.asList(paymentInfos));
        // Record i starts at index fieldNum * i, so the first block of fieldNum fields is skipped.
        // With field_num 16 and record_num 2, record 1 reads its amount at 25 and status at 28,
        // and record 2 reads them at 41 and 44. splits must reach index fieldNum * recordNum + 14,
        // or indexing throws.
        for (int i = 1; i <= recordNum; i++) {
            //第1条与有几笔记录无关
            String payAmount = splits[fieldNum * i + payAmountSeq];
            String inAcntNo = splits[fieldNum * i + inAcntNoSeq];
            String stat = splits[fieldNum * i + statSeq];
            String errorMessage = splits[fieldNum * i + errorMessageSeq];
            String bankDetailSeqId = splits[fieldNum * i + bankDealSeq];

            // An empty amount aborts the whole parse. States already written for earlier records
            // remain.
            if (StringUtils.isEmpty(payAmount)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交通银行代发支付结果查询，返回的付款金额为空", "IndividualQueryPayImpl_3", "ebg-aqap-banks-bocom-dc", new Object[0]));
            }

            // Matching by detail sequence id is tried first; payee account plus amount, among the
            // payments no earlier record matched, is the fallback.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, bankDetailSeqId);

            // The detail id lookup searches the whole batch, while the fallback searches only
            // unmatched. Two records with the same account and amount therefore bind to two
            // different payments.
            if (null == paymentInfo) {
                // 按收款账号和金额匹配
                BigDecimal amount = new BigDecimal(payAmount.trim());

                // A non-numeric amount has already thrown NumberFormatException when the
                // BigDecimal was built.
                paymentInfo = EBGBusinessUtils.selectPaymentInfo(unmatched, inAcntNo, amount);
                if (null == paymentInfo) {
                    // A record that matches no payment is skipped and changes no state.
                    continue;
                }
            }
            // Removing the payment keeps later fallback lookups from choosing it again.
            unmatched.remove(paymentInfo);

            // Status F maps to SUCCESS; E maps to FAIL with the bank's error message; 0 maps to
            // SUBMITED; 3 maps to UNKNOWN as a suspicious record. Any other code maps to UNKNOWN
            // with the code placed in the message. Every comparison ignores letter case.
            if ("F".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "IndividualQueryPayImpl_6", "ebg-aqap-banks-bocom-dc", new Object[0]),
                        stat,
                        ResManager.loadKDString("交易成功", "IndividualQueryPayImpl_6", "ebg-aqap-banks-bocom-dc", new Object[0]));
            } else if ("E".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "IndividualQueryPayImpl_7", "ebg-aqap-banks-bocom-dc", new Object[0]),
                        stat,
                        errorMessage);
            } else if ("0".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "IndividualQueryPayImpl_8", "ebg-aqap-banks-bocom-dc", new Object[0]),
                        stat,
                        errorMessage);
            } else if ("3".equalsIgnoreCase(stat)) {
                //状态码:3(记录可疑, 请确认该笔交易)
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("记录可疑,请确认该笔交易", "IndividualQueryPayImpl_4", "ebg-aqap-banks-bocom-dc", new Object[0]),
                        stat,
                        errorMessage);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        String.format(ResManager.loadKDString("查询返回未知付款状态:%1$s", "IndividualQueryPayImpl_9", "ebg-aqap-banks-bocom-dc", new Object[0]), stat),
                        stat,
                        errorMessage);
            }
        }
        // Payments that no record matched come back with whatever state they had before this
        // query.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
