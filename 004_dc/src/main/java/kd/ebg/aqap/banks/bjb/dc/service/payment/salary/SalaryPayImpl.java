/*
 * Sends batch salary payments for accounts that are not cash pools under bank code
 * CebankGZBatchPayNewOp, with SalaryQueryPayImpl as its default status query. The framework base
 * class calls match to pick it, pack to build the request through PackerUtil.packSalary, and parse
 * to read the reply through ParserUtil.parseSalaryResponse. These are the same packer and parser
 * CommSalaryPayImpl uses; only the bank code passed in differs.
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

public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    /**
     * 通信参数配置
     *
     * @param factory
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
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
        // Links each batch this class sends to SalaryQueryPayImpl, whose pack uses the matching
        // query code CebankQryGZBatchDetailNewOp.
        return SalaryQueryPayImpl.class;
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
        return "CebankGZBatchPayNewOp";
    }

    /**
     * 银行对接码描述
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资(新模式)","SalaryPayImpl_0","ebg-aqap-banks-bjb-dc", new Object[]{});
    }

    /**
     * 此接口提供业务细分能力
     * 判断是否为非现金池账户
     *
     * @param obj
     * @return
     */
    @Override
    public boolean match(PaymentInfo obj) {
        // The comparison is exact and case-sensitive. A sub-type of pay_for_salary on a
        // non-cash-pool account lands here, while the same type on a cash-pool account goes to
        // CommSalaryPayImpl, so such a payment matches one of the two and not both.
        return "pay_for_salary".equals(obj.getSubBizType())
                && !BankBusinessConfig.isCashPoolAcnt(obj.getAccNo());
    }

    /**
     * 打包请求报文
     *
     * @param request
     * @return
     */
    @Override
    public String pack(BankPayRequest request) {
        return PackerUtil.packSalary(request, "CebankGZBatchPayNewOp");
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
