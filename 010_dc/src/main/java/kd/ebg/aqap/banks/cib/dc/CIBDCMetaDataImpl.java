/*
 * Registers the CIB_DC bank version with the aqap bank framework by overriding template and
 * collector hooks that the framework invokes. baseConfigInit sets the connection defaults and the
 * IP and port descriptions, and metaDataInit sets the bank identity. Two methods return the login
 * fields the user must fill in, split into a base list and an extra list. The remaining hooks
 * return the service classes the framework loads, the detail sequence id creator, the property
 * config, and the field maps used to build and deduplicate transaction details.
 */
package kd.ebg.aqap.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_BankDetailSeqIdCreator;
import kd.ebg.aqap.banks.cib.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cib.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.cib.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.QueryPay_Public_Impl;
import kd.ebg.aqap.banks.cib.dc.services.payment.agency.AgentPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.agency.AgentQueryPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.allocation.AllocationPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.income.IncomePaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.linkpay.LinkPayQueryPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.linkpay.LinkPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryQueryPayOffImpl;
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

/**
 * The public String constants are the keys under which each login field is registered in
 * getBankLoginBanksConfig and getBankLoginExtraConfig.
 */
public class CIBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Passed to setBankVersionID in metaDataInit and used as the version code for this bank
     * integration.
     */
    public static final String BANK_VERSION_ID = "CIB_DC";
    /**
     * CID, OPNO and CIPH are the three base login entries, and FILEPORT is the first extra entry.
     */
    public static final String CID = "CID";
    public static final String OPNO = "OpNo";
    public static final String CIPH = "pwd";
    public static final String FILEPORT = "fileport";

    /**
     * These five keys back the open platform entries in the extra login list: API address, APPID,
     * system password, data center ID and login user name.
     */
    public static final String appId = "appId";
    public static final String url = "url";
    public static final String appSecuret = "appSecuret";
    public static final String accountId = "accountId";
    public static final String user = "user";

    /**
     * Key for the front-end upload path entry, which is the only extra entry made nullable via
     * set2Nullable.
     */
    public static final String CONTRACTPAYH = "contractPath";

    @Override
    public void baseConfigInit() {
        // Exchange goes over HTTP with a timeout value of 3 and GBK as the character set, and the
        // concurrent count is left editable rather than read-only.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
        setConcurrentCountReadonly(false);
        // Each MultiLangEnumBridge carries default Chinese text, a resource key and the
        // ebg-aqap-banks-cib-dc resource group, so the IP and port hints can be translated.
        builder()
                .ipDesc(new MultiLangEnumBridge("安装兴业银行前置机软件的服务器IP", "CIBDCMetaDataImpl_0", "ebg-aqap-banks-cib-dc"))
                .portDesc(new MultiLangEnumBridge("兴业银行前置机设置的监听端口号", "CIBDCMetaDataImpl_1", "ebg-aqap-banks-cib-dc"))
                .build();
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description load the same resource key, CIBDCMetaDataImpl_2, so
        // they always show the same translated text.
        setBankName(ResManager.loadKDString("兴业银行", "CIBDCMetaDataImpl_2", "ebg-aqap-banks-cib-dc"));
        setBankVersionID(BANK_VERSION_ID);
        setBankShortName("CIB");
        setBankVersionName(ResManager.loadKDString("兴业银行直联版", "CIBDCMetaDataImpl_3", "ebg-aqap-banks-cib-dc"));
        setDescription(ResManager.loadKDString("兴业银行", "CIBDCMetaDataImpl_2", "ebg-aqap-banks-cib-dc"));
        // No key names are declared, so an empty list is set rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The CID and operator entries pass a label plus a hint text. The password entry uses the
        // overload with no hint, and its final flag is true. That final flag is true only here and
        // for appSecuret in the extra list.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CID, new MultiLangEnumBridge("网银客户号", "CIBDCMetaDataImpl_4", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("企业代码/企业网银客户号", "CIBDCMetaDataImpl_5", "ebg-aqap-banks-cib-dc"), "", false, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        OPNO, new MultiLangEnumBridge("操作员", "CIBDCMetaDataImpl_6", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("操作员/经办人", "CIBDCMetaDataImpl_7", "ebg-aqap-banks-cib-dc"), "", false, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CIPH, new MultiLangEnumBridge("操作员密码", "CIBDCMetaDataImpl_8", "ebg-aqap-banks-cib-dc"), "", false, true, true
                )
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Seven entries are returned. Six of them (file port, API address, APPID, system password,
        // data center ID and user name) share the hint resource CIBDCMetaDataImpl_10 and the same
        // flag pattern. The contract path entry uses the shorter overload and is then made
        // nullable.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        FILEPORT, new MultiLangEnumBridge("文件传输端口号", "CIBDCMetaDataImpl_9", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, false
                ),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        CONTRACTPAYH, new MultiLangEnumBridge("前置机文件上传路径", "CIBDCMetaDataImpl_11", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票电子合同、异步代发工资文件等保存路径", "CIBDCMetaDataImpl_12", "ebg-aqap-banks-cib-dc"), ""

                )
                        .set2Nullable(),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        url, new MultiLangEnumBridge("苍穹开放平台API地址", "CIBDCMetaDataImpl_13", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        appId, new MultiLangEnumBridge("苍穹开放平台APPID", "CIBDCMetaDataImpl_14", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        appSecuret, new MultiLangEnumBridge("苍穹开放平台系统密码", "CIBDCMetaDataImpl_15", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, true
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        accountId, new MultiLangEnumBridge("数据中心ID", "CIBDCMetaDataImpl_16", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        user, new MultiLangEnumBridge("苍穹开放平台登陆用户名", "CIBDCMetaDataImpl_17", "ebg-aqap-banks-cib-dc"),
                        new MultiLangEnumBridge("在线融资出票必输", "CIBDCMetaDataImpl_10", "ebg-aqap-banks-cib-dc"), "", false, true, false
                )
        );
    }


    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The first twelve classes are payment and payment-query services; balance, detail and
        // historical balance follow. The two salarynew classes are written with full package names
        // because the simple names SalaryPaymentImpl and SalaryQueryPayImpl already refer to the
        // imported salary package classes.
        return Lists.newArrayList(
                AgentPaymentImpl.class,
                AgentQueryPayImpl.class,
                AllocationPaymentImpl.class,
                CompanyPaymentImpl.class,
                IncomePaymentImpl.class,
                IncomeQueryPayImpl.class,
                IndividualPaymentImpl.class,
                LinkPaymentImpl.class,
                LinkPayQueryPayImpl.class,
                SalaryPaymentImpl.class,
                SalaryQueryPayImpl.class,
                QueryPay_Public_Impl.class,

                BalanceImpl.class,
                DetailImpl.class,
                HisBalanceImpl.class,
                kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryPaymentImpl.class,
                kd.ebg.aqap.banks.cib.dc.services.payment.salarynew.SalaryQueryPayImpl.class,
                SalaryQueryPayOffImpl.class

        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence id creator is registered, so an empty list is returned.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // A single detail sequence id creator is registered for this bank version.
        return Lists.newArrayList(CIB_DC_BankDetailSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is resolved from this class's own package, and a new instance is
        // built on every call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String/*version*/, Map<String/*kd_field*/, String/*bank_field*/>> getDetailNoRule() {
        // The outer map is keyed by version, and only "default" is filled. Each inner entry maps a
        // framework field to a bank field. All entries map to the same name except serialNo, which
        // is read from ATTACHINFO, so for example a detail's serial number comes from its
        // ATTACHINFO value.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "ATTACHINFO");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // 明细唯一性判断规则
        Map<String, String> result = new LinkedHashMap<>(16);
        // LinkedHashMap keeps the keys in insertion order: accNo, then TRANSDATE, then ATTACHINFO.
        // Every key is compared as the STRING type.
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRANSDATE", DetailUniqueTypeEnum.STRING.getType());
        result.put("ATTACHINFO", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
