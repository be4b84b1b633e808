/*
 * Registers the direct-connect channel for this bank. It sets the HTTPS transport, a timeout of 3
 * and UTF-8 encoding, then the bank's names and version ID. It declares five login parameters:
 * three text codes and two uploaded key files. It lists the balance, detail, payment and
 * payment-query services, supplies BankBusinessConfig for extra settings, and names the fields
 * that identify a detail record. The public constants repeat the login keys so other code, such as
 * Packer, can read those parameters from the request context.
 */
package kd.ebg.aqap.banks.tfyh.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tfyh.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.tfyh.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.tfyh.dc.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.tfyh.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class TFYHDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * These literals must match the keys in getBankLoginBanksConfig; Packer looks up "corpCode"
     * with CORPCODE at request time.
     */
    public static final String CORPCODE = "corpCode";
    public static final String UNITCODE = "unitCode";
    public static final String USERCODE = "userCode";
    public static final String PRVNAME = "prv_name";
    public static final String PUBNAME = "pub_name";

    @Override
    public void baseConfigInit() {
        // Request bodies are built and parsed with RequestContextUtils.getCharset(), so that
        // charset is what turns the XML into bytes over this HTTPS exchange.
        setExchangeProtocol("HTTPS");
        //连接超时时间
        setTimeOut(3);
        //银企传输字符集
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // The display name and the description both use resource key TFYHDCMetaDataImpl_2, so they
        // always show the same text.
        setBankName(ResManager.loadKDString("四川天府银行","TFYHDCMetaDataImpl_2","ebg-aqap-banks-tfyh-dc"));
        setBankVersionID("TFYH_DC");
        setBankShortName("TFYH");
        setBankVersionName(ResManager.loadKDString("四川天府银行直联版","TFYHDCMetaDataImpl_3","ebg-aqap-banks-tfyh-dc"));
        setDescription(ResManager.loadKDString("四川天府银行","TFYHDCMetaDataImpl_2","ebg-aqap-banks-tfyh-dc"));
        // An empty key-name list is set here rather than left unset.
        setKeyNames(Lists.newArrayList());
    }


    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The first three entries are plain text codes. The last two are switched to file upload
        // with set2InputType and pass two extra false flags. Both key-file entries share
        // description key TFYHDCMetaDataImpl_11.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "corpCode",
                        new MultiLangEnumBridge("机构代码","TFYHDCMetaDataImpl_4","ebg-aqap-banks-tfyh-dc"),
                        new MultiLangEnumBridge("由银行提供，登录客户的机构代码","TFYHDCMetaDataImpl_5","ebg-aqap-banks-tfyh-dc"),""),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "unitCode",
                        new MultiLangEnumBridge("机构名称","TFYHDCMetaDataImpl_6","ebg-aqap-banks-tfyh-dc"),
                        new MultiLangEnumBridge("由银行提供，登录客户的机构名称","TFYHDCMetaDataImpl_7","ebg-aqap-banks-tfyh-dc"),""),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "userCode",
                        new MultiLangEnumBridge("登录账号","TFYHDCMetaDataImpl_8","ebg-aqap-banks-tfyh-dc"),
                        new MultiLangEnumBridge("由银行提供，登录账号","TFYHDCMetaDataImpl_9","ebg-aqap-banks-tfyh-dc"),""),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "prv_name",
                        new MultiLangEnumBridge("私钥文件名","TFYHDCMetaDataImpl_10","ebg-aqap-banks-tfyh-dc"),
                        new MultiLangEnumBridge("由银行提供，用于报文加密使用。","TFYHDCMetaDataImpl_11","ebg-aqap-banks-tfyh-dc"),"",false,false)
                        .set2InputType(ConfigInputType.UPLOAD.getInputType()),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "pub_name",
                        new MultiLangEnumBridge("公钥文件名","TFYHDCMetaDataImpl_12","ebg-aqap-banks-tfyh-dc"),
                        new MultiLangEnumBridge("由银行提供，用于报文加密使用。","TFYHDCMetaDataImpl_11","ebg-aqap-banks-tfyh-dc"),"",false,false)
                        .set2InputType(ConfigInputType.UPLOAD.getInputType())
        );
    }

    /**
     * Only these four service classes are returned for this bank version.
     */
    public List<Class<? extends IBankService>> getBizImplClasses() {
        List<Class<? extends IBankService>> services = Lists.newArrayList();
        services.add(BalanceImpl.class);
        services.add(DetailImpl.class);
        services.add(PaymentImpl.class);
        services.add(QryPaymentImpl.class);
        return services;
    }

    /**
     * 封装自定义配置的实现类
     */
    public BankPropertyConfig getPropertyConfig() {
        // Each call returns a new instance, but BankBusinessConfig keeps its items in static
        // fields, so every instance shares the same items.
        return new BankBusinessConfig();
    }


    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the identifying fields stay in the order accNo,
        // tradeTime, detailCode, tradeSign, tradeMoney.
        Map<String, String> map = new LinkedHashMap<>(16);
        // All five fields are compared as strings. Two detail records agreeing on all five values,
        // for example the same account, time, code, sign and amount text, are treated as one
        // record.
        map.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        map.put("tradeTime", DetailUniqueTypeEnum.STRING.getType());
        map.put("detailCode", DetailUniqueTypeEnum.STRING.getType());
        map.put("tradeSign", DetailUniqueTypeEnum.STRING.getType());
        map.put("tradeMoney", DetailUniqueTypeEnum.STRING.getType());
        return map;
    }
}
