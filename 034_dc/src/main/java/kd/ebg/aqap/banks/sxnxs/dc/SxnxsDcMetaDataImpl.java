/*
 * Describes this bank's direct-link version to the framework: connection defaults, display names,
 * two login fields, the service classes, the property config and the rule for telling detail
 * records apart. baseConfigInit and metaDataInit fill the template's settings. The getters build
 * and return new lists and maps on each call. getPropertyConfig hands back BankBusinessConfig, and
 * getBizImplClasses names the balance, detail, payment and payment-query services.
 */
package kd.ebg.aqap.banks.sxnxs.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sxnxs.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.sxnxs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.sxnxs.dc.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.sxnxs.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class SxnxsDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of the two login fields; getBankLoginBanksConfig registers each of them with a
     * localized label and hint.
     */
    public static final String CorpNo = "CorpNo";
    public static final String OpNo = "OpNo";

    /**
     * Connection defaults: the code comment says socket, and the protocol is set to TCP with a
     * timeout of 3 and UTF-8 text.
     */
    @Override
    public void baseConfigInit() {
        //默认使用socket
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description load the same resource key, so both show the same
        // localized text.
        setBankName(ResManager.loadKDString("山西农信社","SxnxsDcMetaDataImpl_0", "ebg-aqap-banks-sxnxs-dc", new Object[0]));
        setBankVersionID("SXNXS_DC");
        setBankShortName("SXNXS");
        setBankVersionName(ResManager.loadKDString("山西农信社直联版","SxnxsDcMetaDataImpl_1", "ebg-aqap-banks-sxnxs-dc", new Object[0]));
        setDescription(ResManager.loadKDString("山西农信社","SxnxsDcMetaDataImpl_0", "ebg-aqap-banks-sxnxs-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Both fields are built by BankLoginConfigUtil with an empty default value and the same
        // two false flags. They are returned in this order, CorpNo then OpNo.
        List<BankLoginConfig> bankLoginConfigs = Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CorpNo,
                        new MultiLangEnumBridge
                                ("企业代码",
                                        "SxnxsDcMetaDataImpl_2","ebg-aqap-banks-sxnxs-dc"),
                        new MultiLangEnumBridge
                                ("山西农信社企业代码，由银行提供",
                                        "SxnxsDcMetaDataImpl_3","ebg-aqap-banks-sxnxs-dc"),
                        "",
                        false,
                        false),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        OpNo,
                        new MultiLangEnumBridge
                                ("企业经办人",
                                        "SxnxsDcMetaDataImpl_4","ebg-aqap-banks-sxnxs-dc"),
                        new MultiLangEnumBridge
                                ("山西农信社企业经办人信息",
                                        "SxnxsDcMetaDataImpl_5","ebg-aqap-banks-sxnxs-dc"),
                        "",
                        false,
                        false)
        );

        return bankLoginConfigs;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, PaymentImpl.class, QryPaymentImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // Five fields, all typed as strings, together tell one detail record from another, and
        // LinkedHashMap keeps them in insertion order. Apart from accNo, the names match the
        // record element names that DetailImpl reads, such as TransDate and BankSeqNO.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("BankSeqNO", DetailUniqueTypeEnum.STRING.getType());
        result.put("DrAmount", DetailUniqueTypeEnum.STRING.getType());
        result.put("CrAmount", DetailUniqueTypeEnum.STRING.getType());

        return result;
    }
}
