/*
 * Asks the bank for the status of a transfer submitted earlier and maps the answer onto payment
 * states. configFactory points the connection at the B2EPaymentStatQry service, and pack builds a
 * request for the first payment in the batch. parse checks two result codes in turn, then lets the
 * transaction status choose SUCCESS, FAIL, SUBMITED or UNKNOWN. The journal number and transaction
 * date sent in the query come from values the payment step stored on the payment.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QryPaymentImpl.class);

    public String getDeveloper() {
        return null;
    }

    public int getBatchSize() {
        return 0;
    }

    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory, "B2EPaymentStatQry");
    }

    /**
     * Only the first payment is queried, and an empty list makes get(0) throw. The header gets a
     * freshly generated sequence. OldJnlNo carries the bank batch sequence id that the transfer's
     * pack passed to buildHead.
     */
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = Packer.buildHead("B2EPaymentStatQry", Sequence.gen18Sequence());
        Element bodyReq = JDomUtils.getChildElement(root, "Body");
        Element Map = bodyReq.getChild("List").getChild("Map");
        JDomUtils.addChild(Map, "OldJnlNo", paymentInfo.getBankBatchSeqId());
        // A non-empty synDate bank parameter replaces the stored date as OldTrsDate. Otherwise the
        // trsDate field saved by the transfer's pack step is sent.
        String testSynDate = RequestContextUtils.getBankParameterValue("synDate");
        logger.info("获取前置机配置中的日期：" + testSynDate);
        if (!StringUtils.isEmpty(testSynDate)) {
            logger.info("原交易日期传前置机配置中的日期：" + testSynDate);
            JDomUtils.addChild(Map, "OldTrsDate", testSynDate);
        } else {
            logger.info("原交易日期：" + PaymentInfoSysFiled.get(paymentInfo, "trsDate"));
            JDomUtils.addChild(Map, "OldTrsDate", PaymentInfoSysFiled.get(paymentInfo, "trsDate"));
        }
        // These fields are sent as empty elements, so only OldJnlNo and OldTrsDate carry values.
        JDomUtils.addChild(Map, "PayAcnt", "");
        JDomUtils.addChild(Map, "RcvAcnt", "");
        JDomUtils.addChild(Map, "Amount", "");
        JDomUtils.addChild(Map, "CifNo", "");
        JDomUtils.addChild(Map, "AcNo", "");
        JDomUtils.addChild(Map, "Priority", "");
        JDomUtils.addChild(Map, "Bak1", "");

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankResponse) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());
        BankResponse response = Parser.parser(root);
        // A reply code other than "000000" from Parser leaves every payment UNKNOWN rather than
        // failed, because the query itself did not go through.
        if (!"000000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QryPaymentImpl_0", "ebg-aqap-banks-gsb-dc", new Object[0]),
                    response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element bodyResp = root.getChild("Body");
        Element mp = bodyResp.getChild("List").getChild("Map");
        String ReturnCode = mp.getChildTextTrim("ReturnCode");
        String ReturnMsg = mp.getChildTextTrim("ReturnMsg");
        // The second check reads ReturnCode inside the body's Map. If the element is missing, JDOM
        // returns null, which also fails the equals check and yields UNKNOWN.
        if (!"000000".equals(ReturnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QryPaymentImpl_0", "ebg-aqap-banks-gsb-dc", new Object[0]),
                    ReturnCode, ReturnMsg);
            return new EBBankPayResponse(paymentInfos);
        }
        // Only three status codes settle the state: "0" gives SUCCESS, "1" gives FAIL and "11"
        // gives SUBMITED. "A", "4", "2", "3" and any unlisted code fall to UNKNOWN. Their message
        // is the mapped description, or null for a code not in the map.
        String TranStat = mp.getChildTextTrim("TranStat");
        Map<String, String> TranStatMap = new HashMap<>(7);
        TranStatMap.put("0", ResManager.loadKDString("交易成功", "QryPaymentImpl_1", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("1", ResManager.loadKDString("交易失败", "QryPaymentImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("A", ResManager.loadKDString("银行已受理", "QryPaymentImpl_3", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("4", ResManager.loadKDString("银行拒绝", "QryPaymentImpl_4", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("11", ResManager.loadKDString("银行处理中", "QryPaymentImpl_5", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("2", ResManager.loadKDString("审核通过", "QryPaymentImpl_6", "ebg-aqap-banks-gsb-dc", new Object[0]));
        TranStatMap.put("3", ResManager.loadKDString("审核拒绝", "QryPaymentImpl_7", "ebg-aqap-banks-gsb-dc", new Object[0]));
        if ("0".equals(TranStat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", TranStat,
                    TranStatMap.get(TranStat));
        } else if ("1".equals(TranStat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", TranStat,
                    TranStatMap.get(TranStat));
        } else if ("11".equals(TranStat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", TranStat,
                    TranStatMap.get(TranStat));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", TranStat,
                    TranStatMap.get(TranStat));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Matches the service name passed to configFactory and used as the request type in pack.
     */
    public String getBizCode() {
        return "B2EPaymentStatQry";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询同行跨行付款", "QryPaymentImpl_8", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }
}
