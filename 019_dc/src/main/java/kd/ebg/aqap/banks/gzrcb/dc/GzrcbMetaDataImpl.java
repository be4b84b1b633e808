/*
 * Describes the Guangzhou rural commercial bank direct-connect channel to the framework: its
 * identity and front-end port, the extra login parameters an operator fills in, the service
 * classes that carry out balance, detail and payment requests, the transport settings, and the
 * fields that make a transaction detail unique. The framework reads all of this through the
 * template and collector overrides. The parameter keys declared here are the same constants that
 * services pass to RequestContextUtils.getBankParameterValue, as the balance service does for the
 * customer and user numbers.
 */
package kd.ebg.aqap.banks.gzrcb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.balance.BalanceImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner.CompanyPayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner.CompanyPayQueryImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary.SalaryQueryPayImpl;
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
 * 核心客户号: customNo
 * 用户号: userNo
 */
public class GzrcbMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Each constant is both the key registered in getBankLoginExtraConfig and the key that
     * services use to read the value back, so the two uses must stay identical.
     */
    public static final String CUSTOMNO = "customNo";// 核心客户号
    public static final String USERNO = "userNo";// 用户号
    public static final String frontProxy_Port = "frontProxy_Port";//金蝶文件代理端口号
    public static final String TEST_TRANSDATE = "test_transDate";//银行测试日期

    @Override
    public void metaDataInit() {
        // Bank name and description share the resource key GzrcbMetaDataImpl_0, so both always
        // show the same localized text.
        setBankName(ResManager.loadKDString("广州农商银行", "GzrcbMetaDataImpl_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
        setBankVersionID("GZRCB_DC") ;
        setBankShortName("GZRCB") ;
        setBankVersionName(ResManager.loadKDString("广州农商银行直联版", "GzrcbMetaDataImpl_1", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("广州农商银行", "GzrcbMetaDataImpl_0", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
        // 8089 is the default front-end port that the port description tells the user to expect.
        setPort(8089);
        setPortDesc(ResManager.loadKDString("前置机端口号,通常是8089", "GzrcbMetaDataImpl_2", "ebg-aqap-banks-gzrcb-dc", new Object[0]));
        // An empty list: this channel declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Four extra parameters, each with a key, a localized label, a localized hint and a
        // default value; only the file proxy port has a non-empty default, 2302. The final flag is
        // true for exactly the two entries whose hints say they may be left blank: the core
        // customer number and the bank test date.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_Port, new MultiLangEnumBridge("金蝶文件代理服务端口", "GzrcbMetaDataImpl_3", "ebg-aqap-banks-gzrcb-dc"), new MultiLangEnumBridge("金蝶文件代理服务端口,通常是2302", "GzrcbMetaDataImpl_4", "ebg-aqap-banks-gzrcb-dc"), "2302", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(CUSTOMNO, new MultiLangEnumBridge("核心客户号", "GzrcbMetaDataImpl_5", "ebg-aqap-banks-gzrcb-dc"), new MultiLangEnumBridge("银行提供,可空", "GzrcbMetaDataImpl_6", "ebg-aqap-banks-gzrcb-dc"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(USERNO, new MultiLangEnumBridge("用户号", "GzrcbMetaDataImpl_7", "ebg-aqap-banks-gzrcb-dc"), new MultiLangEnumBridge("银行提供", "GzrcbMetaDataImpl_8", "ebg-aqap-banks-gzrcb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(TEST_TRANSDATE, new MultiLangEnumBridge("银行测试系统日期", "GzrcbMetaDataImpl_9", "ebg-aqap-banks-gzrcb-dc"), new MultiLangEnumBridge("银行测试系统日期，测试时填写正式环境留空格式：(yyyyMMdd)", "GzrcbMetaDataImpl_10", "ebg-aqap-banks-gzrcb-dc"), "", false, true)

        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each class handles one request type. CompanyPayImpl exists in both the inner and outer
        // payment packages, so the outer one is written fully qualified while the import covers
        // the inner one.
        return Lists.newArrayList(
                BalanceImpl.class,       // 查询账户今日余额
                HisDetailImpl.class,     // 查询账户历史明细
                TodayDetailImpl.class,// 查询账户当日明细
                IncomePayImpl.class,//收款请求
                IncomeQueryPayImpl.class,//收款结果查询
                CompanyPayImpl.class,//单笔现时请求
                kd.ebg.aqap.banks.gzrcb.dc.service.payment.outer.CompanyPayImpl.class,//跨行单笔请求
                CompanyPayQueryImpl.class,//单笔请求结果查询
                SalaryPayImpl.class,//批量现时请求
                SalaryQueryPayImpl.class,//批量结果查询
                PretreatmentImpl.class //前置预处理
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Empty: no bank-specific batch sequence ID creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Empty as well: no detail sequence ID creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GB18030");
    }

    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps the five keys in insertion order, and every key is typed as a
        // string: the account number followed by four bank field names, used as they stand.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("JIOYRQ", DetailUniqueTypeEnum.STRING.getType());
        result.put("GUIYLS", DetailUniqueTypeEnum.STRING.getType());
        result.put("SERNUM", DetailUniqueTypeEnum.STRING.getType());
        result.put("DAYIJE", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
    /**
     * Returns true unconditionally, so details for this channel are declared to support more than
     * one currency.
     */
    public boolean isDetailSupportMultiCurrency(){
        return true;
    }

}
