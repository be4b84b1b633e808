package kd.ebg.aqap.business;

import java.util.Map;
import java.util.UUID;

import kd.ebg.aqap.common.framework.async.BankTask;
import kd.ebg.aqap.common.framework.async.IBankTaskExecutor;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What the gateway's processes (IProcess) share. A process takes a request when the context it is
 * submitted under names the process's business (and sub-business), as the gateway names it in the
 * request context and its logs ("queryPay" for QUERY_PAY, "currentAndFixed", ...); a failure is thrown to the caller.
 */
public abstract class AbstractProcess {

    /**
     * Runs a bank request as the gateway does: a BankTask on the bank login's pool through the task
     * executor, waiting for its response; the context names the business, and must be the calling
     * thread's context too, since the process is picked there. A failed task throws its error.
     */
    @SuppressWarnings("unchecked")
    public static <M extends EBBankResponse> M invoke(BankRequest request, EBContext context, Map<String, Object> params) {
        BankTask task = new BankTask();
        task.setId(UUID.randomUUID().toString());
        task.setBizSeqID(context.getBizSeqID());
        task.setRequest(request);
        task.setContext(context);
        task.setParams(params);
        return (M) SpringContextUtil.getBean(IBankTaskExecutor.class).syncInvoke(task).getResponse();
    }

    protected static boolean isBiz(BizName bizName, Enum<?> subBizName) {
        EBContext context = EBContext.getContext();
        return context != null && bizName.name().replace("_", "").equalsIgnoreCase(context.getBizName())
                && (subBizName == null || context.getSubBizName() != null
                && subBizName.name().replace("_", "").equalsIgnoreCase(context.getSubBizName().replace("_", "")));
    }
}
