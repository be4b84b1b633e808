/*
 * Describes this bank's direct-connect channel to the framework through the template's hooks.
 * baseConfigInit sets the transport: HTTP, a timeout value of 3 and UTF-8. metaDataInit sets the
 * bank's name, version and keywords. The remaining methods supply the login fields a user fills
 * in, the service classes for balance, detail, payment, salary and pretreatment, the property
 * configuration, and the detail fields used as the uniqueness rule. The public key constants name
 * the login fields, so other code can use the same keys to look up the values entered for them.
 */
package kd.ebg.aqap.banks.nhb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.nhb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.CompanyQueryImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.inner.InnerBankPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.outer.OuterBankPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.salary.SalaryPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.salary.SalaryQueryImpl;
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

public class NhbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * The key of the customer-number login field.
     */
    public static final String CifNo = "CifNo";
    /**
     * The key "userPassword" of the communication-password field. This field is marked as a
     * password in getBankLoginBanksConfig.
     */
    public static final String Cifpd = "userPassword";
    /**
     * The keys of the two optional salary login fields: the business-type registration number and
     * the project name.
     */
    public static final String salaryBusiNo = "salaryBusiNo";
    public static final String salaryProjectName = "salaryProjectName";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The value is passed as 3. Its unit is set by the template's setter.
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    /**
     * Loads the localized bank name, falling back to the given Chinese text. It is used for both
     * the bank name and the key names, so the two always match.
     */
    private static String getBank_Name() {
        return ResManager.loadKDString("南海农商银行", "NhbMetaDataImpl_0", "ebg-aqap-banks-nhb-dc");
    }

    @Override
    public void metaDataInit() {
        setBankName(getBank_Name());
        // "NHB_DC" is the version ID that identifies this implementation; the short name "NHB" is
        // set separately.
        setBankVersionID("NHB_DC");
        setBankShortName("NHB");
        setBankVersionName(ResManager.loadKDString("南海农商银行直联版", "NhbMetaDataImpl_1", "ebg-aqap-banks-nhb-dc"));
        setDescription(getBankName());
        // The key names hold a single entry, the localized bank name.
        setKeyNames(Lists.newArrayList(getBank_Name()));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Returns four login fields in display order. The customer number and password use the
        // six-argument overload with an empty default and two false flags. set2password marks the
        // password for masked entry, and set2Nullable makes the two salary fields optional.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CifNo, new MultiLangEnumBridge("客户号", "NhbMetaDataImpl_2", "ebg-aqap-banks-nhb-dc"),
                        new MultiLangEnumBridge("银行提供", "NhbMetaDataImpl_3", "ebg-aqap-banks-nhb-dc"), "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig(Cifpd, new MultiLangEnumBridge("通讯密码", "NhbMetaDataImpl_4", "ebg-aqap-banks-nhb-dc"),
                        new MultiLangEnumBridge("银行提供", "NhbMetaDataImpl_3", "ebg-aqap-banks-nhb-dc"), "", false, false)
                        .set2password()
                , BankLoginConfigUtil.getMlBankLoginConfig(salaryBusiNo
                        , new MultiLangEnumBridge("代发工资的'业务种类登记编号'", "NhbMetaDataImpl_5", "ebg-aqap-banks-nhb-dc")
                        , new MultiLangEnumBridge("银行提供", "NhbMetaDataImpl_3", "ebg-aqap-banks-nhb-dc")
                        , "")
                .set2Nullable()
                , BankLoginConfigUtil.getMlBankLoginConfig(salaryProjectName
                        , new MultiLangEnumBridge("代发工资的'项目名称'", "NhbMetaDataImpl_6", "ebg-aqap-banks-nhb-dc")
                        , new MultiLangEnumBridge("银行提供", "NhbMetaDataImpl_3", "ebg-aqap-banks-nhb-dc")
                        , "")
                .set2Nullable()
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Eight service implementations. The balance, detail, inner and outer payment, company
        // query, salary query, salary payment and pretreatment classes are all registered here.
        return Lists.newArrayList(TodayBalanceImpl.class
                , DetailImpl.class
                , InnerBankPaymentImpl.class
                , OuterBankPaymentImpl.class
                , CompanyQueryImpl.class
                , SalaryQueryImpl.class
                , SalaryPaymentImpl.class
                , PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Declares no batch sequence-ID creator classes.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Declares no detail sequence-ID creator classes.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Builds a new BankBusinessConfig on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the rule's fields come out as accNo,
        // TransactionDate, SerialNo, then Amount.
        Map<String, String> result = new LinkedHashMap<>(16);
        // Each of the four fields is typed STRING, including the date and the amount.
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransactionDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("SerialNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
