/*
 * Registers the simulated bank with the framework: base settings (HTTP protocol, UTF-8, a timeout
 * of 3), naming under version ID EBG_SIM, the five service classes that answer balance, detail,
 * payment, salary and payment-query requests, the property config from BankBusinessConfig, and the
 * rule for telling detail records apart. It declares no front-end login configs and no batch or
 * detail sequence creators, returning empty lists for each.
 */
package kd.ebg.aqap.banks.simulator;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.simulator.balance.SimBalanceImpl;
import kd.ebg.aqap.banks.simulator.detail.SimDetail;
import kd.ebg.aqap.banks.simulator.pay.SimPaymentImpl;
import kd.ebg.aqap.banks.simulator.pay.SimQryPaymentImpl;
import kd.ebg.aqap.banks.simulator.pay.salary.SimSalaryImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class SimMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    public static final String ACC_DETAIL = "acc_detail";

    @Override
    public void baseConfigInit() {
        // 交易协议
        this.setExchangeProtocol("HTTP");

        this.setTimeOut(3);

        this.setCharSet("UTF-8");

    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("模拟银行", "SimMetaDataImpl_1", "ebg-aqap-banks-simulator"));
        // EBG_SIM ties this registration to BankBusinessConfig and to the payment filter in
        // SimDetail; changing it here alone would separate them.
        this.setBankVersionID("EBG_SIM");
        this.setBankShortName("SIM");
        this.setBankVersionName(ResManager.loadKDString("模拟银行内置版", "SimMetaDataImpl_2", "ebg-aqap-banks-simulator"));
        this.setDescription(ResManager.loadKDString("模拟银行", "SimMetaDataImpl_1", "ebg-aqap-banks-simulator"));
        // The localized bank name is reused as the description and as the only key name.
        this.setKeyNames(Lists.newArrayList(ResManager.loadKDString("模拟银行", "SimMetaDataImpl_1", "ebg-aqap-banks-simulator")));
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        return Lists.newArrayList();
    }

    /**
     * 绑定实现类
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each listed class must implement IBankService; this list is the full set of business
        // services the simulator offers.
        return Lists.newArrayList(SimBalanceImpl.class, SimDetail.class, SimPaymentImpl.class, SimSalaryImpl.class, SimQryPaymentImpl.class);
    }

    /**
     * 银行直联绑定批次序列类
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * 银行业务绑定明细序列类
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * 直联业务属性配置
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new config object is built on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps accNo before uniID in iteration order; uniID is the key SimDetail
        // writes into each record's JSON map from the payment's detail business number, so with
        // the account number it distinguishes records.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("uniID", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }

    public static String getAccDetailTitle() {
        return ResManager.loadKDString("账户信息", "SimMetaDataImpl_0", "ebg-aqap-banks-simulator");
    }

}
