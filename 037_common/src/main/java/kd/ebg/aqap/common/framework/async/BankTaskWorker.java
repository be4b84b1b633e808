/*
 * Runs one BankTask on whichever thread calls it: a pool thread, or the caller's own thread
 * through directInvoke. call() stamps the business sequence ID into the request header, checks the
 * task's parts, and installs the task's context and log context on the thread. It then hands the
 * request to the IProcess and wraps the response, context and params in a BankTaskResult. Its
 * finally block removes the task ID from the executor bean and clears the thread's context,
 * whether the process succeeded or threw.
 */
package kd.ebg.aqap.common.framework.async;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;

import org.slf4j.MDC;

/**
 * @Description:银行异步任务单次执行工人类
 *
 */
public class BankTaskWorker implements Callable<BankTaskResult> {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankTaskWorker.class);

    private IProcess process;

    private BankTask task;

    /**
     * The fields are assigned before the null checks, but a null process or task still makes the
     * constructor throw, so no worker is built.
     */
    public BankTaskWorker(IProcess process, BankTask task) {
        this.process = process;
        this.task = task;
        if (process == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("process不能为空值", "BankTaskWorker_0", "ebg-aqap-common", new Object[0]));
        } else if (task == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("task不能为空值", "BankTaskWorker_1", "ebg-aqap-common", new Object[0]));
        }
    }

    @Override
    public BankTaskResult call() {
        // Any exception is logged and rethrown, so the caller gets the failure, not an empty result.
        BankTaskResult result = new BankTaskResult();
        try {
            BankRequest request = task.getRequest();
            // Runs before the null checks below, so a null request or header fails here with a
            // NullPointerException, which is caught, logged and rethrown.
            request.getHeader().setLogBizSeqID(task.getBizSeqID());
            EBContext context = task.getContext();
            Map<String, Object> params = task.getParams();
            if (request == null) {
                throw new IllegalArgumentException(ResManager.loadKDString("request不能为空值", "BankTaskWorker_2", "ebg-aqap-common", new Object[0]));
            } else if (context == null) {
                throw new IllegalArgumentException(ResManager.loadKDString("context不能为空值", "BankTaskWorker_3", "ebg-aqap-common", new Object[0]));
            }

            BankHeader header = request.getHeader();
            if (header == null) {
                throw new IllegalArgumentException(ResManager.loadKDString("header不能为空值", "BankTaskWorker_4", "ebg-aqap-common", new Object[0]));
            } else {
                String bankVersionID = header.getBankVersionID();
                String bankLoginID = header.getBankLoginID();
                // The context lives on the thread, so it has to be set here on the worker thread
                // rather than by the submitter.
                EBContext.setContext(context);
                // Lines of the task are logged under its context's log numbers: the request and the
                // response with their tags, the rest as process lines.
                MDCUtil.clearBussinessMDC();
                MDCUtil.initMDC(context);
                logger.info("开始执行 银行异步任务 bankVersionID:{} , bankLoginID:{}", new Object[]{bankVersionID, bankLoginID});
                logTagged("bussiness_request", request);
                EBBankResponse response = process.execute(request, context, params);
                logTagged("bussiness_response", response);
                // A null response from the process is replaced by an empty EBBankResponse, so a
                // successful result never holds a null response.
                result.setResponse(null == response ? new EBBankResponse() : response);
                result.setContext(context);
                result.setParams(task.getParams());
                return result;
            }
        } catch (Exception e) {
            logger.error("异步执行异常", e);
            throw e;
        } finally {
            // The bean is looked up from the Spring context on each call. Removing the ID here,
            // even after a failure, is what lowers the count that status() grades.
            DefaultBankTaskExecutor bean = SpringContextUtil.getBean(DefaultBankTaskExecutor.class);
            bean.removeTaskId(task.getId());
            EBContext.destroy();
            MDCUtil.clearBussinessMDC();
        }
    }

    /**
     * Logs the message as JSON under the given type, then sets the type back to process lines for
     * whatever is logged next.
     */
    private static void logTagged(String type, Object message) {
        MDC.put("bussiness_type", type);
        logger.info(JSON.toJSONString(message));
        MDC.put("bussiness_type", "bussiness_process");
    }
}
