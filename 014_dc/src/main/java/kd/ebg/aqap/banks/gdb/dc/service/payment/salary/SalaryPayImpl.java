/*
 * Builds and reads the bank's batch salary-payment exchange (code 0019). pack turns one batch of
 * payments into a single XML message: the header and body carry the batch sequence id, a count and
 * a truncated total, followed by one record per payment. Each record's transfer type comes from
 * the individual type configured for the paying account. parse reads only the response header and
 * marks the whole batch either submitted or unknown; per-payment outcomes are settled later by
 * SalaryQueryPayImpl using the same batch number. Over http the XML is posted as a url-encoded
 * form field.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.salary;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.util.KDUtil;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.banks.gdb.dc.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryPayImpl extends AbstractPayImpl implements IPay {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(SalaryPayImpl.class);
    @Override
    public int getBatchSize() {
        // Caps how many payments go into one batch, the same limit of 50 that SalaryQueryPayImpl
        // uses.
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Batches sent here are resolved by SalaryQueryPayImpl, which sends the batch number again
        // under code 1030.
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "chen ping";
    }

    @Override
    public String getBizCode() {
        return "0019";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发", "SalaryPayImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]);// 代发
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Chosen only for salary payments (sub-business type compared case-insensitively) and only
        // when payment-by-authorization is switched off in the bank configuration.
        return "pay_for_salary".equalsIgnoreCase(info.getSubBizType()) && !BankBusinessConfig.isPaymetByAuthorized();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // Batch-level fields such as batch number and payer account are read from the first
        // payment only.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createRootNode();
        Element message = Packer.createMessageNode(root, "0019", paymentInfo.getBankBatchSeqId());
        Element body = JDomUtils.addChild(message, "Body");
        JDomUtils.addChild(body, "customerBatchNo", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(body, "accountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "allCount", Integer.toString(paymentInfos.length)); //支付总笔数
        // The total is the exact sum of all amounts, truncated rather than rounded to two places;
        // for example, 100.005 and 0.004 sum to 100.009 and are sent as 100.00. Each record's
        // salary is truncated the same way.
        BigDecimal totalAmount = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            totalAmount = totalAmount.add(paymentInfos[i].getAmount());
        }
        JDomUtils.addChild(body, "allSalary", totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString());
        log.info("bankBatchSeqId:" + paymentInfo.getBankBatchSeqId());
        Element records = JDomUtils.addChild(body, "records");
        for (int i = 0; i < paymentInfos.length; i++) {
            Element record = JDomUtils.addChild(records, "record");
            PaymentInfo info = paymentInfos[i];
            // This detail sequence id is the key SalaryQueryPayImpl later uses to match each bank
            // result back to its payment.
            JDomUtils.addChild(record, "customerSalarySeq", info.getBankDetailSeqId()); //支付单据流水号
            // 转账类型由付款账号配置的个人户业务种类和是否同行决定
            if("0".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
                // Individual type 0 sends 0 for a same-bank payee and 1 for cross-bank; types 1
                // and 2 shift the pair to 2/3 and 4/5, so type 1 with a cross-bank payee sends 3.
                JDomUtils.addChild(record, "transType", info.is2SameBank() ? "0" : "1");
            }else if("1".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
                JDomUtils.addChild(record, "transType", info.is2SameBank() ? "2" : "3");
            }else if("2".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
                JDomUtils.addChild(record, "transType", info.is2SameBank() ? "4" : "5");
            }else if("3".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
                // 根据请求信息中的摘要设置
                String explanation = paymentInfo.getExplanation() == null ? "" : paymentInfo.getExplanation();
                // For type 3 the explanation text picks the pair: the salary keyword gives 0/1,
                // the reimbursement keyword 2/3, and anything else 4/5. A null explanation is
                // treated as empty, so it falls through to 4/5.
                if(explanation.indexOf(ResManager.loadKDString("工资", "SalaryPayImpl_1", "ebg-aqap-banks-gdb-dc", new Object[0])) != -1){// 工资
                    JDomUtils.addChild(record, "transType", info.is2SameBank() ? "0" : "1");
                }else if(explanation.indexOf(ResManager.loadKDString("报销", "SalaryPayImpl_2", "ebg-aqap-banks-gdb-dc", new Object[0])) != -1){// 报销
                    JDomUtils.addChild(record, "transType", info.is2SameBank() ? "2" : "3");
                }else{
                    JDomUtils.addChild(record, "transType", info.is2SameBank() ? "4" : "5");
                }
            }else{
                // Any other or missing configured type falls back to 4 or 5.
                JDomUtils.addChild(record, "transType", info.is2SameBank() ? "4" : "5");
            }
            // The employee number is only the zero-based position in the batch, so the first
            // record gets 0.
            JDomUtils.addChild(record, "employeeNo", Integer.toString(i)); //员工编号
            JDomUtils.addChild(record, "employeeName", info.getIncomeAccName()); //员工姓名
            // Zero-width space characters (U+200B) are removed from the payee account before it is
            // sent.
            JDomUtils.addChild(record, "employeeAccount", info.getIncomeAccNo().replaceAll("\u200b", ""));
            JDomUtils.addChild(record, "bankName", info.getIncomeBankName());
            JDomUtils.addChild(record, "bankCode", info.getIncomeCnaps());
            JDomUtils.addChild(record, "salary", info.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());

            String remark = info.getExplanation();

            // kd标记
            String kdStr = KDUtil.getKDStr(info);
            try {
                // A null remark is replaced by the tag alone, with no length check.
                if (remark == null) {
                    remark = kdStr;
                } else if (remark.getBytes(RequestContextUtils.getCharset()).length + kdStr.getBytes(RequestContextUtils.getCharset()).length < 50) {
                    remark = kdStr + remark;
                } else {
                    log.info("摘要长度超过限制，无法添加kd标记，无法对账");
                }
            } catch (UnsupportedEncodingException e) {
                // If the charset is not supported, the remark keeps its original value and goes
                // out without the tag.
                log.error("不支持的编码", e);
            }


            JDomUtils.addChild(record, "remark",  remark);
        }
        // Serialized in the same request-context charset that the byte-length check above measured
        // with.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // Any header code other than 000 sets every payment to UNKNOWN rather than FAIL, leaving
        // the outcome to the query step.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,ResManager.loadKDString("交易未确认", "SalaryPayImpl_3", "ebg-aqap-banks-gdb-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage()); // 交易未确认
        } else {
            // Code 000 marks every payment SUBMITED (bank processing) rather than SUCCESS;
            // per-record results come only from the query.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SalaryPayImpl_4", "ebg-aqap-banks-gdb-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        // The response wraps the same payment objects whose states were just updated.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The form content type is set on every request, whichever way isForm decides.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        // Form posting, with the XML under the key from getFormKey, is used only when the exchange
        // protocol is http, compared case-insensitively.
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return true;
        }
        return false;
    }

    @Override
    public String getFormKey() {
        return "cgb_data";
    }
}
