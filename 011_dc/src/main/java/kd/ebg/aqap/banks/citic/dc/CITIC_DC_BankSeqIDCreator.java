/*
 * Hands out bank sequence IDs: batch IDs come from Sequence.gen16Sequence and detail IDs from
 * Sequence.gen8Sequence. CiticMetaDataImpl registers this one class as both the batch and the
 * detail creator, and its developer and business code getters return null.
 */
package kd.ebg.aqap.banks.citic.dc;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class CITIC_DC_BankSeqIDCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {

    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen16Sequence();
    }

    @Override
    public String getBankDetailSeqID() {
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
}
