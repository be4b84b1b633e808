/*
 * Carries one bank request to the executor, together with an ID that the executor tracks until the
 * worker finishes, the context and params handed to the process, and a business sequence ID.
 * preCheck requires the ID, the request and its header to be non-null.
 */
package kd.ebg.aqap.common.framework.async;

import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * @Description:银行交互请求的任务，提交给BankTaskExecutor执行
 *
 */
public class BankTask {

    private String id;//任务id

    private BankRequest request;//具体交互请求

    private EBContext context;//上下文信息,传递额外的业务数据

    private Map<String, Object> params;  //记录额外的参数

    /**
     * The worker copies this into the request header's log sequence ID before the process runs.
     */
    private String bizSeqID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BankRequest getRequest() {
        return request;
    }

    public void setRequest(BankRequest request) {
        this.request = request;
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

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }
}
