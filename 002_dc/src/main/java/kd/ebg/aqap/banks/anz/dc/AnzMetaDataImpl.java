/*
 * Describes the ANZ direct-connect bank to the platform. baseConfigInit and metaDataInit fill in
 * communication defaults and display names through the template's setters, and getBankFrontConfig
 * lists the front-end connection fields. The remaining methods hand over the service classes, the
 * sequence-ID creator classes and a BankBusinessConfig holding the ANZ-specific properties. The
 * communication defaults set here match the default values of the corresponding front-end fields.
 */
package kd.ebg.aqap.banks.anz.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.anz.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.PretreatmentImpl;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.ACH.PaymentImpl;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.querypay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.PNMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class AnzMetaDataImpl extends PNMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Sets HTTP, a timeout of 3 and UTF-8, the same values given as defaults for the
     * exchangeProtocol, timeout and charset fields in getBankFrontConfig.
     */
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    public void metaDataInit() {
        // Bank name and description load the same resource key, AnzMetaDataImpl_0, so they show
        // the same text.
        setBankName(ResManager.loadKDString("澳新银行", "AnzMetaDataImpl_0", "ebg-aqap-banks-anz-dc"));
        setBankVersionID("ANZ_DC");
        setBankShortName("ANZ");
        setBankVersionName(ResManager.loadKDString("澳新银行直联版", "AnzMetaDataImpl_1", "ebg-aqap-banks-anz-dc"));
        setDescription(ResManager.loadKDString("澳新银行", "AnzMetaDataImpl_0", "ebg-aqap-banks-anz-dc"));
        setKeyNames(Lists.newArrayList());
    }

    public List<BankLoginConfig> getBankFrontConfig() {

        // ip and exchangePort have empty defaults; leaseNum defaults to "1", is turned into an
        // integer field by set2Integer, and its description says a change takes effect only after
        // a service restart.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("金蝶代理程序IP", "AnzMetaDataImpl_2", "ebg-aqap-banks-anz-dc"), "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", new MultiLangEnumBridge("金蝶代理程序的监听端口", "AnzMetaDataImpl_3", "ebg-aqap-banks-anz-dc"), "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", new MultiLangEnumBridge("通讯协议", "AnzMetaDataImpl_4", "ebg-aqap-banks-anz-dc"), "HTTP", true, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("timeout", new MultiLangEnumBridge("超时设置（分钟）", "AnzMetaDataImpl_5", "ebg-aqap-banks-anz-dc"), "3", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集", "AnzMetaDataImpl_6", "ebg-aqap-banks-anz-dc"), "UTF-8", true, false)
                , BankLoginConfigUtil.getMlBankLoginConfig("leaseNum", new MultiLangEnumBridge("前置机并发锁数量", "AnzMetaDataImpl_7", "ebg-aqap-banks-anz-dc"), new MultiLangEnumBridge("前置机连接并发设置，重启服务生效", "AnzMetaDataImpl_8", "ebg-aqap-banks-anz-dc"), "1", true, false).set2Integer()
        );
    }

    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Thirteen service classes: balance, detail, pretreatment, QueryPayImpl, and one
        // PaymentImpl per channel, five for Australia (ACH, BPAY, CBFT, NPP, RTGS) and four for
        // Hong Kong (ACH, CBFT, FPS, RTGS); only the Australian ACH class is imported, so the
        // others, which share its simple name, are written fully qualified.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, PretreatmentImpl.class,
                PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.BPAY.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.CBFT.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.NPP.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.au.RTGS.PaymentImpl.class,

                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.ACH.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.CBFT.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.FPS.PaymentImpl.class,
                kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.RTGS.PaymentImpl.class,
                QueryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list sized for one entry, so no batch sequence-ID creator is registered for
        // this bank.
        return Lists.newArrayListWithCapacity(1);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(ANZ_DC_BankDetailSeqIdCreator.class);
    }

    public BankPropertyConfig getPropertyConfig() {
        // Each call builds a new BankBusinessConfig; its items are static, so every instance reads
        // the same settings.
        return new BankBusinessConfig();
    }
}
