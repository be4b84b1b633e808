/*
 * Supplies this bank channel's metadata to the framework. It sets the connection defaults (TCP, a
 * timeout of 3, GBK text), the bank name and version identity, and the extra fields shown on the
 * basic, login and proxy setup screens. It also lists the service classes and the business
 * property config, and defines how transaction details are numbered and matched as duplicates. The
 * framework calls each override. The class keeps no fields of its own beyond what the inherited
 * setters store.
 */
package kd.ebg.aqap.banks.dlb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.dlb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.individual.IndividualQueryPayImpl;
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

public class DlbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys under which the login and basic-config fields are registered below; reads of those
     * values must use the same strings.
     */
    public static final String FRONT_USERNAME = "userName";
    public static final String FRONT_CIPHER = "cipher";
    public static final String CORP_NO = "corpNo";
    public static final String CMS_CORP_NO = "cmsCorpNo";
    public static final String FILE_PORT = "filePort";
    /**
     * Key of the stream-read wait interval in milliseconds, which defaults to "500" and is capped
     * at 65535 in getBasicConfigSupplement.
     */
    public static final String WAITING_FOR_DATA = "waiting";

    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        // Exchanged messages are encoded as GBK, so any text sent or parsed must be representable
        // in that charset.
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("大连银行", "DlbDcMetaDataImpl_0", "ebg-aqap-banks-dlb-dc"));
        this.setBankVersionID("DLB_DC");
        this.setBankShortName("DLB");
        this.setBankVersionName(ResManager.loadKDString("大连银行直联版", "DlbDcMetaDataImpl_1", "ebg-aqap-banks-dlb-dc"));
        this.setDescription(ResManager.loadKDString("大连银行", "DlbDcMetaDataImpl_0", "ebg-aqap-banks-dlb-dc"));
        // No key names are registered for this version; the list is empty.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // Adds two integer fields: the front-end file port, which defaults to "20010", and the
        // wait interval. The second field uses the overload without a description text.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(FILE_PORT,
                        new MultiLangEnumBridge("文件端口号", "DlbDcMetaDataImpl_2", "ebg-aqap-banks-dlb-dc"),
                        new MultiLangEnumBridge("前置机服务器文件端口号", "DlbDcMetaDataImpl_3", "ebg-aqap-banks-dlb-dc"),
                        "20010", false, false).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig(WAITING_FOR_DATA,
                        new MultiLangEnumBridge("获取流读取过程中等待间隔(单位：毫秒)", "DlbDcMetaDataImpl_4", "ebg-aqap-banks-dlb-dc"),
                        "500", false, false).set2Integer().set2MaxValueNum(65535));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Four enterprise login fields, all defaulting to empty: the front-end user name, its
        // password (masked by set2password), the core customer number and the cash-management
        // platform customer number.
        return Lists.newArrayList(
                //企业用户参数
                BankLoginConfigUtil.getMlBankLoginConfig(FRONT_USERNAME,
                        new MultiLangEnumBridge("登录用户名","DlbDcMetaDataImpl_5","ebg-aqap-banks-dlb-dc"),
                        new MultiLangEnumBridge("前置机登录用户名", "DlbDcMetaDataImpl_6", "ebg-aqap-banks-dlb-dc"),
                        "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig(FRONT_CIPHER,
                        new MultiLangEnumBridge("用户密码", "DlbDcMetaDataImpl_7", "ebg-aqap-banks-dlb-dc"),
                        new MultiLangEnumBridge("前置机用户密码", "DlbDcMetaDataImpl_8", "ebg-aqap-banks-dlb-dc"),
                        "", false, false).set2password()
                , BankLoginConfigUtil.getMlBankLoginConfig(CORP_NO,
                        new MultiLangEnumBridge("客户号", "DlbDcMetaDataImpl_9","ebg-aqap-banks-dlb-dc"),
                        new MultiLangEnumBridge("企业自身核心客户号（银行提供）", "DlbDcMetaDataImpl_10", "ebg-aqap-banks-dlb-dc"),
                        "", false, false)
                , BankLoginConfigUtil.getMlBankLoginConfig(CMS_CORP_NO,
                        new MultiLangEnumBridge("现金管理平台客户号", "DlbDcMetaDataImpl_11", "ebg-aqap-banks-dlb-dc"),
                        new MultiLangEnumBridge("现金管理平台客户号（银行提供）", "DlbDcMetaDataImpl_12", "ebg-aqap-banks-dlb-dc"),
                        "", false, false));
    }

    /**
     * @return: java.util.List<kd.ebg.egf.common.model.bank.login.BankLoginConfig>
     * @description: 获取金蝶代理服务器配置
     */
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Proxy port defaults to 2359 and is capped at 65535; per its description it is needed for
        // batch payment and transaction detail. The protocol (HTTP) and the timeout (5 minutes)
        // are read-only, so users cannot edit them.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port",
                        new MultiLangEnumBridge("金蝶代理服务器端口号",
                                "DlbDcMetaDataImpl_13",
                                "ebg-aqap-banks-dlb-dc"), new MultiLangEnumBridge("批量付款和交易明细业务所需",
                                "DlbDcMetaDataImpl_14",
                                "ebg-aqap-banks-dlb-dc"),
                        "2359", false, false)
                        .set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol",
                        new MultiLangEnumBridge("金蝶代理服务器通讯协议",
                                "DlbDcMetaDataImpl_15",
                                "ebg-aqap-banks-dlb-dc"), "HTTP")
                        .set2ReadOnly(),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_timeOut",
                        new MultiLangEnumBridge("金蝶代理服务器超时时间(单位：分钟)",
                                "DlbDcMetaDataImpl_16", "ebg-aqap-banks-dlb-dc"), "5")
                        .set2ReadOnly());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Seven services are registered: today's balance, transaction detail, company and
        // individual payment with their status queries, and payment pretreatment.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                IndividualPayImpl.class,
                IndividualQueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No custom batch sequence ID creator is registered for this bank.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No custom detail sequence ID creator is registered either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call returns a new config object. Its items are static fields, so all instances
        // share the same item state.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Returns one rule set under the key "default". It maps detail fields to the bank's source
        // names, for example "Amount" to "amt", "cdFlag" to "crdr_flag" and "serialNo" to
        // "host_serial_no".
        Map<String, Map<String, String>> result = new HashMap(16);
        Map<String, String> ruleMap = new HashMap(16);
        ruleMap.put("accNo", "accNo");//唯一值
        ruleMap.put("oppAccNo", "e");//对方账号
        ruleMap.put("transDate", "transDate");//过账日期
        ruleMap.put("Amount", "amt");//发生额
        ruleMap.put("cdFlag", "crdr_flag");//收付标志
        ruleMap.put("serialNo", "host_serial_no");//银行流水号

        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the insertion order: accNo, transDate, then host_serial_no. All
        // three are typed as strings, and together they make up the detail uniqueness rule.
        Map<String, String> result = new LinkedHashMap(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());//唯一值
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());//过账日期
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());//银行流水号
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Returning true declares that detail queries for this bank may carry more than one
        // currency.
        return true;
    }
}
