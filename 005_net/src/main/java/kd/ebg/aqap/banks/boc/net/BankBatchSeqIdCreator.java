/*
 * Supplies the bank's batch and detail sequence IDs, both taken from Sequence.gen8Sequence, plus a
 * localized description; developer and business code are left null.
 */
package kd.ebg.aqap.banks.boc.net;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class BankBatchSeqIdCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {
    @Override
    public String getBankBatchSeqID() {
        // Batch and detail IDs come from the same generator, so nothing in this class tells a
        // batch ID apart from a detail ID.
        return Sequence.gen8Sequence();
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
        return ResManager.loadKDString("中国银行自定义流水号生成器", "BankBatchSeqIdCreator_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
