/*
 * Answers current-to-fixed status queries without contacting the bank: queryCurrentAndFixed copies
 * the request header and its detail list into a new response. pack, parse, getDeveloper and
 * getBizCode all return null.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;

// 状态在交易时即可确认，查询直接返回请求中的明细
public class QueryCurAndFixedImpl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {

    /**
     * Returns null; the query result is built in queryCurrentAndFixed without any bank message.
     */
    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        return null;
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String responseStr) {
        return null;
    }


    @Override
    public EBBankCurAndFixedResponse queryCurrentAndFixed(BankCurAndFixedRequest request) {
        // The details are the request's own CurAndFixedInfo entries, returned with whatever state
        // they already carry.
        List<CurAndFixedInfo> cafInfos = request.getCafInfos();
        EBBankCurAndFixedResponse response = new EBBankCurAndFixedResponse();
        response.setHeader(request.getHeader());
        response.setDetails(cafInfos);
        return response;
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
        return ResManager.loadKDString("农行定存接口在交易时即可确认状态", "QueryCurAndFixedImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }


}
