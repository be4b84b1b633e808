/*
 * Registers the CMBC_DC bank version with the framework. It supplies the base connection settings,
 * the display metadata and the login and front-end configuration fields. It also lists the service
 * classes for balance, detail and payment operations, the sequence ID creators, and the field sets
 * used to number and deduplicate transaction details. The framework calls these overrides, and
 * nothing here keeps state between calls. The four static keys name the login fields built in
 * getBankLoginBanksConfig.
 */
package kd.ebg.aqap.banks.cmbc.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.CMBC_DC_BankSeqIdCreator;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.cmbc.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup.PaymentImpl;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup.QueryPayImpl;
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

public class CmbcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys of the login fields built in getBankLoginBanksConfig. The first three hold the same
     * strings as Constants.clientId, userId and userPd, and userPd's value is userPswd, not
     * userPd.
     */
    public final static String clientId = "clientId";
    public final static String userId = "userId";
    public final static String userPd = "userPswd";
    public final static String url = "URL";

    @Override
    public void baseConfigInit() {
        // Requests go over HTTP. The timeout value 3 is handed to the template as is, in whatever
        // unit the template uses.
        this.setExchangeProtocol("HTTP");
        this.setTimeOut(3);

        // 服务器IP
        builder().ipDesc(new MultiLangEnumBridge("安装民生银行银企直联软件的服务器的IP", "CmbcMetaDataImpl_0","ebg-aqap-banks-cmbc-dc")).build();
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("民生银行", "CmbcMetaDataImpl_1", "ebg-aqap-banks-cmbc-dc"));
        // CMBC_DC is also the bank version string that ExplanationUtil passes to the keyword
        // lookup, so the two must change together.
        this.setBankVersionID("CMBC_DC");
        this.setBankShortName("CMBC");
        this.setBankVersionName(ResManager.loadKDString("民生银行直联版", "CmbcMetaDataImpl_2", "ebg-aqap-banks-cmbc-dc"));
        this.setDescription(ResManager.loadKDString("民生银行", "CmbcMetaDataImpl_1", "ebg-aqap-banks-cmbc-dc"));
        // No key names are declared; the list is empty.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        // Starts from the template's front-end fields and edits that returned list in place before
        // handing it back.
        List<BankLoginConfig> bankLoginConfigs = super.getBankFrontConfig();
        List<BankLoginConfig> configs;
        // Builds a charset field offering GBK or UTF-8, defaulting to GBK. Display labels and
        // stored values are listed in the same order, so the first option is GBK in both lists.
        configs = Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("charset",
                new MultiLangEnumBridge("字符集","CmbcMetaDataImpl_8", "ebg-aqap-banks-cmbc-dc"),
                Lists.newArrayList(new MultiLangEnumBridge("字符集选择，根据实际银行提供的证书模式进行选择:", "CmbcMetaDataImpl_9","ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("1）GBK，默认选项；", "CmbcMetaDataImpl_10","ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("2）UTF-8，证书模式为云证书时可以选择；","CmbcMetaDataImpl_11","ebg-aqap-banks-cmbc-dc"))
                , Lists.newArrayList(new MultiLangEnumBridge("GBK","",""), new MultiLangEnumBridge("UTF-8","",""))
                , Lists.newArrayList("GBK", "UTF-8")
                , "GBK", false, false));

        // Removes the inherited charset field, matched on its bank config id ignoring case.
        // Removal goes through the iterator so the list is not changed under a for-each loop. The
        // break stops after the first match, so only one charset entry is removed.
        Iterator<BankLoginConfig> iterator = bankLoginConfigs.iterator();

        while(iterator.hasNext()) {
            if ("charset".equalsIgnoreCase(iterator.next().getKey().getBankConfigId())) {
                iterator.remove();
                break;
            }
        }

        // The replacement is appended, so the charset field ends up last rather than in its
        // inherited position.
        bankLoginConfigs.addAll(configs);
        return bankLoginConfigs;
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Four fields in display order: client number, operator, password and URI. Only the
        // password entry passes a seventh argument, true. The URI defaults to
        // /eweb/b2e/connect.do, while the other three default to empty strings.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(clientId,
                        new MultiLangEnumBridge("网银客户号", "CmbcMetaDataImpl_3","ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("标识企业身份，与网银的客户号一致","CmbcMetaDataImpl_4","ebg-aqap-banks-cmbc-dc"),
                        "",
                        false,
                        false),

                BankLoginConfigUtil.getMlBankLoginConfig(userId,
                        new MultiLangEnumBridge("操作员", "CmbcMetaDataImpl_5","ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("操作员", "CmbcMetaDataImpl_5","ebg-aqap-banks-cmbc-dc"),
                        "",
                        false,
                        false),

                BankLoginConfigUtil.getMlBankLoginConfig(userPd,
                        new MultiLangEnumBridge("登录密码", "CmbcMetaDataImpl_6","ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("登录密码", "CmbcMetaDataImpl_6","ebg-aqap-banks-cmbc-dc"),
                        "",
                        false,
                        false,
                        true),
                BankLoginConfigUtil.getMlBankLoginConfig(url,
                        new MultiLangEnumBridge("URI","",""),
                        new MultiLangEnumBridge("银行前置机URI地址，默认/eweb/b2e/connect.do", "CmbcMetaDataImpl_7","ebg-aqap-banks-cmbc-dc"),
                        "/eweb/b2e/connect.do",
                        false,
                        false)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Many service classes share the simple names PaymentImpl and QueryPayImpl. Only the
        // transup pair is imported, and the rest are written with full package names. Payment and
        // query classes are listed alongside balance, history balance, detail and pretreatment
        // services.
        return Lists.newArrayList(
                BalanceImpl.class,
                HisBalanceImpl.class,
                DetailImpl.class,
                PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.company.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.online.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch.PaymentImpl.class,
                QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.company.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.online.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch.QueryPayImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew.PaymentImpl.class,
                kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew.QueryPayImpl.class,
                PretreatmentImpl.class
                ,kd.ebg.aqap.banks.cmbc.dc.services.payment.link.PaymentImpl.class
                ,kd.ebg.aqap.banks.cmbc.dc.services.payment.link.QueryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // The same creator class serves both batch and detail IDs; each kind of ID comes from its
        // own generator in that class.
        return Lists.newArrayList(
                CMBC_DC_BankSeqIdCreator.class
        );
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(
                CMBC_DC_BankSeqIdCreator.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig(){
        // A new BankBusinessConfig is created on every call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String,Map<String,String>> getDetailNoRule(){
        // Only one rule set exists, under the key default, and each of its six field names maps to
        // itself. Because these are HashMaps, their iteration order is not fixed.
        Map<String,Map<String,String>> result = new HashMap<>(16);
        Map<String,String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo","accNo");
        ruleMap.put("oppAccNo","oppAccNo");
        ruleMap.put("transDate","transDate");
        ruleMap.put("Amount","Amount");
        ruleMap.put("cdFlag","cdFlag");
        ruleMap.put("serialNo","serialNo");
        result.put("default",ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the five fields in insertion order, from accNo first to creditAmount
        // last, and every field is declared with the STRING type. This set uses bankDetailNo and
        // separate debit and credit amounts, unlike the six-field numbering rule above.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("bankDetailNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("debitAmount", DetailUniqueTypeEnum.STRING.getType());
        result.put("creditAmount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
