/*
 * Builds and reads the bank's b2e0019 allocation batch. pack turns each PaymentInfo of a
 * BankPayRequest into a b2e0019-rq XML entry under a header that carries the login token. parse
 * maps the bank's XML reply back onto the same PaymentInfo objects as payment states. Both methods
 * take a LoginAccess from LoginAccessManager: pack releases it when done, and parse passes it the
 * reply code to check the token. Each entry's insid comes from the payment's bank detail sequence
 * id, and that id is also stored as the batch sequence id, which is how parse finds the payment
 * for each reply entry.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.allocation;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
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
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AllocationPay0019Impl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Batch size reported to the framework; pack itself loops over however many payments the
        // request holds.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Results of payments sent by this class are queried through AllocationQueryPayImpl.
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "li ming";
    }

    @Override
    public String getBizCode() {
        return "b2e0019";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("上划下拨","AllocationPay0019Impl_0","ebg-aqap-banks-boc-net",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, so matching never claims a PaymentInfo for this class.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The login access is taken before the try so the finally block can release it on every
        // exit, including an exception while building the XML.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
            }

            String token = la.getToken();
            // The header carries the session token from the login access held for this call, plus
            // the b2e0019 code.
            Element root = Packer.getHeader(token, getBizCode());

            // One group identifier from the bank parameters is reused in every entry of the batch.
            String grpidt = RequestContextUtils.getBankParameterValue("grpidt");

            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0019-rq");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0019-rq");

                // trntyp is "01" when UseConvertor reports the payment as a transfer up, otherwise
                // "00".
                JDomUtils.addChild(rq, "trntyp", UseConvertor.isTransUp(info) ? "01" : "00");//划款方式

                // The TransUp system field is read from the first payment of the batch, not from
                // the current one, so its value decides the insid form for every entry; the
                // comparison ignores case, so "true" also matches.
                String TransUp = PaymentInfoSysFiled.get(paymentInfos.get(0), "TransUp");
                if (!StringUtils.isEmpty(TransUp) && "TRUE".equalsIgnoreCase(TransUp)) {
                    // With TransUp set, insid is the detail sequence id followed by the literal
                    // text "trans_up".
                    JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info) + "trans_up");
                } else {
                    JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                }
                // parse later runs getSeqIdFromInsid on the returned insid and looks up the
                // payment by that id, so the value stored here must be derived the same way.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                JDomUtils.addChild(rq, "grpidt", grpidt);//团体标识号

                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());

                JDomUtils.addChild(fractn, "actacn", info.getAccNo());//付款方账号
                JDomUtils.addChild(fractn, "actnam", info.getAccName());//核算名称

                // toibkn is the payee's CNAPS code for a transfer inside the group pool and for a
                // payment to another bank; only a same-bank payment outside the pool sends the
                // payee's area code.
                Element toactn = JDomUtils.addChild(rq, "toactn");
                //集团资金池
                boolean flag = BankBusinessConfig.isInnerPoolTransfer(info.getAccNo(), info.getIncomeAccNo());

                //收款方开户联行号
                if (flag) {
                    //转账
                    JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
                } else {
                    if (info.getSameBank()) {
                        //同行时填写二级分行代码
                        JDomUtils.addChild(toactn, "toibkn", info.getIncomeAreaCode());
                    } else {
                        JDomUtils.addChild(toactn, "toibkn", info.getIncomeCnaps());
                    }
                }

                JDomUtils.addChild(toactn, "actacn", info.getIncomeAccNo());//收款方账号
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());//收款方名称
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeBankAddress());//收款方开户行地址

                JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());//收款方开户行名称

                // setScale(2, 4) rounds half-up to two places, so 100.005 is sent as "100.01" and
                // 100 as "100.00".
                JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, 4).toString());//交易金额
                JDomUtils.addChild(rq, "trncur", info.getCurrency());//授权币种

                // priolv is "1" for urgent payments, "0" otherwise.
                JDomUtils.addChild(rq, "priolv", info.getUrgent() ? "1" : "0");
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());

                // comacn is always sent as an empty element.
                JDomUtils.addChild(rq, "comacn", "");
            }

            // The XML is serialized with the request context charset, the same charset parse uses
            // to read the reply.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // A failure to release is swallowed, so it neither replaces the packed message nor
                // hides an exception already in flight.
                la.unavailableRelease();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        // When parserB2eError reports an error it has already set the payments' states, so they
        // are returned as they are.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0019-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        // The batch-level code goes to the login access before any state is set, whatever the
        // outcome turns out to be.
        la.checkTokenValid(rspcod);
        // Code 1011 fails the whole batch; any code other than B001 leaves every payment UNKNOWN
        // rather than FAIL.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Entries are read only when the batch code is B001. Each entry is matched to a payment by
        // the sequence id taken from its insid; an entry with no match is skipped.
        List list = trn.getChildren("b2e0019-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");

            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));//根据银行交易流水号找到info
            if (null != info) {
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                // For each entry, B001 gives SUBMITED and 1014 gives UNKNOWN with no message. Any
                // other code gives UNKNOWN with a note asking for manual confirmation with the
                // bank, so no entry code here leads to FAIL.
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","AllocationPay0019Impl_1","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }
        // A payment with no matching reply entry keeps the state it had; the response wraps the
        // whole list.
        return new EBBankPayResponse(paymentInfos);
    }
}
