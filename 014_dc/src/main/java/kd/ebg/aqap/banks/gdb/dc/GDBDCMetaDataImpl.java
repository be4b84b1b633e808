/*
 * Describes the direct-connect bank interface to the inherited metadata template and collector
 * contract, with each override supplying one piece. Transport defaults are TCP with GBK encoding,
 * and the display names and version identifiers come from localized resources. Login settings use
 * the four field keys declared below, plus one extra URI field for HTTP setups. The remaining
 * overrides register the eleven service classes, return no sequence-ID creators, supply the
 * property config, and give the fields that make a transaction detail unique.
 */
package kd.ebg.aqap.banks.gdb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.gdb.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.gdb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.gdb.dc.service.detail.DetailPageImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.authorized.AuthorizedPayImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.authorized.AuthorizedQueryPayImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.company.CompanyPaymentImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.gdb.dc.service.payment.salary.SalaryQueryPayImpl;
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
 * GDB meta data.
 */
public class GDBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Also the source of the short bank name, so changing it changes that name too.
     */
    public static final String BANK_VERSION_ID = "GDB_DC";

    /**
     * Keys of the login configuration entries built in getBankLoginBanksConfig; the password entry
     * is stored under the key "PASSWORD".
     */
    public static final String CUST_NO = "CUST_NO";
    public static final String OPERATOR = "OPERATOR";
    public static final String CIPH = "PASSWORD";
    public static final String TEST_DATE = "TEST_DATE";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        // The timeout value is handed to the template as is; its unit is decided there.
        setTimeOut(3);
        setCharSet("GBK");
        builder().ipDesc(new MultiLangEnumBridge("安装广发银行前置机软件的服务器IP", "GDBDCMetaDataImpl_0", "ebg-aqap-banks-gdb-dc"))
                .portDesc(new MultiLangEnumBridge("广发银行前置机设置的通讯端口号", "GDBDCMetaDataImpl_1", "ebg-aqap-banks-gdb-dc"))
                .build();
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("广发银行", "GDBDCMetaDataImpl_2", "ebg-aqap-banks-gdb-dc", new Object[0]));
        setBankVersionID(BANK_VERSION_ID);
        // Takes the first three characters of the version ID, so "GDB_DC" yields the short name
        // "GDB".
        setBankShortName(BANK_VERSION_ID.substring(0, 3));
        setBankVersionName(ResManager.loadKDString("广发银行直联版", "GDBDCMetaDataImpl_3", "ebg-aqap-banks-gdb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("广发银行", "GDBDCMetaDataImpl_2", "ebg-aqap-banks-gdb-dc", new Object[0]));
        // No key names are declared for this bank.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Four entries in this order: customer number, operator, operator password and test system
        // date. The password entry uses the overload with one extra trailing flag, and the
        // test-date entry differs from the first two in its last flag. The test date is given as
        // yyyyMMdd only when the bank's test server date differs from today, and is left empty in
        // production.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(CUST_NO,
                new MultiLangEnumBridge("网银客户号", "GDBDCMetaDataImpl_4", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("标识企业身份，与网银的客户号一致", "GDBDCMetaDataImpl_5", "ebg-aqap-banks-gdb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(OPERATOR,
                        new MultiLangEnumBridge("操作员", "GDBDCMetaDataImpl_6", "ebg-aqap-banks-gdb-dc"),
                        new MultiLangEnumBridge("在网上银行的各种级别操作员的登录名，转账交易限定为\'操作复核员\'"
                                , "GDBDCMetaDataImpl_7", "ebg-aqap-banks-gdb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(CIPH,
                        new MultiLangEnumBridge("操作员密码", "GDBDCMetaDataImpl_8", "ebg-aqap-banks-gdb-dc"), "", false, false,
                        true),
                BankLoginConfigUtil.getMlBankLoginConfig(TEST_DATE,
                        new MultiLangEnumBridge("银行测试系统日期", "GDBDCMetaDataImpl_9", "ebg-aqap-banks-gdb-dc"),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，格式为yyyyMMdd，正式环境留空",
                                "GDBDCMetaDataImpl_10", "ebg-aqap-banks-gdb-dc"),
                        "", false, true));
    }

    // 在这边补充基本配置信息
    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        /** 此处定义扩展的基础属性 */
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("exchangeUri",
                new MultiLangEnumBridge("服务URI地址", "GDBDCMetaDataImpl_11", "ebg-aqap-banks-gdb-dc"),
                new MultiLangEnumBridge("通讯协议*选择http时填写/CGBClient/BankAction，否则留空"
                        , "GDBDCMetaDataImpl_12", "ebg-aqap-banks-gdb-dc"),
                "", false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each business service this bank supports must be listed here, including the payment
        // pretreatment step. A service class left out of this list is not offered for this bank.
        return Lists.newArrayList(BalanceImpl.class, HisBalanceImpl.class, DetailImpl.class, AuthorizedPayImpl.class,
                AuthorizedQueryPayImpl.class, SalaryPayImpl.class, SalaryQueryPayImpl.class, CompanyPaymentImpl.class,
                CompanyQueryPayImpl.class, DetailPageImpl.class, PretreatmentImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses( ) {
        // Empty, so no bank-specific batch sequence ID creator is registered.
        return Lists.newArrayList();
    }


    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Empty, so no bank-specific detail sequence ID creator is registered.
        return Lists.newArrayList();
    }

    /**
     * 获取银行属性配置
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new config object is returned on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps the key order accNo, dealDate, reserve2. Every key is compared as
        // a string type.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("dealDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("reserve2", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
