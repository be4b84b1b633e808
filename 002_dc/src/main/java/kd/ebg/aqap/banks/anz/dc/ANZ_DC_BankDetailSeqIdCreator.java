/*
 * Supplies the detail sequence IDs for the ANZ direct-connect bank; only getBankDetailSeqID
 * returns a value, while the other three methods return null.
 */
package kd.ebg.aqap.banks.anz.dc;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class ANZ_DC_BankDetailSeqIdCreator implements IBankDetailSeqIDCreator {
    

    @Override
    public String getBankDetailSeqID() {

        // Upper-casing the whole result turns the prefix into "KD".
        return ("kd" + Sequence.gen8Sequence()).toUpperCase();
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
