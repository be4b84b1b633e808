/*
 * Contract for one kind of bank interaction: execute turns a request, context and params into a
 * response, and match reports whether the process accepts a given request.
 */
package kd.ebg.aqap.common.framework.async;

import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * @Description:银行交互具体业务处理流程接口
 *
 */
public interface IProcess<T extends BankRequest, M extends EBBankResponse> {
    //业务操作入口
    M execute(T request,
              EBContext context,
              Map<String,Object> params);

    boolean match(T request);
}
