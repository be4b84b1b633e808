/*
 * Builds and reads the bank's b2e0048 allocation batch for payments whose sub-business type is
 * pay_for_capital_allocation. pack holds a LoginAccess while turning each PaymentInfo into a
 * b2e0048-rq entry under a token header, and releases it in finally. parse maps the XML reply back
 * onto the same PaymentInfo objects. The sequence id derived from each payment's bank detail
 * sequence id is stored as its batch sequence id, so parse can find the payment from the returned
 * insid. Compared with the b2e0019 class, entries carry fewer payee fields, each reply's obssid is
 * saved on its payment, and FailCode can mark entries FAIL.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.allocation;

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
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "li ming";
    }

    @Override
    public String getBizCode() {
        return "b2e0048";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("上划下拨","AllocationPayImpl_0","ebg-aqap-banks-boc-net",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The sub-business type is compared ignoring case; a null type gives false rather than an
        // exception.
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        // The login access is taken before the try so the finally block releases it even if
        // building the XML throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

            if (BankBusinessConfig.isAddKDFlagToPay()) {
                // When configured, KD flag ids are set from the bank detail sequence ids before
                // any entry is built.
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
            }

            String token = la.getToken();
            Element root = Packer.getHeader(token, getBizCode());

            String grpidt = RequestContextUtils.getBankParameterValue("grpidt");

            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0048-rq");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0048-rq");
                // trntyp is "01" for a payment UseConvertor treats as a transfer up, otherwise
                // "00".
                JDomUtils.addChild(rq, "trntyp", UseConvertor.isTransUp(info) ? "01" : "00");//划款方式
                // insid is the detail sequence id alone, with no suffix.
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                // parse maps each reply back through getSeqIdFromInsid, so this stored id must
                // come from the same derivation.
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                JDomUtils.addChild(rq, "grpidt", grpidt);//团体标识号

                Element fractn = JDomUtils.addChild(rq, "fractn");
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());

                JDomUtils.addChild(fractn, "actacn", info.getAccNo());//付款方账号

                // Only a same-bank payment outside the group pool sends the payee's area code as
                // toibkn; pool transfers and other-bank payments send the CNAPS code.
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

                // Half-up rounding to two places, so 12.345 is sent as "12.35".
                JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, 4).toString());//交易金额
                JDomUtils.addChild(rq, "trncur", info.getCurrency());//授权币种
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());

            }

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Release errors are swallowed so they cannot mask the packed result or an earlier
                // exception.
                la.unavailableRelease();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        // If parserB2eError reports an error, payment states have already been set from it.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0048-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        // The token check sees the batch-level code before any outcome is chosen.
        la.checkTokenValid(rspcod);
        // 1011 fails every payment; any code other than B001 marks all of them UNKNOWN.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Per-entry replies are read only after a B001 batch code. A payment whose insid has no
        // entry, or an entry with no matching payment, leaves that payment untouched.
        List list = trn.getChildren("b2e0048-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            String obssid = rs.getChildTextTrim("obssid");
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));//根据银行交易流水号找到info
            if (null != info) {
                // obssid is saved before the entry's status is evaluated, so it is kept whatever
                // the outcome; if the element is absent, null is stored.
                PaymentInfoSysFiled.set(info, "obssid", obssid);
                Element another_status = rs.getChild("status");
                String another_rspcod = another_status.getChildTextTrim("rspcod");
                String another_rspmsg = another_status.getChildTextTrim("rspmsg");
                if ("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                } else if (FailCode.getInstance().isFail(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","AllocationPayImpl_1","ebg-aqap-banks-boc-net",new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }
        // The response wraps every payment of the request, both updated and untouched.
        return new EBBankPayResponse(paymentInfos);
    }
}
