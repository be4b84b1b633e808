/*
 * Supplies batch sequence IDs for payments sent to this bank, together with localized description
 * texts. getBankDesc and getBizCode return the same resource text, as do getDesc and getBizDesc.
 * The ID itself is the decimal string of Sequence.gen16NumSequence(), so each call draws a new
 * value from that sequence.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;

public class CCB_DC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator {
    @Override
    public String getBankDesc() {
        return ResManager.loadKDString("批次号=CL(K|F)(wg|bp)yyyyMMddHHmmss6", "CCB_DC_BankBatchSeqIdCreator_0", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public String getDesc() {
        return ResManager.loadKDString("生成批次号", "CCB_DC_BankBatchSeqIdCreator_1", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public String getDeveloper() {
        return ResManager.loadKDString("开发者甲", "CCB_DC_BankBatchSeqIdCreator_2", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public String getBizCode() {
        return ResManager.loadKDString("批次号=CL(K|F)(wg|bp)yyyyMMddHHmmss6", "CCB_DC_BankBatchSeqIdCreator_0", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("生成批次号", "CCB_DC_BankBatchSeqIdCreator_1", "ebg-aqap-banks-ccb-dc", new Object[0]);
    }

    @Override
    public String getBankBatchSeqID() {
        // String.valueOf turns the generated sequence value into the text that the interface
        // returns.
        return String.valueOf(Sequence.gen16NumSequence());
    }
}
