/*
 * Supplies the two sequence IDs used by the payment flow: the batch ID comes from
 * PackerHelper.getSeq and the per-payment detail ID from Sequence.genSequence. PaymentQuery sends
 * the batch ID as orderFlowNo, and InterBankPayImpl sends the detail ID under that same key.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class SDCS_SC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {
    @Override
    public String getBankBatchSeqID() {
        return PackerHelper.getSeq();
    }

    @Override
    public String getBankDetailSeqID() {
        return Sequence.genSequence();
    }

    @Override
    public String getDeveloper() {
        return "Robin";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批次号生成器", "SDCS_SC_BankBatchSeqIdCreator_0", "ebg-aqap-banks-sdcs-dc");
    }
}
