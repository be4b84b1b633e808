package kd.ebg.aqap.banks.abc.dc.service.payment;

import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * The gateway's marks in what is sent to the bank, read back from the bank's details: the detail
 * parser takes a customer reference holding "KD_" as the detail sequence id, and the text before
 * "_KD_" in a postscript as the batch sequence id.
 */
public class PaymentUtil {

    /**
     * The postscript of a batch: its bank batch sequence id joined to text by "_KD_", e.g. "B1" and
     * "rent" give "B1_KD_rent".
     */
    public static String getBankBatchSeqId(PaymentInfo paymentInfo, String text) {
        // The "_KD_" after the batch id must stay, since the detail parser takes the text before
        // it as the batch sequence id.
        return BizNoUtil.cont(paymentInfo.getBankBatchSeqId(), text);
    }

    /**
     * A bank detail sequence id from a sequence: "KD_" + sequence, e.g. "a1b2c3d4" gives
     * "KD_a1b2c3d4".
     */
    public static String getBankDetailSeqId(String sequence) {
        // The "KD_" mark is how the detail parser recognises the reference as a detail sequence
        // id.
        return BizNoUtil.prefix_cont(sequence);
    }
}
