/*
 * Registers this bank version with the framework. It sets the basic communication settings, the
 * display names, the login fields for the front proxy, the service classes it offers and its
 * property configuration. The HTTP protocol, timeout of 3 and UTF-8 charset set in baseConfigInit
 * are the same defaults offered in getBankFrontConfig, where protocol and charset are read-only.
 * The version ID SCB_H2H matches the one reported by BankBusinessConfig, and getPropertyConfig
 * returns a new instance of that class.
 */
package kd.ebg.aqap.banks.scb.h2h;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.scb.h2h.service.detail.DetailImpl;
import kd.ebg.aqap.banks.scb.h2h.service.payment.company.PayImpl;
import kd.ebg.aqap.banks.scb.h2h.service.payment.company.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.PNMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 渣打银行（中国大陆）
 */
public class SCBDcMetaDataImpl extends PNMetaDataTemplate implements BankMetaDataCollector {

    //银行基础通信参数行
    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        this.setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description use the same resource key, SCBDcMetaDataImpl_0, so
        // both show the same localized text.
        this.setBankName(ResManager.loadKDString("渣打银行", "SCBDcMetaDataImpl_0", "ebg-aqap-banks-scb-h2h", new Object[0]));
        this.setBankVersionID("SCB_H2H");
        this.setBankShortName("SCB");
        this.setBankVersionName(ResManager.loadKDString("渣打银行（中国大陆）直联版", "SCBDcMetaDataImpl_1", "ebg-aqap-banks-scb-h2h", new Object[0]));
        this.setDescription(ResManager.loadKDString("渣打银行", "SCBDcMetaDataImpl_0", "ebg-aqap-banks-scb-h2h", new Object[0]));

        // No key names are registered; the list stays empty.
        List<String> keyList = Lists.newArrayList();
        this.setKeyNames(keyList);
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // The proxy IP and port have blank defaults, so they must be filled in per deployment.
        // Protocol and charset are read-only so they cannot drift from baseConfigInit.
        List<BankLoginConfig> bankFrontConfig = Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("金蝶代理服务器IP地址","SCBDcMetaDataImpl_2","ebg-aqap-banks-scb-h2h"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", new MultiLangEnumBridge("金蝶代理服务器端口号","SCBDcMetaDataImpl_3","ebg-aqap-banks-scb-h2h"), "",false,false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", new MultiLangEnumBridge("金蝶代理服务器通讯协议","SCBDcMetaDataImpl_4","ebg-aqap-banks-scb-h2h"), "HTTP").set2ReadOnly(),
                BankLoginConfigUtil.getMlBankLoginConfig("timeout", new MultiLangEnumBridge("超时设置","SCBDcMetaDataImpl_5","ebg-aqap-banks-scb-h2h"), "3"),
                BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集","SCBDcMetaDataImpl_6","ebg-aqap-banks-scb-h2h"), "UTF-8").set2ReadOnly()
        );
        return bankFrontConfig;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two classes share the simple name PayImpl. The overseas one is written fully qualified
        // because the imported name already points to the company version.
        return Lists.newArrayList(
                TodayBalanceImpl.class,//日间余额
                DetailImpl.class,//账户明细
                PayImpl.class,//批量付款
                kd.ebg.aqap.banks.scb.h2h.service.payment.oversea.PayImpl.class,//境外批量付款
                QueryPayImpl.class//付款结果查询
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list means no batch sequence ID creator is registered for this bank.
        return Lists.newArrayListWithCapacity(1);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // As with batch IDs, an empty list registers no detail sequence ID creator.
        return Lists.newArrayListWithCapacity(1);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Returning true tells the framework that detail queries may span several currencies.
        return true;
    }
}
