/*
 * Describes one bank connector to the metadata framework: its identity and default channel
 * settings, the login and local proxy parameters an administrator fills in, the service classes it
 * offers, and the rules for recognising statement details. baseConfigInit and metaDataInit set
 * values through setters inherited from the template, while the other overridden methods build and
 * return a new list, map or config object on each call. The login keys CUST_ID, USER_ID and
 * PASSWORD are the same strings that CCB_DC_Packer reads from the request context to fill every
 * request header, so both sides must change together.
 */
package kd.ebg.aqap.banks.ccb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.balance.FixedBalanceImpl;
import kd.ebg.aqap.banks.ccb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.ccb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.ccb.dc.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.ccb.dc.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.ccb.dc.services.payment.CCB_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.ccb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.PaymentImpl;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.QueryPaymentImpl;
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
 * 中国建设银行外联版 元数据
 *
 */
public class CcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * The literal values must stay equal to the keys CCB_DC_Packer.createTransactionHeader passes
     * to RequestContextUtils.getBankParameterValue, or the header is filled from the wrong
     * parameters.
     */
    public final static String CUST_ID = "CUST_ID";    //客户号
    public final static String USER_ID = "USER_ID";    //操作员号
    public final static String CIPH = "PASSWORD";    //密码

    /**
     * Keys naming the local proxy settings declared in getFrontProxyConfig.
     */
    public final static String frontProxy_protocol = "frontProxyProtocol";
    public final static String frontProxy_ip = "frontProxy_ip";
    public final static String frontProxy_port = "frontProxy_port";
    public final static String frontProxy_timeOut = "frontProxy_timeOut";

    /**
     * Default channel for this bank: TCP transport, a timeout value of 3 and GB18030 text
     * encoding.
     */
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GB18030");
    }

    /**
     * Bank name, version name and description are resolved through ResManager by resource key
     * under the ebg-aqap-banks-ccb-dc project.
     */
    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中国建设银行", "CcbDcMetaDataImpl_0",
                "ebg-aqap-banks-ccb-dc", new Object[0]));
        setBankVersionID("CCB_DC");
        setBankShortName("CCB");
        setBankVersionName(ResManager.loadKDString("中国建设银行外联版", "CcbDcMetaDataImpl_1",
                "ebg-aqap-banks-ccb-dc", new Object[0]));
        // Reuses resource key CcbDcMetaDataImpl_1, so the description always shows the same text
        // as the version name.
        setDescription(ResManager.loadKDString("中国建设银行外联版", "CcbDcMetaDataImpl_1",
                "ebg-aqap-banks-ccb-dc", new Object[0]));

        setKeyNames(Lists.newArrayList());
    }

    /**
     * Local proxy settings in the order port, protocol, timeout. The port defaults to "2302" and
     * is marked as an integer port, the protocol defaults to "HTTP", and the timeout defaults to
     * "5" and is marked as an integer. Per its description text, batch payroll interfaces 6w2102
     * and 6w0111 need the proxy on the same server as the bank front-end machine.
     */
    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_port, new MultiLangEnumBridge("金蝶代理服务器端口号", "CcbDcMetaDataImpl_2",
                                "ebg-aqap-banks-ccb-dc"),
                        new MultiLangEnumBridge("代理程序的服务端口号，批量代发6w2102,6w0111接口需要与银行前置机部署在同一台服务器", "CcbDcMetaDataImpl_3",
                                "ebg-aqap-banks-ccb-dc"),
                        "2302", false, false).set2IntegerPort(),
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_protocol, new MultiLangEnumBridge("金蝶代理服务器通讯协议", "CcbDcMetaDataImpl_4",
                                "ebg-aqap-banks-ccb-dc"),
                        "HTTP", true, true),
                BankLoginConfigUtil.getMlBankLoginConfig(frontProxy_timeOut, new MultiLangEnumBridge("金蝶代理服务器超时设置", "CcbDcMetaDataImpl_5",
                                "ebg-aqap-banks-ccb-dc"),
                        "5", false, true).set2Integer()
        );
    }

    /**
     * Per-login parameters: customer number, operator number and operator password, each with an
     * empty default. The password entry passes one more boolean argument than the other two.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CUST_ID, new MultiLangEnumBridge("网银客户号", "CcbDcMetaDataImpl_6",
                                "ebg-aqap-banks-ccb-dc"),
                        new MultiLangEnumBridge("标识企业身份，与网银的客户号一致", "CcbDcMetaDataImpl_7",
                                "ebg-aqap-banks-ccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_ID, new MultiLangEnumBridge("操作员号", "CcbDcMetaDataImpl_8",
                                "ebg-aqap-banks-ccb-dc"),
                        new MultiLangEnumBridge("用户号/操作员号/提交人号/审核IC卡的卡号", "CcbDcMetaDataImpl_9",
                                "ebg-aqap-banks-ccb-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(CIPH, new MultiLangEnumBridge("操作员密码", "CcbDcMetaDataImpl_10",
                                "ebg-aqap-banks-ccb-dc"),
                        new MultiLangEnumBridge("密码", "CcbDcMetaDataImpl_11",
                                "ebg-aqap-banks-ccb-dc"), "", false, false, true)
        );
    }

    @Override
    public boolean isSupportExclusiveBankLogin() {
        return true;
    }

    /**
     * Three balance queries, two detail queries, a payment pre-processing step and four
     * payment/query pairs. Only the batchindividualpay pair is imported, so the company, income
     * and individual pairs, which share the simple names PaymentImpl and QueryPaymentImpl, have to
     * be written with full package names.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                HisBalanceImpl.class,
                TodayBalanceImpl.class,
                FixedBalanceImpl.class,
                HisDetailImpl.class,
                TodayDetailImpl.class,
                PaymentImpl.class,
                QueryPaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.company.PaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.company.QueryPaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.income.PaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.income.QueryPaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.individual.PaymentImpl.class,
                kd.ebg.aqap.banks.ccb.dc.services.payment.individual.QueryPaymentImpl.class,
                PretreatmentImpl.class
        );
    }

    /**
     * Batch sequence IDs come from CCB_DC_BankBatchSeqIdCreator; getDetailSeqIDClasses registers
     * no creator and returns an empty list.
     */
    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(CCB_DC_BankBatchSeqIdCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * Returns a new instance on each call; the same class also supplies the static
     * isAddKDFlagToPay switch read by CCB_DC_Packer.getExplain.
     */
    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    /**
     * A single rule set under the key "default" that maps six detail field names, from accNo to
     * serialNo, each to itself.
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }

    /**
     * Four fields, all typed as STRING. A LinkedHashMap keeps insertion order, so anything
     * iterating the result sees accNo, TRANDATE, DET_NO, TRAN_FLOW in that order; a plain HashMap
     * would not.
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRANDATE", DetailUniqueTypeEnum.STRING.getType());
        result.put("DET_NO", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRAN_FLOW", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
