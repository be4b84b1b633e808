/*
 * Builds and reads the bank's XML messages for individual (private-account) payments under
 * business code b2e0061. pack locks a login access, optionally sets KD flag IDs on the payments,
 * and passes them with the login token to pack2Individual. pack2Individual writes one head plus
 * one b2e0061-rq record per payment and returns the serialized document. parse first lets
 * Parser.parserB2eError handle error responses, then checks the batch status code, and finally
 * sets a state on each payment matched by its returned insid. Final results are fetched through
 * IndividualQueryPayImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.individual;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests are sent to the bank's B2E servlet path on the connection the factory builds.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Up to 500 payments are packed into one request.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "sam wu";
    }

    @Override
    public String getBizCode() {
        return "b2e0061";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私支付",
                "IndividualPayImpl_0", "ebg-aqap-banks-boc-net");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only payments whose sub-business type is "pay", in any letter case, and that are flagged
        // individual are handled by this class.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.getIndividual();
    }

    @Override
    public String pack(BankPayRequest request) {
        // The login access is locked here and released in finally on every path, even if packing
        // throws. An exception from the release itself is swallowed, so it cannot replace the
        // packed message or the original exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

            // When the bank config asks for it, KD flag IDs are set from the bank detail sequence
            // IDs before packing, so they are already on the payments when the records are built.
            if(BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
            }

            String token = la.getToken();
            return pack2Individual(paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]), token);
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The head carries the terminal, customer and operator IDs from bank parameters, a fresh trnid
     * and the token. The trans element then holds one record per payment, in array order.
     */
    private String pack2Individual(PaymentInfo[] paymentInfos, String token) {
        Element root = BocNetUtils.createRoot();

        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", "b2e0061");
        JDomUtils.addChild(head, "token", token);
        Element trans = JDomUtils.addChild(root, "trans");
        Element action = JDomUtils.addChild(trans, "trn-b2e0061-rq");
        // transtype is "1" when payment by authorization is configured; otherwise it is still
        // sent, as an empty element.
        if (BankBusinessConfig.isPaymetByAuthorized()){
            JDomUtils.addChild(action, "transtype", "1");
        }else {
            JDomUtils.addChild(action, "transtype", "");
        }

        for (int i = 0; i < paymentInfos.length; i++) {
            PaymentInfo info = paymentInfos[i];
            Element record = JDomUtils.addChild(action, "b2e0061-rq");
            JDomUtils.addChild(record, "insid", BocNetUtils.getBankDetailSeqId(info));
            // Stores the sequence part of the insid as the payment's bank batch sequence ID. parse
            // matches response records back to payments through the same
            // BocNetUtils.getSeqIdFromInsid conversion.
            PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                    BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
            JDomUtils.addChild(record, "obssid", "");
            Element fractn = JDomUtils.addChild(record, "fractn");
            JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
            JDomUtils.addChild(fractn, "actacn", info.getAccNo());
            JDomUtils.addChild(fractn, "actnam", info.getAccName());
            Element toactn = JDomUtils.addChild(record, "toactn");
            // A same-bank payee is routed by its area code, a payee at another bank by its CNAPS
            // code.
            if (info.getSameBank()) {
                JDomUtils.addChild(toactn, "toibkn", info.getIncomeAreaCode());
            } else {
                JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
            }
            String oppAcntNo = info.getIncomeAccNo();
            boolean  isSameBankPay = info.getSameBank();
            // For same-bank payments the account type comes from the payee account number's
            // length. A length of 16 or 19 gives 119. Otherwise a trimmed length of 12 to 18 gives
            // 188: for example, 17 digits give 188, while 20 digits give an empty type. Cross-bank
            // payments always send an empty type.
            if (true == isSameBankPay){
                if(oppAcntNo.length()==19||oppAcntNo.length()==16){
                    JDomUtils.addChild(toactn, "acttyp", "119");
                }else if (oppAcntNo.trim().length()<=18&&oppAcntNo.trim().length()>=12){
                    JDomUtils.addChild(toactn, "acttyp", "188");
                }else {
                    JDomUtils.addChild(toactn, "acttyp", "");
                }
            }else {
                JDomUtils.addChild(toactn, "acttyp", "");
            }

            JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());
            JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
            JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
            JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());
            JDomUtils.addChild(record, "trnamt", info.getAmount().toString());
            JDomUtils.addChild(record, "trncur", info.getCurrency());
            // Both the bank priority and the customer priority are 1 for urgent payments and 0
            // otherwise.
            JDomUtils.addChild(record, "priolv", info.getUrgent() ? "1" : "0");
            JDomUtils.addChild(record, "cuspriolv", info.getUrgent() ? "1" : "0");
            // The explanation is cut to a limit of 200, as measured by
            // PaymentUtil.substringChinese in the request charset.
            JDomUtils.addChild(record, "furinfo", PaymentUtil.substringChinese(true, info.getExplanation(),
                    200, RequestContextUtils.getCharset()));
            // The transfer date is today's local date in basic ISO form (yyyyMMdd), taken when the
            // message is packed.
            JDomUtils.addChild(record, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(record, "comacn", "");
            // bocflag repeats the same-bank choice as 1 or 0.
            JDomUtils.addChild(record, "bocflag", true == isSameBankPay ? "1" : "0");
        }

        // Serialized in the request charset, the same charset used to limit furinfo.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        String trnscode = null;
        trnscode = "b2e0061";

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // On an error response, the payment list is returned as Parser.parserB2eError left it, and
        // the trans section is not read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-" + trnscode + "-rs");

        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The batch response code is handed to the login access for its token check before any
        // payment state is set.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // At batch level, 1011 fails every payment. Any code other than B001 marks every payment
        // UNKNOWN, with a message to contact the bank. Only B001 goes on to the per-record
        // results.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        } else if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回不确定状态码请联系银行处理。",
                            "IndividualPayImpl_1", "ebg-aqap-banks-boc-net"), rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Each response record is matched by the sequence part of its insid. Records with no
        // matching payment are skipped, and payments without a record keep the state they already
        // had.
        List list = trn.getChildren(trnscode + "-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // B001 gives SUBMITED, 1014 gives UNKNOWN, and codes FailCode treats as failures
                // give FAIL. Any other code gives UNKNOWN, with a prompt to confirm with the bank.
                // B001 and 1014 are checked before FailCode is consulted.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.",
                                    "IndividualPayImpl_2", "ebg-aqap-banks-boc-net"), another_rspcod, another_rspmsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

}
