/*
 * Describes this bank connector to the framework: connection settings, bank naming, the single
 * login field, the service classes it offers, the sequence-ID creator, business properties, and
 * the rules for building detail numbers and detail uniqueness keys. The template and collector
 * interfaces call these overrides. Each method only builds and returns or sets values, so they
 * share no state beyond what the setters store in FBEMetaDataTemplate. The USERNAME key registered
 * as the login field is the same "username" bank parameter that QueryPayPackerProxy reads when it
 * fills the userName element.
 */
package kd.ebg.aqap.banks.citic.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.CiticCheck;
import kd.ebg.aqap.banks.citic.dc.services.balance.CashPoolBalanceImpl;
import kd.ebg.aqap.banks.citic.dc.services.balance.FixedBalanceImpl;
import kd.ebg.aqap.banks.citic.dc.services.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.citic.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.citic.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.company.CompanyImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.individual.SinglePaymentImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.innerpay.InnerPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.innerpay.InnerQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.intelligentpay.IntelligentPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.intelligentpay.IntelligentQueryPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.salary.SalaryImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.salary.SalaryQueryImpl;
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

public class CiticMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the login field; QueryPayPackerProxy looks up the user name with this same literal,
     * so both must change together.
     */
    public static final String USERNAME = "username";

    @Override
    public void baseConfigInit() {
        // Connection settings are HTTP exchange, a timeout value of 3, GBK charset, and a
        // concurrency count that is not read-only.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
        setConcurrentCountReadonly(false);
        // Localized labels for the front-end server IP and HTTP port fields, keyed in this
        // module's resource bundle.
        builder().ipDesc(new MultiLangEnumBridge("安装中信银行前置机软件的服务器IP", "CiticMetaDataImpl_0", "ebg-aqap-banks-citic-dc"))
                .portName(new MultiLangEnumBridge("HTTP端口号", "CiticMetaDataImpl_1", "ebg-aqap-banks-citic-dc"))
                .portDesc(new MultiLangEnumBridge("中信银行前置机设置的HTTP端口号", "CiticMetaDataImpl_2", "ebg-aqap-banks-citic-dc")).build();
    }

    @Override
    public void metaDataInit() {
        // Bank name and description reuse the same resource key, so they always show the same
        // localized text; the version ID and short name are fixed strings and are not localized.
        setBankName(ResManager.loadKDString("中信银行", "CiticMetaDataImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]));
        setBankVersionID("CITIC_DC");
        setBankShortName("CITIC");
        setBankVersionName(ResManager.loadKDString("中信银行直联版", "CiticMetaDataImpl_4", "ebg-aqap-banks-citic-dc", new Object[0]));
        setDescription(ResManager.loadKDString("中信银行", "CiticMetaDataImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]));
        // No key names are declared, so the list is empty rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Declares one login field keyed USERNAME with a localized label and hint; the remaining
        // arguments, an empty string and two false flags, are passed as they stand.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(USERNAME,
                new MultiLangEnumBridge("用户号", "CiticMetaDataImpl_5", "ebg-aqap-banks-citic-dc"),
                new MultiLangEnumBridge("用户代码/用户号", "CiticMetaDataImpl_6", "ebg-aqap-banks-citic-dc"),
                "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists every bank service this connector exposes: balances (cash pool, today, history,
        // fixed), details, each payment type paired with its query class, the explanation check
        // and pretreatment. The last two entries use fully qualified names because their simple
        // names clash with the imported salary classes.
        return Lists.newArrayList(CashPoolBalanceImpl.class, TodayBalanceImpl.class,
                HistoryBalanceImpl.class, DetailImpl.class,
                AllocationPayImpl.class, AllocationQueryPayImpl.class,
                CompanyImpl.class, CompanyQueryPayImpl.class,
                IncomePayImpl.class, IncomeQueryPayImpl.class,
                IndividualPaymentImpl.class, IndividualQueryPayImpl.class,
                SinglePaymentImpl.class,
                InnerPayImpl.class, InnerQueryPayImpl.class,
                IntelligentPayImpl.class, IntelligentQueryPayImpl.class,
                SalaryImpl.class, SalaryQueryImpl.class,
                FixedBalanceImpl.class,
                CiticCheck.class,
                PretreatmentImpl.class,
                kd.ebg.aqap.banks.citic.dc.services.payment.salary.newimpl.SalaryImpl.class,
                kd.ebg.aqap.banks.citic.dc.services.payment.salary.newimpl.SalaryQueryImpl.class

        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // The same class serves both batch and detail sequence IDs, since it implements both
        // creator interfaces.
        return Lists.newArrayList(CITIC_DC_BankSeqIDCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(CITIC_DC_BankSeqIDCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on each call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Holds one rule set under the key "default". Each entry pairs a detail-number part with
        // the field it reads; for example, cdFlag comes from creditDebitFlag and serialNo from
        // tranNo. HashMap keeps no order, so the entries are returned in no set order.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "creditDebitFlag");
        ruleMap.put("serialNo", "tranNo");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the fields come back as accNo, tranDate, tranNo,
        // then sumTranNo, each typed as a string.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tranDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("tranNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("sumTranNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
