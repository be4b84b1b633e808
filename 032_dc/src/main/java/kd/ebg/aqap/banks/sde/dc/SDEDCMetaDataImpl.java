/*
 * Registers this bank version with the framework. It supplies transport settings, identity and
 * display names, the login fields a user must fill in, the service classes that handle balance,
 * detail, payment and payment-query requests, and the property configuration. It also defines
 * which fields make a transaction detail unique. The framework reads these through the overridden
 * template and collector methods.
 */
package kd.ebg.aqap.banks.sde.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.sde.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.inner.InnerPayImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.inner.InnerQueryPayImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.outter.OutterPayImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.outter.OutterQueryPayImpl;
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

public class SDEDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the login field that holds the front-end communication password; it is declared as a
     * password field and cannot be left empty.
     */
    public static final String userCipher = "userPassword";
    public static final String LOGIN_SEPARATOR = "loginSeparator";
    public static final String OTHER_SEPARATOR = "otherSeparator";
    /**
     * Key of the optional login field for the bank test server's date in yyyyMMdd format, to be
     * left blank in production.
     */
    public static final String signDate4Test = "signDate4Test";

    /**
     * Requests go over HTTP and are encoded in GBK, with a timeout value of 3.
     */
    @Override
    public void baseConfigInit() {

        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("顺德农商银行", "SDEDCMetaDataImpl_0", "ebg-aqap-banks-sde-dc"));
        // Must equal BankBusinessConfig.getBankVersionID so that the property configuration and
        // the metadata refer to the same version.
        setBankVersionID("SDE_DC");
        setBankShortName("SDE");
        setBankVersionName(ResManager.loadKDString("顺德农商银行直联版", "SDEDCMetaDataImpl_1", "ebg-aqap-banks-sde-dc"));
        setDescription(ResManager.loadKDString("顺德农商银行", "SDEDCMetaDataImpl_0", "ebg-aqap-banks-sde-dc"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Exposes two login fields: the required password and the optional test date, which
        // defaults to an empty string.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(userCipher, new MultiLangEnumBridge("前置机的通讯密码", "SDEDCMetaDataImpl_2", "ebg-aqap-banks-sde-dc")).set2password().set2Nullable(false),
                BankLoginConfigUtil.getMlBankLoginConfig(signDate4Test, new MultiLangEnumBridge("银行测试系统日期", "BochkDcMetaDataImpl_14", "ebg-aqap-banks-bochk-dc"), new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，格式为yyyyMMdd，正式环境留空", "BochkDcMetaDataImpl_15", "ebg-aqap-banks-bochk-dc"), "", false, true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists the service implementations for this version: today's balance, details, inner and
        // outer payment with their status queries, and payment pretreatment.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                InnerPayImpl.class,
                InnerQueryPayImpl.class,
                OutterPayImpl.class,
                OutterQueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creator is supplied for this version.
        return Lists.newArrayList(
        );
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence ID creator is supplied either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Creates a new configuration object on each call, but all of them share the static items
        // of BankBusinessConfig.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A detail is identified by account number, journal date and journal number, each compared
        // as a string. The LinkedHashMap keeps the keys in this order.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransJnlDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransJnlNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Detail queries for this version may return entries in more than one currency.
        return true;
    }
}
