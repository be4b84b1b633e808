package kd.ebg.aqap.common.framework.async;

import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What a BankTaskWorker hands back: the bank response with the context and params it ran with.
 * A failed task gives none: its error is thrown to the caller.
 */
public class BankTaskResult {
    private EBBankResponse response;
    private EBContext context;
    private Map<String, Object> params;

    public EBBankResponse getResponse() {
        return response;
    }

    public void setResponse(EBBankResponse response) {
        this.response = response;
    }

    public EBContext getContext() {
        return context;
    }

    public void setContext(EBContext context) {
        this.context = context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
