/*
 * Describes the HFB_DC bank version to the framework. baseConfigInit sets transport, timeout and
 * charset, and metaDataInit sets the names shown for the version. The list methods give the extra
 * login fields and the service classes the framework offers for this bank. Sequence ID creators
 * are left empty, and business settings come from BankBusinessConfig.
 */
package kd.ebg.aqap.banks.hfb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.hfb.dc.services.payment.querypay.QueryPayImpl;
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
 * Registers the HFB_DC bank version: XML over HTTP in GBK, the login fields the services read
 * (CORP_NO, ORAG_PWD, CORP_PWD; signPort of the signing server beside the front machine) and the
 * service classes (balance, same-bank, cross-bank and allocation payment, payment status query).
 */
public class HfbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    private static final String RES = "ebg-aqap-banks-hfb-dc";

    @Override
    public void baseConfigInit() {
        // GBK matches the charset that the query requests declare in their XML header and
        // content-type.
        setExchangeProtocol("HTTP");
        // The value 3 is passed as is; its unit is set by the template.
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("恒丰银行", "HfbDcMetaDataImpl_0", RES, new Object[0]));
        setBankVersionID("HFB_DC");
        setBankShortName("HFB");
        setBankVersionName(ResManager.loadKDString("恒丰银行直联版", "HfbDcMetaDataImpl_1", RES, new Object[0]));
        // The description reuses the bank name's resource key, so both show the same text.
        setDescription(ResManager.loadKDString("恒丰银行", "HfbDcMetaDataImpl_0", RES, new Object[0]));
        // No key names are declared; the list is empty rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // signPort is added to the basic settings, separate from the per-login fields below.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("签名端口号", "HfbDcMetaDataImpl_2", RES)));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // CORP_NO and ORAG_PWD are required, while CORP_PWD, the new password, may be left empty.
        // Both password fields are marked as passwords.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("CORP_NO", new MultiLangEnumBridge("企业客户号", "HfbDcMetaDataImpl_3", RES), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("ORAG_PWD", new MultiLangEnumBridge("网银密码", "HfbDcMetaDataImpl_4", RES), "", false, false).set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig("CORP_PWD", new MultiLangEnumBridge("网银新密码", "HfbDcMetaDataImpl_5", RES), "", false, false).set2password().set2Nullable());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The three payment classes share the simple name PaymentImpl, so they are named by full
        // package. QueryPayImpl answers the status of all three.
        return Lists.newArrayList(
                BalanceImpl.class,
                kd.ebg.aqap.banks.hfb.dc.services.payment.samebank.PaymentImpl.class,
                kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl.class,
                kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PaymentImpl.class,
                QueryPayImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No bank-specific batch sequence creators; an empty list, as for the detail creators
        // below.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new config object on each call.
        return new BankBusinessConfig();
    }
}
