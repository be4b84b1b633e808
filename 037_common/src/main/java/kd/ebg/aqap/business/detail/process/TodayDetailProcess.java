/*
 * Answers a today-detail request. match accepts it only when the thread's EBContext names DETAIL
 * with the TODAY_DETAIL sub-business. execute forwards the whole request in one call to the
 * IDetail implementation BankBundleManager resolves for the header's bank version.
 */
package kd.ebg.aqap.business.detail.process;

import java.util.Map;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 今日明细: the bank's IDetail whose match takes the request.
 */
@Component
public class TodayDetailProcess extends AbstractProcess implements IProcess<BankDetailRequest, EBBankDetailResponse> {

    @Override
    public EBBankDetailResponse execute(BankDetailRequest request, EBContext context, Map<String, Object> params) {
        return BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), IDetail.class, request).detail(request);
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Both detail processes take the same request type, so which of the two runs is settled by
        // the sub-business the caller put in the context.
        return isBiz(BizName.DETAIL, BizName.Detail.TODAY_DETAIL);
    }
}
