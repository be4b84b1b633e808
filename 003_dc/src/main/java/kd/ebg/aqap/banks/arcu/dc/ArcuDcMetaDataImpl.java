/*
 * Registers the ARCU_DC bank version with the framework. baseConfigInit sets the transport, and
 * metaDataInit sets the identifiers and localized names. The other methods supply the login
 * fields, the bank's property settings and the service classes the framework may dispatch to. Each
 * method builds a new object or list on every call.
 */
package kd.ebg.aqap.banks.arcu.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.arcu.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.allocate.AllocPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchcollection.BtcCollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.collection.CollectPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.foreign.ForeignPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.salary.QrySalPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.salary.SalPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.sbank.SbankPaymentImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Bank metadata for ARCU_DC (安徽农信社): XML messages with a Head of SerialNo/ReqTime/TrsCode over
 * HTTP in GBK, the login field BusiNo (the salary merchant number) and the part's services. The
 * payment services match no payment by themselves: a payment names its class (implClassName).
 */
public class ArcuDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The timeout value is 3; its unit is decided by the template that reads it.
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Names and the description are loaded by key from the ebg-aqap-banks-arcu-dc resources,
        // with the Chinese text passed alongside each key.
        setBankName(ResManager.loadKDString("安徽农信社", "ArcuDcMetaDataImpl_0", "ebg-aqap-banks-arcu-dc"));
        setBankVersionID("ARCU_DC");
        setBankShortName("ARCU");
        setBankVersionName(ResManager.loadKDString("安徽农信社直联版", "ArcuDcMetaDataImpl_1", "ebg-aqap-banks-arcu-dc"));
        // Reuses key ArcuDcMetaDataImpl_1, so the description always shows the same text as the
        // version name.
        setDescription(ResManager.loadKDString("安徽农信社直联版", "ArcuDcMetaDataImpl_1", "ebg-aqap-banks-arcu-dc"));
        // An empty list: this version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // A single login field, BusiNo, labelled 商户号 through a multi-language bridge.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("BusiNo",
                new MultiLangEnumBridge("商户号", "ArcuDcMetaDataImpl_2", "ebg-aqap-banks-arcu-dc"), ""));
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig here is this package's class, since no import names another; a new
        // instance is returned on each call.
        return new BankBusinessConfig();
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Eleven classes: balance, detail and nine payment-related services. All of them are
        // listed here because these services match no payment by themselves and a payment reaches
        // one only by naming its class.
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, SbankPaymentImpl.class,
                ForeignPaymentImpl.class, AllocPaymentImpl.class, CollectPaymentImpl.class, BtcPaymentImpl.class,
                BtcCollectPaymentImpl.class, SalPaymentImpl.class, MainQryPaymentImpl.class, QrySalPaymentImpl.class);
    }
}
