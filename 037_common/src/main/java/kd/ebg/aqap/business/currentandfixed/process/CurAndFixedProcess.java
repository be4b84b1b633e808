/*
 * Sends current/fixed deposit transfer requests. match accepts any CURRENTANDFIXED context
 * whatever its sub-business. execute splits the request's infos into packages of the bank
 * ICurAndFixed's batch size and calls currentAndFixed once per package, in order. It returns one
 * response carrying the original header and the details of every package, concatenated.
 */
package kd.ebg.aqap.business.currentandfixed.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 活期与定期互转: the bank's ICurAndFixed whose match takes the request, in packages of its batch size.
 */
@Component
public class CurAndFixedProcess extends AbstractProcess implements IProcess<BankCurAndFixedRequest, EBBankCurAndFixedResponse> {

    @Override
    public EBBankCurAndFixedResponse execute(BankCurAndFixedRequest request, EBContext context, Map<String, Object> params) {
        ICurAndFixed impl = BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), ICurAndFixed.class, request);
        List<CurAndFixedInfo> infos = request.getCafInfos();
        List<CurAndFixedInfo> done = new ArrayList<>(infos.size());
        // A batch size of zero or less counts as one, so 3 infos with size 0 become three
        // single-info calls and the loop always advances.
        int size = Math.max(1, impl.getBatchSize());
        for (int i = 0; i < infos.size(); i += size) {
            BankCurAndFixedRequest bankRequest = new BankCurAndFixedRequest(new ArrayList<>(infos.subList(i, Math.min(i + size, infos.size()))));
            bankRequest.setHeader(request.getHeader());
            // Each package carries the same header and batch business number as the original
            // request; only its info list differs.
            bankRequest.setBatchBizNo(request.getBatchBizNo());
            done.addAll(impl.currentAndFixed(bankRequest).getDetails());
        }
        EBBankCurAndFixedResponse response = new EBBankCurAndFixedResponse();
        response.setHeader(request.getHeader());
        response.setDetails(done);
        return response;
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        return isBiz(BizName.CURRENTANDFIXED, null);
    }
}
