/*
 * Describes this bank connector to the hosting framework. It sets the transport defaults and the
 * display metadata, and lists the login and front-proxy fields a user fills in. It also lists the
 * service classes that do the balance, detail, payment and pretreatment work, and the fields used
 * to tell transaction details apart. The framework calls these overrides. None of them calls
 * another method of this class, so the template decides their order.
 */
package kd.ebg.aqap.banks.jshb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.jshb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.PretreatmentImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.salary.PaymentImpl;
import kd.ebg.aqap.banks.jshb.dc.transfer.salary.QueryPayImpl;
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

public class JshbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * CORP_NO is the key of the only login field built in getBankLoginBanksConfig.
     */
    public static final String CORP_NO = "CORP_NO";
    public static final String UploadDir = "UploadDir";
    public static final String dataDir = "dataDir";
    public static final String frontProxy_port = "frontProxy_port";

    @Override
    public void baseConfigInit() {
        // The packers and parsers in this connector read their charset from
        // RequestContextUtils.getCharset rather than from this GB18030 value directly.
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        this.setCharSet("GB18030");
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("晋商银行", "JshbDcMetaDataImpl_0", "ebg-aqap-banks-jshb-dc", new Object[0]));
        this.setBankVersionID("JSHB_DC");
        this.setBankShortName("JSHB");
        this.setBankVersionName(ResManager.loadKDString("晋商银行直联版", "JshbDcMetaDataImpl_1", "ebg-aqap-banks-jshb-dc", new Object[0]));
        this.setDescription(ResManager.loadKDString("晋商银行", "JshbDcMetaDataImpl_0", "ebg-aqap-banks-jshb-dc", new Object[0]));
        // An empty list means no key names are declared for this bank.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Exactly one login field, keyed CORP_NO, with both trailing boolean flags false.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CORP_NO,
                        new MultiLangEnumBridge("客户号", "JshbDcMetaDataImpl_2", "ebg-aqap-banks-jshb-dc"),
                        new MultiLangEnumBridge("由银行提供", "JshbDcMetaDataImpl_3", "ebg-aqap-banks-jshb-dc"),
                        "",
                        false,
                        false)
        );
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The proxy port field defaults to the port value this class inherits, must be an integer
        // and is capped at 65535, the top of the TCP port range.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "exchangePort",
                        new MultiLangEnumBridge("云桥代理服务端口号", "JshbDcMetaDataImpl_4", "ebg-aqap-banks-jshb-dc"),
                        new MultiLangEnumBridge("代理程序的服务端口号", "JshbDcMetaDataImpl_5", "ebg-aqap-banks-jshb-dc"),
                        port,
                        false,
                        false
                ).set2Integer().set2MaxValueNum(65535)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The salary and other-bank services share the simple names PaymentImpl and QueryPayImpl.
        // The other-bank pair is therefore written with full package names so that both pairs can
        // be listed together.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                PaymentImpl.class,
                QueryPayImpl.class,
                kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.PaymentImpl.class,
                kd.ebg.aqap.banks.jshb.dc.transfer.otherbank.QueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list here and in getDetailSeqIDClasses means the connector supplies no custom
        // batch or detail sequence-ID creators.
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

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the five keys in insertion order, and every key is typed as a
        // string. Four of the keys match those HisDetailParser writes into each detail's JSON map.
        // accNo matches the account number set directly on the detail.
        Map<String, String> result = new LinkedHashMap<String, String>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tr_acdt", DetailUniqueTypeEnum.STRING.getType());
        result.put("host_serial_no", DetailUniqueTypeEnum.STRING.getType());
        result.put("crdr_flag", DetailUniqueTypeEnum.STRING.getType());
        result.put("amt", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
