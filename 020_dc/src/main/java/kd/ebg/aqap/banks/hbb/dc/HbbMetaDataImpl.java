/*
 * Registers the HBB_DC bank version with the framework. It supplies connection defaults, display
 * names, a single login field, the service classes for balance, detail, salary and single
 * payments, and the property config. It also sets the rules for building and de-duplicating
 * transaction detail records. Every method is an override the template or collector interface
 * declares, and the version ID matches the one BankBusinessConfig returns.
 */
package kd.ebg.aqap.banks.hbb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.hbb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.hbb.dc.service.payment.PaymentPretment;
import kd.ebg.aqap.banks.hbb.dc.service.payment.salary.PaymentImpl;
import kd.ebg.aqap.banks.hbb.dc.service.payment.salary.QueryPayImpl;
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

public class HbbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    public static final String BANK_VERSION_ID = "HBB_DC";

    /**
     * Sets the connection defaults: HTTP exchange, a timeout value of 3, and UTF-8 as the
     * character set.
     */
    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);
        this.setCharSet("UTF-8");
    }

    /**
     * Key names are set to an empty list, so this version declares no extra key fields.
     */
    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("河北银行", "HbbMetaDataImpl_0", "ebg-aqap-banks-hbb-dc"));
        this.setBankVersionID(BANK_VERSION_ID);
        this.setBankShortName("HBB");
        this.setBankVersionName(ResManager.loadKDString("河北银行直联版", "HbbMetaDataImpl_1", "ebg-aqap-banks-hbb-dc"));
        this.setDescription(ResManager.loadKDString("河北银行", "HbbMetaDataImpl_0", "ebg-aqap-banks-hbb-dc"));
        this.setKeyNames(Lists.newArrayList());
    }

    /**
     * Declares exactly one login field, keyed "userPassword". The same multilingual text serves as
     * both its name and its description.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("userPassword", new MultiLangEnumBridge("用户密码", "HbbMetaDataImpl_2", "ebg-aqap-banks-hbb-dc"), new MultiLangEnumBridge("用户密码", "HbbMetaDataImpl_2", "ebg-aqap-banks-hbb-dc"), "", false, false, true));
    }

    /**
     * The salary PaymentImpl and QueryPayImpl are imported. The single-payment classes share those
     * simple names, so they are written with full package names, letting both pairs sit in one
     * list of seven classes alongside balance, detail and PaymentPretment.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(BalanceImpl.class, DetailImpl.class, PaymentImpl.class, QueryPayImpl.class,
                kd.ebg.aqap.banks.hbb.dc.service.payment.single.PaymentImpl.class,
                kd.ebg.aqap.banks.hbb.dc.service.payment.single.QueryPayImpl.class, PaymentPretment.class);
    }

    /**
     * No custom batch sequence ID creators are registered, and the detail sequence method below
     * likewise returns an empty list.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * Holds one rule set under the key "default" that maps rule field names to detail field names.
     * Most entries map a name to itself, but "Amount" maps to "amount" and "serialNo" maps to
     * "jnlNo".
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo","accNo");
        ruleMap.put("oppAccNo","oppAccNo");
        ruleMap.put("transDate","transDate");
        ruleMap.put("Amount","amount");
        ruleMap.put("cdFlag","cdFlag");
        ruleMap.put("serialNo","jnlNo");
        result.put("default",ruleMap);
        return result;
    }
    /**
     * The LinkedHashMap keeps the insertion order accNo, transDate, jnlNo, amount, summary, so the
     * framework receives the fields in that order. Every field is typed as
     * DetailUniqueTypeEnum.STRING.
     */
    @Override
    public Map<String,String> getDetailUniqueRule() {
        Map<String,String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("jnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("amount", DetailUniqueTypeEnum.STRING.getType());
        result.put("summary", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
