/*
 * Describes the NJB_DC bank version to the framework. It sets transport defaults and display
 * names, and declares the login and front-proxy fields a user must fill in. It registers the seven
 * service classes that do balance, detail and payment work, and returns a new BankBusinessConfig
 * for per-bank properties. It also gives the field rules used to spot duplicate transaction
 * details and to map detail fields, and declares that details may carry more than one currency.
 */
package kd.ebg.aqap.banks.njb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.njb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.njb.dc.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.CompanyPayImpl;
import kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.CompanyPayQueryImpl;
import kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch.CompanyBatchPayImpl;
import kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch.CompanyBatchPayQueryImpl;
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

public class NjbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Public key-name constants exposed for other classes; none of them is read inside this class.
     */
    public static final String dataDir = "dataDir";
    public static final String CifNo = "CifNo";
    public static final String UserId = "UserId";
    public static final String Locale = "Locale";
    public static final String amountline = "amountline";
    public static final String isSingle = "isSingle";

    @Override
    public void baseConfigInit() {

        // Exchange protocol, timeout and charset are set here as base defaults; the timeout unit
        // is whatever the template's setter uses, and the front proxy below separately declares
        // HTTP as its own protocol.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {

        setBankName(ResManager.loadKDString("南京银行", "NjbMetaDataImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]));
        setBankVersionID("NJB_DC");
        setBankShortName("NJB");
        setBankVersionName(ResManager.loadKDString("南京银行直联版", "NjbMetaDataImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("南京银行", "NjbMetaDataImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]));

        // An empty key-name list is set, so this version declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Five extra login fields. cms_corp_no has an empty default plus two flags passed straight
        // to the util; user_no, org_code and channel may be left empty; file_timeout defaults to
        // the text 500.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("cms_corp_no",
                        new MultiLangEnumBridge("现金管理客户号", "NjbMetaDataImpl_2", "ebg-aqap-banks-njb-dc"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("user_no",
                        new MultiLangEnumBridge("用户号", "NjbMetaDataImpl_3", "ebg-aqap-banks-njb-dc")).set2Nullable(),
                BankLoginConfigUtil.getMlBankLoginConfig("org_code",
                        new MultiLangEnumBridge("机构号", "NjbMetaDataImpl_4", "ebg-aqap-banks-njb-dc")).set2Nullable(),
                BankLoginConfigUtil.getMlBankLoginConfig("channel",
                        new MultiLangEnumBridge("渠道标识", "NjbMetaDataImpl_5", "ebg-aqap-banks-njb-dc")).set2Nullable(),
                BankLoginConfigUtil.getMlBankLoginConfig("file_timeout",
                        new MultiLangEnumBridge("读取文件等待时间间隔", "NjbMetaDataImpl_6", "ebg-aqap-banks-njb-dc"), "500"));
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The proxy port defaults to 2306, is typed as an integer and capped at 65535, the largest
        // TCP port; the protocol defaults to HTTP and is read-only so users cannot change it.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                        new MultiLangEnumBridge("金蝶代理服务器端口号", "NjbMetaDataImpl_7", "ebg-aqap-banks-njb-dc"),
                        new MultiLangEnumBridge("南京银行代理程序服务中的端口", "NjbMetaDataImpl_8", "ebg-aqap-banks-njb-dc"),
                        "2306", false, true).set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                        new MultiLangEnumBridge("金蝶代理服务器通讯协议", "NjbMetaDataImpl_9", "ebg-aqap-banks-njb-dc"),
                        "HTTP").set2ReadOnly());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Only these seven classes are offered as services for this version: today and historical
        // balance, today's details, and batch and single company payment with their matching
        // status queries.
        return Lists.newArrayList(TodayBalanceImpl.class,
                HisBalanceImpl.class,
                TodayDetailImpl.class,
                CompanyBatchPayImpl.class,
                CompanyBatchPayQueryImpl.class,
                CompanyPayImpl.class,
                CompanyPayQueryImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence-ID creator is registered; an empty list is returned rather than null.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Likewise, no detail sequence-ID creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps the insertion order, so the five fields come out as account,
        // tr_acdt, host serial number, credit/debit flag and amount, each with the STRING type.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());
        result.put("crdr_flag", DetailUniqueTypeEnum.STRING.getType());
        result.put("amt", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Only one rule set is given, under the key default; each generic field name is paired
        // with a field name from the bank's detail data.
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>(16);
        Map<String, String> ruleMap = new HashMap<String, String>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "amt");
        ruleMap.put("cdFlag", "crdr_flag2");
        ruleMap.put("serialNo", "host_serial_no2");

        result.put("default", ruleMap);
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        return true;
    }
}
