/*
 * Generates the sequence ids used for payments by delegating to the shared Sequence generator.
 * Batch ids come straight from Sequence. Detail ids take an extra step through
 * PaymentUtil.getBankDetailSeqId. The static createSequence also logs each value it generates,
 * tagged with the caller's source flag.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import kd.ebg.aqap.banks.abc.dc.service.payment.PaymentUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.log.EBGLogger;

public class ABC_DC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator,IBankDetailSeqIDCreator {

    public static EBGLogger logger = EBGLogger.getInstance().getLogger(ABC_DC_BankBatchSeqIdCreator.class);
    /**
     * Ignores paymentInfo; each call just returns a fresh Sequence.gen18Sequence value.
     */
    public String createBathId(PaymentInfo paymentInfo) {
        return Sequence.gen18Sequence();
    }

    public static String createSequence(String srcFlag) {
        String sequence = Sequence.gen18Sequence();
        logger.info("[ABC_DC]生成" + srcFlag + "流水号:" + sequence);
        return sequence;
    }

    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen8Sequence();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Takes a fresh gen8Sequence value and lets PaymentUtil derive the detail id from it, so any
     * formatting of detail ids happens there.
     */
    @Override
    public String getBankDetailSeqID() {
        return PaymentUtil.getBankDetailSeqId(Sequence.gen8Sequence());
    }
}
