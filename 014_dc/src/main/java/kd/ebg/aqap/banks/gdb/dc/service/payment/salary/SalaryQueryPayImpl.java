/*
 * Queries the bank (code 1030) for the per-record results of a salary batch sent by SalaryPayImpl
 * and updates each payment's state. pack sends the batch number plus a business type, derived from
 * the paying account's configured individual type in step with the transfer types used when
 * paying. parse checks the header code, then reads Message/Body/records into two maps keyed by
 * detail sequence id. Each record's flag is then applied to the payment with that id.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.salary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.banks.gdb.dc.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);
    @Override
    public int getBatchSize() {
        // Same 50-payment limit as SalaryPayImpl.
        return 50;
    }

    @Override
    public String getDeveloper() {
        return "chen ping";
    }

    @Override
    public String getBizCode() {
        return "1030";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发同步", "SalaryQueryPayImpl_0", "ebg-aqap-banks-gdb-dc", new Object[0]);// 代发同步
    }

    @Override
    public String pack(BankPayRequest request) {


        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // Batch number, payer account and explanation are read from the first payment only.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createRootNode();
        // Unlike the pay request, the message header gets a fresh sequence number from Packer; the
        // batch is identified by customerBatchNo in the body instead.
        Element message = Packer.createMessageNode(root, "1030", Packer.getSeqNo());
        Element body = JDomUtils.addChild(message, "Body");
        // Starts at 2, which is also where unknown configured types end up.
        String businessType = "2";
        // 业务种类由付款账号配置的个人户业务种类决定
        if("0".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
            // The mapping mirrors the pay side: individual type 0 (transfer types 0/1) queries as
            // 3, type 1 (2/3) as 1, and type 2 (4/5) as 2.
            businessType = "3";
        }else if("1".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
            businessType = "1";
        }else if("2".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
            businessType = "2";
        } else if("3".equalsIgnoreCase(BankBusinessConfig.getIndividualType(paymentInfo.getAccNo()))){
            // 根据请求信息中的摘要设置
            String explanation = paymentInfo.getExplanation();
            // For type 3 the explanation decides: the salary keyword gives 3, the reimbursement
            // keyword 1, and anything else 2.
            if(explanation.indexOf(ResManager.loadKDString("工资", "SalaryQueryPayImpl_1", "ebg-aqap-banks-gdb-dc", new Object[0])) != -1){ // 工资
                businessType = "3";
            }else if(explanation.indexOf(ResManager.loadKDString("报销", "SalaryQueryPayImpl_2", "ebg-aqap-banks-gdb-dc", new Object[0])) != -1){// 报销
                businessType = "1";
            }else{
                businessType = "2";
            }
        }else{
            businessType = "2";
        }

        JDomUtils.addChild(body, "businessType", businessType);
        // Must equal the customerBatchNo that SalaryPayImpl sent, which is the batch sequence id.
        JDomUtils.addChild(body, "customerBatchNo", paymentInfo.getBankBatchSeqId());
        // The detail sequence is sent as an empty element, so the request names no single record.
        JDomUtils.addChild(body, "customerSalarySeq", "");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // A header code other than 000 makes every payment UNKNOWN without reading any records.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos,PaymentState.UNKNOWN,ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_3", "ebg-aqap-banks-gdb-dc", new Object[0]),  // 交易未确认
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            Element message = JDomUtils.getChildElement(root, "Message");
            Element body = JDomUtils.getChildElement(message, "Body");
            // A missing Body or records node is only logged, and all payments keep their prior
            // state.
            if(body != null){
                Element records = JDomUtils.getChildElement(body,"records");
                if(records != null){
                    List<Element> recordList = records.getChildren("record");
                    // Both maps go from detail sequence id to, respectively, the flag and the
                    // bank's error message; parseMessageFromBank fills them.
                    Map<String, String> resultMap = new HashMap<>(16);
                    Map<String, String> errorReasonMap = new HashMap<>(16);
                    parseMessageFromBank(recordList,resultMap,errorReasonMap);
                    // 按明细流水号更新支付状态
                    for (PaymentInfo info : paymentInfos) {
                        String flag = resultMap.get(info.getBankDetailSeqId());
                        // Payments the bank did not list, or listed with an empty flag, are
                        // skipped and keep their current state.
                        if (StringUtils.isEmpty(flag)) {
                            continue;
                        }
                        String errorReason = errorReasonMap.get(info.getBankDetailSeqId());
                        // Flag 1 means credited (SUCCESS), 0 not credited (FAIL) and 4 awaiting
                        // credit (SUBMITED). The flag and the bank's error text are stored as the
                        // state's code and message, so a record with flag 0 and an errorMsg sets
                        // FAIL carrying that message.
                        if("1".equalsIgnoreCase(flag)){  // 入账成功
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,ResManager.loadKDString("交易成功", "SalaryQueryPayImpl_4", "ebg-aqap-banks-gdb-dc", new Object[0]), flag, errorReason); //交易成功
                        }else if("0".equalsIgnoreCase(flag)){ // 入账失败
                            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_5", "ebg-aqap-banks-gdb-dc", new Object[0]),flag,errorReason);  // 交易失败
                        }else if("4".equalsIgnoreCase(flag)){ // 待入账
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,ResManager.loadKDString("银行处理中", "SalaryQueryPayImpl_6", "ebg-aqap-banks-gdb-dc", new Object[0]),flag,errorReason); //银行处理中
                        }else{
                            // Any other flag value leaves the payment UNKNOWN.
                            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_3", "ebg-aqap-banks-gdb-dc", new Object[0]),flag,errorReason);// 交易未确认
                        }
                    }

                }else{
                    log.info("银行返回 records 节点为空");
                }
            }else{
                log.info("银行返回 body 节点为空");
            }
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * 解析银行返回的明细记录
     * @param recordList 明细记录节点
     * @param result 明细流水号对应的状态标志
     * @param errorReason 明细流水号对应的错误信息
     */
    public void parseMessageFromBank(List<Element> recordList,Map<String,String> result,Map<String,String> errorReason){
        // Each record's trimmed customerSalarySeq becomes the key in both maps; if the same
        // sequence appears twice, the later record overwrites the earlier one.
        for (Element record : recordList) {
            String customerSalarySeq = JDomUtils.getChildTextTrim(record, "customerSalarySeq");
            String flag = JDomUtils.getChildTextTrim(record, "flag");
            String errorMsg = JDomUtils.getChildTextTrim(record, "errorMsg");
            result.put(customerSalarySeq, flag);
            errorReason.put(customerSalarySeq, errorMsg);
        }
    }


    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Same form content type as SalaryPayImpl, set on every request.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean isForm() {
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        // Form posting is used only for the http protocol, compared case-insensitively, with the
        // XML under the key from getFormKey.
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
