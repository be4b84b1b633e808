/*
 * Registers this bank's metadata with the framework: transport defaults, names, version ID, extra
 * connection and login fields, service classes, sequence-ID creators, business parameters, and the
 * rules for numbering and deduplicating transaction details. PackerHelper.createRequestBody reads
 * back the login fields stored under CST_NO, USER_ID and USER_NO to fill every request body, so
 * those keys must stay in step with it. The version ID "SDCS_DC" matches
 * BankBusinessConfig.getBankVersionID.
 */
package kd.ebg.aqap.banks.sdcs.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.sdcs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.PaymentQuery;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.SDCS_SC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.interbank.InterBankPayImpl;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.samebank.SameBankPayImpl;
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

public class SdcsMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    // 客户号
    public static final String CST_NO = "cstNo";
    // 企业操作员号
    public static final String USER_NO = "userNo";
    // 客户ID标识
    public static final String USER_ID = "userId";

    @Override
    public void baseConfigInit() {
        // Sets the transport defaults for this bank: HTTP exchange, a timeout setting of 3 and the
        // GBK character set.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }


    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("山东城商行联盟", "SdcsMetaDataImpl_0", "ebg-aqap-banks-sdcs-dc"));
        setBankVersionID("SDCS_DC");
        setBankShortName("SDCS");
        setBankVersionName(ResManager.loadKDString("山东城商行联盟", "SdcsMetaDataImpl_0", "ebg-aqap-banks-sdcs-dc"));
        setDescription(ResManager.loadKDString("山东城商行联盟", "SdcsMetaDataImpl_0", "ebg-aqap-banks-sdcs-dc"));
        // An empty list, so this bank declares no key names.
        setKeyNames(Lists.newArrayList());
    }

    /**
     * Extra basic connection fields for the signing service. The port has no default, and the
     * protocol defaults to TCP.
     */
    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("前置机签名端口号", "SdcsMetaDataImpl_1", "ebg-aqap-banks-sdcs-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("signProtocol", new MultiLangEnumBridge("签名协议", "SdcsMetaDataImpl_2", "ebg-aqap-banks-sdcs-dc"), "TCP", true, false));
    }

    /**
     * The values entered for these three keys become cstNo, userId and userNo in each request body
     * that PackerHelper.createRequestBody builds. Renaming a key here without changing
     * PackerHelper leaves those request fields unfilled.
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CST_NO, new MultiLangEnumBridge("客户号", "SdcsMetaDataImpl_3", "ebg-aqap-banks-sdcs-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_ID, new MultiLangEnumBridge("客户ID标识", "SdcsMetaDataImpl_4", "ebg-aqap-banks-sdcs-dc"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(USER_NO, new MultiLangEnumBridge("企业操作员号", "SdcsMetaDataImpl_5", "ebg-aqap-banks-sdcs-dc"), "", false, false).setDesc(new MultiLangEnumBridge("网银中合法的企业操作员号", "SdcsMetaDataImpl_6", "ebg-aqap-banks-sdcs-dc"))
        );
    }

    /**
     * Lists the service classes this method registers for the bank: balance, detail, three payment
     * kinds and payment query. An operation whose class is missing from this list is not
     * registered here.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                AllocationPayImpl.class,
                InterBankPayImpl.class,
                SameBankPayImpl.class,
                PaymentQuery.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // The same creator class serves here and in getDetailSeqIDClasses, so batch and detail
        // sequence IDs come from one generator.
        return Lists.newArrayList(SDCS_SC_BankBatchSeqIdCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(SDCS_SC_BankBatchSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new object on each call, but the config items are static fields of
        // BankBusinessConfig, so every instance shares them.
        return new BankBusinessConfig();
    }


    /**
     * Returns a single rule named "default". Each entry maps a logical detail field to the key
     * used in the bank's returned detail data. For example, the bank serial number comes from
     * transferFlowNo and the account from accNo.
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        //key为分区规则名,value为规则参数
        Map<String, Map<String, String>> result = new HashMap<>(16);
        //默认分区规则
        Map<String, String> ruleMap = new HashMap<>(16);
        //设置接口返回值 对应的帐号的键值
        ruleMap.put("accNo", "accNo");
        //设置接口返回值 对应的对手方帐号的键值
        ruleMap.put("oppAccNo", "e");
        //设置接口返回值 对应的交易日期的键值
        ruleMap.put("transDate", "transDate");
        //设置接口返回值 对应的交易金额的键值
        ruleMap.put("Amount", "e");
        //设置接口返回值 对应借贷标志的键值
        ruleMap.put("cdFlag", "e");
        //设置接口返回值 对应銀行流水號的鍵值
        ruleMap.put("serialNo", "transferFlowNo");
        // Callers can find only the rule name "default".
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps insertion order, so iteration yields accNo, transferDate and
        // transferFlowNo in that order. All three fields are typed as strings.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("transferFlowNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
