/*
 * Fulfils the IDetail contract by handing request building to PackerUtil.packDetail and reply
 * parsing to ParserUtil.parseDetail, both with the flag false. HisDetailImpl uses the same helpers
 * with true. The business code is CebankQryCurDetailAddWLOp, and connections use the LoginImpl
 * session.
 */
package kd.ebg.aqap.banks.bjb.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 类描述: 查询当日明细
 *
 */
public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    @Override
    public String pack(BankDetailRequest request) {
        // The false flag matches the one given to parseDetail, so both sides use the same variant
        // inside the shared helpers.
        return PackerUtil.packDetail(request, false);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // The reply is decoded and mapped by the same helper as in HisDetailImpl, differing only
        // in the flag.
        return ParserUtil.parseDetail(request, responseStr, false);
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    @Override
    public String getBizCode() {
        // This business code is the one that sets this service apart from HisDetailImpl.
        return "CebankQryCurDetailAddWLOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日明细", "TodayDetailImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same LoginImpl session setup as every other service shown here.
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }
}
