/*
 * Describes the GHB_DC direct-connect bank version to the framework: its identity, its HTTP and
 * UTF-8 transport defaults, the login and front-end settings users fill in, the service classes it
 * offers and how bank detail records are keyed. baseConfigInit and metaDataInit set values that
 * the inherited template then exposes, and getBankFrontConfig reads inherited fields such as host,
 * port, protocol, timeout and charset when it builds its entries. Property items come from
 * BankBusinessConfig, whose version ID matches the one set here. The default URI offered here is
 * the same path that TodayBalanceImpl sets on its connection.
 */
package kd.ebg.aqap.banks.ghb.dc.services;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ghb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.ghb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.ghb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ghb.dc.services.payment.company.PaymentImpl;
import kd.ebg.aqap.banks.ghb.dc.services.payment.company.QueryPayImpl;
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

import org.apache.curator.shaded.com.google.common.collect.Maps;

/**
 * 华兴银行直联版
 */
public class GhbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The timeout entry in getBankFrontConfig is labelled in minutes, so this value means
        // three minutes.
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        //银行名称。例如"农业银行"
        setBankName(ResManager.loadKDString("华兴银行", "GhbDcMetaDataImpl_0", "ebg-aqap-banks-ghb-dc"));
        //接入版本ID。例如"AG11_V5"
        setBankVersionID("GHB_DC");
        //银行代码，同金融机构代码。例如"ABC"
        setBankShortName("GHB");
        //银行接入版本名称，接入版本在同一个银行内必须唯一，命名有规范。例如"农业银行版本5.X"
        setBankVersionName(ResManager.loadKDString("华兴银行直联版", "GhbDcMetaDataImpl_1", "ebg-aqap-banks-ghb-dc"));
        //银行接入版本说明，主要写些备注信息，可不填
        setDescription(ResManager.loadKDString("华兴银行直联版", "GhbDcMetaDataImpl_1", "ebg-aqap-banks-ghb-dc"));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // No extra login fields are declared; the only bank-specific login value comes from
        // getBankLoginBanksConfig.
        return Lists.newArrayList();
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Users must supply one bank-specific login value, the customer number, which is stored
        // under the key CUSTNO.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("CUSTNO", new MultiLangEnumBridge("客户号",
              "GhbDcMetaDataImpl_2","ebg-aqap-banks-ghb-dc")));
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        return Lists.newArrayList(//银行接入通用配置信息，一般只用修改下面两个参数即可
                //ip地址,请根据实际修改
                BankLoginConfigUtil.getMlBankLoginConfig("ip", getMlIpName(), getMlIpDesc(), host, false, false),
                //端口号 请根据实际修改
                BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", getMlPortName(), getMlPortDesc(), port, false, false).set2Integer().set2MaxValueNum(65535),
                //银行接收地址,不用修改
                BankLoginConfigUtil.getMlBankLoginConfig("url", new MultiLangEnumBridge("URI地址",
                      "GhbDcMetaDataImpl_3","ebg-aqap-banks-ghb-dc")
                      ,"/ghbankgayway4ent/rest/gayway").set2Nullable(),
                //通信协议，不用修改
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", getMlExProtocolName(), protocol, isProtocolReadonly, false),
                //通信超时设置，默认3分钟，不用修改
                BankLoginConfigUtil.getMlBankLoginConfig("timeout", new MultiLangEnumBridge("超时设置(单位：分钟)",
                      "GhbDcMetaDataImpl_4","ebg-aqap-banks-ghb-dc"), String.valueOf(timeout), false, false).set2Integer(),
                //字符集编码，默认UTF-8,不用修改
                BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集",
                      "GhbDcMetaDataImpl_5","ebg-aqap-banks-ghb-dc"), charset, true, false),
                //并发锁数量,前置并发数配置，设置之前必须向银行确认当前前置机版本支持的并发访问线程最大数，设置不能超出最大数，重启服务生效。
                BankLoginConfigUtil.getMlBankLoginConfig("leaseNum"
                      , new MultiLangEnumBridge("并发锁数量", "GhbDcMetaDataImpl_6","ebg-aqap-banks-ghb-dc")
                      , new MultiLangEnumBridge("默认1，前置机连接并发数设置，设置之前必须向银行确认当前前置机版本支持的并发访问线程最大数，设置不能超出最大数，重启服务生效。",
                            "GhbDcMetaDataImpl_7",
                            "ebg-aqap-banks-ghb-dc")
                      , "1", isConcurrentCountReadonly, false).set2Integer()
        );
    }


    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Five service implementations are registered: detail query, today's balance, payment,
        // payment pretreatment and payment query.
        return Lists.newArrayList(DetailImpl.class, TodayBalanceImpl.class, PaymentImpl.class
              , PretreatmentImpl.class, QueryPayImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No custom batch or detail sequence ID creators are registered, so both of these lists
        // are empty.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    /**
     * Returns a new BankBusinessConfig on each call; its version ID GHB_DC matches the one set in
     * metaDataInit.
     */
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }


    /**
     * A single rule named default maps the standard detail fields to response field names, for
     * example Amount to TRNAMT and serialNo to HOSTSEQNO; oppAccNo and cdFlag both map to the
     * literal e.
     */
    public Map<String, Map<String, String>> getDetailNoRule() {
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> map = Maps.newHashMapWithExpectedSize(16);
        map.put("accNo", "accNo");
        map.put("oppAccNo", "e");
        map.put("transDate", "transDate");
        map.put("Amount", "TRNAMT");
        map.put("cdFlag", "e");
        map.put("serialNo", "HOSTSEQNO");
        result.put("default", map);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps the five unique-key fields in insertion order (accNo, TRNDT,
        // HOSTSEQNO, DRCRFLAG, TRNAMT), and each one is compared as a string.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRNDT", DetailUniqueTypeEnum.STRING.getType());
        result.put("HOSTSEQNO", DetailUniqueTypeEnum.STRING.getType());
        result.put("DRCRFLAG", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRNAMT", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
