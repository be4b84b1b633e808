package kd.ebg.aqap.banks.boc.net.service;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Message frame and instruction ids (insid) of the bank's B2E XML messages.
 */
public class BocNetUtils {
    /** Suffix AllocationPay0019Impl adds to insid for an upward transfer. */
    private static final String TRANS_UP = "trans_up";

    /**
     * The message root, &lt;bocb2e version="100" security="true" lang="chs"&gt;; the caller adds
     * head and trans.
     */
    public static Element createRoot() {
        Element root = JDomUtils.createRoot("bocb2e");
        root.setAttribute("version", "100");
        root.setAttribute("security", "true");
        root.setAttribute("lang", "chs");
        return root;
    }

    /**
     * The root with its head: terminal, a new trnid, customer, operator, transaction code and the
     * sign-on token.
     */
    public static Element createRootWithHead(String token, String trncod) {
        Element root = createRoot();
        Element head = JDomUtils.addChild(root, "head");
        // termid, custid and cusopr are taken from this bank's parameters in the current request
        // context.
        JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
        // Every message gets a fresh trnid, including when the same payment is sent again.
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
        JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", trncod);
        JDomUtils.addChild(head, "token", token);
        return root;
    }

    /**
     * insid of one payment: its bank detail sequence id, written "KD_" + id when the payment
     * carries the gateway's flag, so the bank's statement detail can be traced back to it.
     */
    public static String getBankDetailSeqId(PaymentInfo info) {
        return toInsid(info, info.getBankDetailSeqID());
    }

    /**
     * insid of a batch: the bank batch sequence id, in the same form as getBankDetailSeqId.
     */
    public static String getBankBatchSeqId(PaymentInfo info) {
        return toInsid(info, info.getBankBatchSeqID());
    }

    private static String toInsid(PaymentInfo info, String seqId) {
        // Without a gateway flag, the id goes out bare, e.g. "abc123"; with the flag it becomes
        // "KD_abc123".
        return StringUtils.isEmpty(info.getKdFlagID()) ? seqId : BizNoUtil.prefix_cont(seqId);
    }

    /**
     * The sequence id inside an insid: without the "trans_up" suffix and the text up to and
     * including "KD_". A plain sequence id comes back unchanged.
     */
    public static String getSeqIdFromInsid(String insid) {
        // Null and "" are returned as given.
        if (StringUtils.isEmpty(insid)) {
            return insid;
        }
        // The trans_up suffix is cut before looking for "KD_", e.g. "KD_abc123trans_up" gives
        // "abc123".
        String seqId = insid.endsWith(TRANS_UP) ? insid.substring(0, insid.length() - TRANS_UP.length()) : insid;
        // Only the first "KD_" counts, and everything before it is dropped as well.
        int index = seqId.indexOf(BizNoUtil.PREFIX);
        return index == -1 ? seqId : seqId.substring(index + BizNoUtil.PREFIX.length());
    }

    public static void batchSetReservedSysField(List<PaymentInfo> paymentInfos, String key, String value) {
        PaymentInfoSysFiled.set(paymentInfos, key, value);
    }

    public static void batchSetReservedSysField(PaymentInfo[] paymentInfos, String key, String value) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            // Every payment in the array gets the same key and value.
            PaymentInfoSysFiled.set(paymentInfo, key, value);
        }
    }
}
