/*
 * Registers this bank channel with the framework: transport defaults, display names, the login
 * parameters a user configures, and the service classes that handle balance, detail and payment
 * requests. The framework calls the overridden hooks. baseConfigInit sets the connection defaults
 * and the labels for the front-end address fields. metaDataInit sets the names, using the
 * constants class for the version ID and short name. The corp_no and user_no keys declared here
 * are the same keys the request packer passes to RequestContextUtils when it fills each message
 * head, so both sides must use the same key text. Detail uniqueness is defined by an ordered set
 * of four string fields.
 */
package kd.ebg.aqap.banks.bocom.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.balance.BatchBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bocom.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.bocom.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.AuthorizedPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.AuthorizedQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayInTimeImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayInTimeImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.FastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchQueryPayImpl;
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

public class BocomDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Bank parameter key for the enterprise customer number. The packer reads the configured value
     * under this key into the corp_no element of every request head.
     */
    public static final String corp_no = "corp_no";
    /**
     * Bank parameter key for the user number. The packer reads it into the user_no head element,
     * so its text must match the login config entry built below.
     */
    public static final String user_no = "user_no";

    //test
    public static final String signDate4Test = "signDate4Test";

    /**
     * Sets HTTP as the exchange protocol, a timeout value of 3 and GBK as the character set for
     * this channel.
     */
    @Override public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
        // Attaches localized labels and descriptions to the IP and HTTP port inputs, which point
        // at the server running the bank's enterprise communication client; build() applies them.
        builder()
                .ipDesc(ResManager.loadKDString("安装交通银行网银企业端通讯机的服务器IP",
                        "BocomDcMetaDataImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]))
                .portName(ResManager.loadKDString("HTTP端口号", "BocomDcMetaDataImpl_1",
                        "ebg-aqap-banks-bocom-dc", new Object[0]))
                .portDesc(ResManager.loadKDString("通讯机的本机HTTP端口号", "BocomDcMetaDataImpl_2", "ebg-aqap-banks-bocom-dc",
                        new Object[0])).build();
    }

    /**
     * Names are loaded as localized resources. The version ID and short name come from the
     * constants class, so other code using those constants matches what is registered here. The
     * description reuses the bank-name resource key.
     */
    @Override public void metaDataInit() {
        setBankName(ResManager.loadKDString("交通银行", "BocomDcMetaDataImpl_3", "ebg-aqap-banks-bocom-dc",
                new Object[0]));
        setBankVersionID(BOCOM_DC_Constants.BANK_VERSION_ID);
        setBankShortName(BOCOM_DC_Constants.BANK_ID);
        setBankVersionName(ResManager.loadKDString("中国交通银行直联版", "BocomDcMetaDataImpl_4", "ebg-aqap-banks-bocom-dc",
                new Object[0]));
        setDescription(ResManager.loadKDString("交通银行", "BocomDcMetaDataImpl_3", "ebg-aqap-banks-bocom-dc",
                new Object[0]));
        // No key names are declared for this bank; an empty list is set.
        setKeyNames(Lists.newArrayList());
    }

    /**
     * Declares four login parameters in this order: customer number, user number, test-system date
     * and organization code. The first two are built with two false flags. The last two are built
     * with the shorter overload and marked nullable, so they may be left blank.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The user number's help text gives a worked example: for certificate number
        // 12012111-302102110-01111 the user number is the last dash-separated part, 01111. The
        // test date's help text asks for yyyyMMdd and says to leave it empty in production.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(corp_no,
                        new MultiLangEnumBridge("网银客户号", "BocomDcMetaDataImpl_5", "ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge("标识企业身份，与网银的客户号一致",
                                "BocomDcMetaDataImpl_6", "ebg-aqap-banks-bocom-dc"),
                        "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(user_no,
                        new MultiLangEnumBridge("用户号", "BocomDcMetaDataImpl_7", "ebg-aqap-banks-bocom-dc"),
                        new MultiLangEnumBridge(
                                "一般取银行提供的证书编号或证书文件名的最后一段内容，如12012111-302102110-01111，则用户号为01111",
                                "BocomDcMetaDataImpl_8", "ebg-aqap-banks-bocom-dc"),
                        "", false, false),
                BankLoginConfigUtil
                        .getMlBankLoginConfig(signDate4Test,
                                new MultiLangEnumBridge("银行测试系统日期", "BocomDcMetaDataImpl_9",
                                        "ebg-aqap-banks-bocom-dc"),
                                new MultiLangEnumBridge(
                                        "银行测试服务器日期非当前系统日期，格式为yyyyMMdd，正式环境留空",
                                        "BocomDcMetaDataImpl_10", "ebg-aqap-banks-bocom-dc"), "")
                        .set2Nullable(),
                BankLoginConfigUtil
                        .getMlBankLoginConfig("zzjgdm",
                                new MultiLangEnumBridge("组织机构代码", "BocomDcMetaDataImpl_11",
                                        "ebg-aqap-banks-bocom-dc"),
                                new MultiLangEnumBridge("电票业务需要", "BocomDcMetaDataImpl_12",
                                        "ebg-aqap-banks-bocom-dc"),
                                "")
                        .set2Nullable());
    }

    /**
     * Returns the service classes registered for this bank. These are single-account and batch
     * balance queries, today's and historical detail queries, each payment type listed as a submit
     * class followed by its matching status-query class, and the payment pretreatment class.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(

                TodayBalanceImpl.class, //实时余额查询

                HisBalanceImpl.class, //历史余额查询

                TodayDetailImpl.class, //实时明细查询

                BatchBalanceImpl.class, //批量余额查询

                HisDetailImpl.class, //历史明细查询

                AllocationPayImpl.class, AllocationQueryPayImpl.class, //调拨

                CompanyPayImpl.class, CompanyQueryPayImpl.class, //公司转账

                AuthorizedPayImpl.class, AuthorizedQueryPayImpl.class, //公司授权付款

                IncomePayImpl.class, IncomeQueryPayImpl.class, //收益付款

                IndividualPayImpl.class, IndividualQueryPayImpl.class, //个人银行账户付款

                IndividualPayInTimeImpl.class, IndividualQueryPayInTimeImpl.class, //实时个人银行账户付款

                FastPayImpl.class, SlowPayImpl.class, //快捷支付/慢速支付

                BatchPayImpl.class, BatchQueryPayImpl.class, //他行批量代付

                PretreatmentImpl.class //付款预处理
        );
    }

    /**
     * Returns an empty list, so no bank-specific batch sequence ID creator is registered.
     */
    @Override public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * Returns an empty list, so no bank-specific detail sequence ID creator is registered.
     */
    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * A new BankBusinessConfig instance is created on every call.
     */
    @Override public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * detail seq = accNo + oppAccNo + transDate + Amount + cdFlag + serialNo
     */
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Builds one rule map stored under the key "default". Four of its six keys (accNo,
        // transDate, Amount, serialNo) map to their own names, while oppAccNo and cdFlag both map
        // to the literal "e". HashMap keeps no insertion order, so the sequence in the Javadoc is
        // not carried by the map itself.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }

    @Override public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the unique rule lists accNo, transDate,
        // detailSequence and logNo in that sequence, each typed as STRING through
        // DetailUniqueTypeEnum.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("detailSequence", DetailUniqueTypeEnum.STRING.getType());
        result.put("logNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
