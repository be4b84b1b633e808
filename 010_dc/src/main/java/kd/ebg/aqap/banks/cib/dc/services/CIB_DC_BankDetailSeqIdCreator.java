/*
 * Supplies IDs for bank detail records by delegating to Sequence.gen8Sequence, while the
 * developer, business code and business description getters all return null.
 */
package kd.ebg.aqap.banks.cib.dc.services;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class CIB_DC_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {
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
