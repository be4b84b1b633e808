/*
 * Builds the XML request that asks the bank for the status of previously sent payments under
 * transaction code b2e0007. The header takes the terminal, customer and operator parameters from
 * the request context, a fresh transaction id from Packer, and the token of a login session taken
 * under lock. The body holds one entry per payment, keyed by that payment's detail sequence id.
 * The lock taken at the start is released in a finally block whether packing succeeds or throws.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007;

import java.util.List;

import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    /**
     * Copies the list into an array and delegates, so both overloads produce the same XML; a null
     * list throws NullPointerException here.
     */
    public static String packQueryPay(List<PaymentInfo> paymentInfos) {
        return packQueryPay(paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]));
    }

    public static String packQueryPay(PaymentInfo[] paymentInfos) {
        // 查询最新的token信息
        LoginAccess la = LoginAccessManager.searchLock();
        // The token is read inside the try so the lock obtained just above is released even if
        // reading a parameter or building the XML fails.
        try {
            String termId = RequestContextUtils.getBankParameterValue("termid");
            String token = la.getToken();
            String custId = RequestContextUtils.getBankParameterValue("custid");
            String custOpr = RequestContextUtils.getBankParameterValue("cusopr");
            String trnid = Packer.getTrnid();
            String bizCode = "b2e0007";

            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid", termId);
            JDomUtils.addChild(head, "trnid", trnid);
            JDomUtils.addChild(head, "custid", custId);
            JDomUtils.addChild(head, "cusopr", custOpr);
            JDomUtils.addChild(head, "trncod", bizCode);
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0007-rq");

            // Each payment adds one b2e0007-rq element with its detail sequence id as insid and an
            // empty obssid; an empty array leaves trn-b2e0007-rq with no children.
            for (int i = 0, length = paymentInfos.length; i < length; i++) {
                PaymentInfo paymentInfo = paymentInfos[i];
                Element rq = JDomUtils.addChild(trn, "b2e0007-rq");
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(paymentInfo));
                JDomUtils.addChild(rq, "obssid", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Errors while releasing are swallowed, so the built string or the original
                // exception is what reaches the caller.
                la.unavailableRelease();
            } catch (Exception ignored) {
            }
        }
    }

}
