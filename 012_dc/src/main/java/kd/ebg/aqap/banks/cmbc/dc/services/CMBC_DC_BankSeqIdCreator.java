/*
 * Supplies this bank's sequence IDs: batch IDs come from Sequence.gen16Sequence and detail IDs
 * from Sequence.gen8Sequence, and the class holds no state of its own.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class CMBC_DC_BankSeqIdCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {
    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen16Sequence();
    }

    @Override
    public String getBankDetailSeqID() {
        return Sequence.gen8Sequence();
    }

    /**
     * Developer, business code and description are all reported as null.
     */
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
