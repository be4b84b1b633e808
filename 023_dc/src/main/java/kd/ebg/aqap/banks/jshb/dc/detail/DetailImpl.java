package kd.ebg.aqap.banks.jshb.dc.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

/**
 * Today's and history details (200110): one request covers the whole date range, the records come
 * inline or in a file the bank names.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest request) {
        return new HisDetailPacker().pack(request);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        // The parser reads inline or file records alike and returns the list wrapped here.
        return new EBBankDetailResponse(new HisDetailParser().detailParser(request, response));
    }

    @Override
    public String getBizCode() {
        return "200110";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-jshb-dc");
    }
}
