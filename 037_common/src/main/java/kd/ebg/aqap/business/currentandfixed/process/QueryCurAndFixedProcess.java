/*
 * Queries the state of current/fixed transfers. match accepts a QUERY_CURRENTANDFIXED context with
 * any sub-business. execute passes the whole request in one call to the bank's IQueryCurAndFixed,
 * with no package splitting as in the transfer itself, and returns the bank's response unchanged.
 */
package kd.ebg.aqap.business.currentandfixed.process;

import java.util.Map;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 活期与定期互转状态查询: the bank's IQueryCurAndFixed whose match takes the request.
 */
@Component
public class QueryCurAndFixedProcess extends AbstractProcess implements IProcess<BankCurAndFixedRequest, EBBankCurAndFixedResponse> {

    @Override
    public EBBankCurAndFixedResponse execute(BankCurAndFixedRequest request, EBContext context, Map<String, Object> params) {
        return BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), IQueryCurAndFixed.class, request).queryCurrentAndFixed(request);
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        // A null sub-business makes isBiz compare only the business name.
        return isBiz(BizName.QUERY_CURRENTANDFIXED, null);
    }
}
