/*
 * Registers this bank version with the framework. It supplies the bank metadata, the base
 * transport settings (HTTP, UTF-8), three required login parameters and the service classes for
 * balance, detail, transfer, payment query and pretreatment. It also supplies the property config
 * and the fields that make a transaction-detail record unique. The version ID set here must equal
 * the one returned by BankBusinessConfig, and the login keys defined as constants are what
 * services use to read the logged-in values.
 */
package kd.ebg.aqap.banks.gyb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.gyb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.QueryPayImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.otherbank.TransferOtherBankImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank.TransferOtherBankQueryImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.samebank.TransferSameBankImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class GybDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys of the login parameters. BalanceImpl reads "userCif" by its literal string rather than
     * through USERCIF, so renaming this value would break that lookup.
     */
    public static final String USERID = "userID";
    public static final String USERCIF = "userCif";
    public static final String OPERATORID="operatorID";


    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("贵阳银行","GybDcMetaDataImpl_0","ebg-aqap-banks-gyb-dc"));
        // Must match BankBusinessConfig.getBankVersionID so the property config and this metadata
        // describe the same version.
        setBankVersionID("GYB_DC");
        setBankShortName("GYB");
        setBankVersionName(ResManager.loadKDString("贵阳银行直联版","GybDcMetaDataImpl_1","ebg-aqap-banks-gyb-dc"));
        setDescription(ResManager.loadKDString("贵阳银行","GybDcMetaDataImpl_0","ebg-aqap-banks-gyb-dc"));
        // No key names are registered; an empty list is passed rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    /**
     * Each of the three entries is marked non-nullable, so all must be filled in. The "userCif"
     * entry is also flagged as a password field, and BalanceImpl sends it as the userPassword URI
     * parameter.
     */
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(USERID, new MultiLangEnumBridge("用户ID","GybDcMetaDataImpl_2","ebg-aqap-banks-gyb-dc"))
                        .set2Nullable(false).setDesc(new MultiLangEnumBridge("财务系统用户ID","GybDcMetaDataImpl_3","ebg-aqap-banks-gyb-dc")),
                BankLoginConfigUtil.getMlBankLoginConfig(USERCIF, new MultiLangEnumBridge("密码","GybDcMetaDataImpl_4","ebg-aqap-banks-gyb-dc")).set2password()
                        .set2Nullable(false).setDesc(new MultiLangEnumBridge("银行提供","GybDcMetaDataImpl_5","ebg-aqap-banks-gyb-dc")),
                BankLoginConfigUtil.getMlBankLoginConfig(OPERATORID, new MultiLangEnumBridge("操作员ID","GybDcMetaDataImpl_6","ebg-aqap-banks-gyb-dc"))
                        .set2Nullable(false).setDesc(new MultiLangEnumBridge("网银操作员ID","GybDcMetaDataImpl_7","ebg-aqap-banks-gyb-dc"))
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two classes are both named TransferOtherBankImpl, one in otherbank and one in
        // otherbank.superBank. The second is written fully qualified so that both get registered.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,//明细查询
                TransferOtherBankImpl.class,
                kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank.TransferOtherBankImpl.class,
                TransferOtherBankQueryImpl.class,
                TransferSameBankImpl.class,
                QueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    /**
     * Neither this method nor getDetailSeqIDClasses registers a custom sequence creator; both
     * return empty lists.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * A new BankBusinessConfig is created on every call.
     */
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the five fields in insertion order. A detail record is identified by
        // account, host transaction date, host journal number, debit/credit indicator and amount
        // together, each compared as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("HostTxnDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("HostJournalNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("CrDtIndicator", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
