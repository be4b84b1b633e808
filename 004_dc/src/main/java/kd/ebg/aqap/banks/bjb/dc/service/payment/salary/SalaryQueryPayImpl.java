/*
 * Queries the per-detail status of salary batches that SalaryPayImpl sends for non-cash-pool
 * accounts. pack passes the code CebankQryGZBatchDetailNewOp to PackerUtil.packSalaryQuery. parse
 * hands the reply and its request to ParserUtil.parseSalaryQueryResponse. Apart from that code and
 * the description text, it mirrors CommSalaryQueryPayImpl line for line.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * 通信参数配置
     *
     * @param factory
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        // Configures the connection through the shared LoginImpl session with false, matching the
        // other query class and differing from the payment classes, which pass true.
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }

    /**
     * 每个业务一次交易支持的明细数量
     *
     * @return
     */
    @Override
    public int getBatchSize() {
        // Allows up to 200 details per exchange, the same limit as SalaryPayImpl.
        return 200;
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
        return "CebankQryGZBatchDetailNewOp";
    }

    /**
     * 银行对接码描述
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询代发工资(新模式)","SalaryQueryPayImpl_0","ebg-aqap-banks-bjb-dc", new Object[]{});
    }

    /**
     * 打包请求报文
     *
     * @param request
     * @return
     */
    @Override
    public String pack(BankPayRequest request) {
        return PackerUtil.packSalaryQuery(request, "CebankQryGZBatchDetailNewOp");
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
        return ParserUtil.parseSalaryQueryResponse(request, responseStr);
    }
}
