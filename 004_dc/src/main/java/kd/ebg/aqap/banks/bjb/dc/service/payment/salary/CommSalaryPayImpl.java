/*
 * Sends batch salary payments for cash-pool accounts under bank code CebankGZBatchPayNewJCOp, with
 * CommSalaryQueryPayImpl as the default status query. The framework base class drives the calls.
 * match picks this implementation for a payment. pack builds the request through
 * PackerUtil.packSalary, using the same code that getBizCode reports. parse turns the bank reply
 * into a response through ParserUtil.parseSalaryResponse. SalaryPayImpl covers the non-cash-pool
 * side of the same salary business with the same packer and parser.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class CommSalaryPayImpl extends AbstractPayImpl implements IPay {
    /**
     * 通信参数配置
     *
     * @param factory
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        // Passes true to the shared LoginImpl session setup, whereas the paired query class passes
        // false.
        LoginImpl.getInstance().configFactoryForSession(factory, true);
    }

    /**
     * 每个业务一次交易支持的明细数量
     *
     * @return
     */
    @Override
    public int getBatchSize() {
        return 200;
    }

    /**
     * 设置对应查询状态接口
     *
     * @return
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CommSalaryQueryPayImpl.class;
    }

    /**
     * 银行的开发人员
     *
     * @return
     */
    @Override
    public String getDeveloper() {
        return "Dev";
    }

    /**
     * 银行对接码
     *
     * @return
     */
    @Override
    public String getBizCode() {
        return "CebankGZBatchPayNewJCOp";
    }

    /**
     * 银行对接码描述
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资","CommSalaryPayImpl_0","ebg-aqap-banks-bjb-dc", new Object[]{});
    }

    /**
     * 此接口提供业务细分能力
     * 判断是否为现金池账户
     *
     * @param obj
     * @return
     */
    @Override
    public boolean match(PaymentInfo obj) {
        // The sub-business type check ignores case, unlike the one in SalaryPayImpl. So of the two
        // salary payers only this one can accept a type such as PAY_FOR_SALARY, and only for a
        // cash-pool account. A null sub-type gives false.
        return "pay_for_salary".equalsIgnoreCase(obj.getSubBizType()) && BankBusinessConfig
                .isCashPoolAcnt(obj.getAccNo());
    }

    /**
     * 打包请求报文
     *
     * @param request
     * @return
     */
    @Override
    public String pack(BankPayRequest request) {
        return PackerUtil.packSalary(request, "CebankGZBatchPayNewJCOp");
    }

    /**
     * 解析响应报文
     *
     * @param request
     * @param responseStr
     * @return
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return ParserUtil.parseSalaryResponse(request, responseStr);
    }
}
