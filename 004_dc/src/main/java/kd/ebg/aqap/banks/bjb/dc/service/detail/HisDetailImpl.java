/*
 * Fulfils the IHisDetail contract by handing request building to PackerUtil.packDetail and reply
 * parsing to ParserUtil.parseDetail, both with the flag true. TodayDetailImpl calls the same
 * helpers with false. Connections use the shared LoginImpl session, and the business code is
 * CebankqueryHisDetailNoSerialOp.
 */
package kd.ebg.aqap.banks.bjb.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {

    @Override
    public String pack(BankDetailRequest request) {
        // pack and parse pass the same true flag, so the request and its reply are handled as the
        // same variant by the shared helpers.
        return PackerUtil.packDetail(request, true);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // The reply is parsed by the same helper that TodayDetailImpl uses, differing only in the
        // flag.
        return ParserUtil.parseDetail(request, responseStr, true);
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    @Override
    public String getBizCode() {
        // Differs from TodayDetailImpl's code.
        return "CebankqueryHisDetailNoSerialOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日明细", "HisDetailImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }

}
