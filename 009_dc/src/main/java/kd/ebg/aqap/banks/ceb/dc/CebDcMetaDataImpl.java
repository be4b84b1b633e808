/*
 * Describes the CEB_DC bank version to the framework: its transport settings, names, the login and
 * front-proxy fields a user fills in, the services it offers and its business property
 * configuration. The two init methods only set values, and each getter builds a new list or object
 * on every call. None of the methods reads another, so the framework may call them in any order.
 * The registered services are the history balance query, the payroll payment and the payroll
 * result query.
 */
package kd.ebg.aqap.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualPayImpl;
import kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay.BatchIndividualQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Registers the CEB_DC bank version: XML over HTTP in GBK, the login fields the services read
 * (UserID, UserPassword, OperatorID, CifNo; FrontProxyPort/FrontProxyTimeout of the front proxy
 * that takes the payroll files) and the service classes.
 */
public class CebDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Resource bundle under which every localized label in this class is looked up.
     */
    private static final String RES = "ebg-aqap-banks-ceb-dc";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
        // Leaves the concurrency setting editable rather than fixed.
        setConcurrentCountReadonly(false);
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("光大银行", "CebDcMetaDataImpl_0", RES, new Object[0]));
        setBankVersionID("CEB_DC");
        setBankShortName("CEB");
        setBankVersionName(ResManager.loadKDString("光大银行直联版", "CebDcMetaDataImpl_1", RES, new Object[0]));
        // Reuses key CebDcMetaDataImpl_0, so the description always shows the same localized text
        // as the bank name.
        setDescription(ResManager.loadKDString("光大银行", "CebDcMetaDataImpl_0", RES, new Object[0]));
        // No key names are declared for this version; the list is empty, not null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Four login fields, each with an empty default; UserPassword is additionally marked as a
        // password field by set2password.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("UserID", new MultiLangEnumBridge("用户ID", "CebDcMetaDataImpl_2", RES), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("UserPassword", new MultiLangEnumBridge("用户密码", "CebDcMetaDataImpl_3", RES), "", false, false).set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig("OperatorID", new MultiLangEnumBridge("操作员号", "CebDcMetaDataImpl_4", RES), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("CifNo", new MultiLangEnumBridge("企业客户号", "CebDcMetaDataImpl_5", RES), "", false, false));
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Both proxy fields are typed as integers; FrontProxyTimeout defaults to "5", which its
        // label gives in minutes, while FrontProxyPort has no default.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("FrontProxyPort", new MultiLangEnumBridge("前置机代理端口", "CebDcMetaDataImpl_6", RES), "", false, false).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig("FrontProxyTimeout", new MultiLangEnumBridge("前置机代理超时(分钟)", "CebDcMetaDataImpl_7", RES), "5", false, false).set2Integer());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                HisBalanceImpl.class,
                BatchIndividualPayImpl.class,
                BatchIndividualQueryPayImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence id creators of its own; the empty list is returned, never null.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Likewise no detail sequence id creators.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is not imported, so it is the class of that name in this package,
        // kd.ebg.aqap.banks.ceb.dc.
        return new BankBusinessConfig();
    }
}
