/*
 * Describes this bank connector to the framework: the exchange protocol, timeout and charset, the
 * display names and version ID, the service classes it registers, the two login fields, the
 * business property config and the fields that make up a detail's unique key. Each method builds
 * and returns fresh values and shares no state with the others. The login field keys are public
 * constants, so the same keys can be read elsewhere by name.
 */
package kd.ebg.aqap.banks.jxnx.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnx.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.jxnx.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.jxnx.dc.services.payment.PaymentImpl;
import kd.ebg.aqap.banks.jxnx.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.jxnx.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 江苏农信 银行元数据类
 */
public class JsnxDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector
{
    /**
     * Key of the login field that holds the user name. It is used by the first login config entry.
     */
    public static final String userID = "userID";
    /**
     * Key of the login field for the password. Its value is the string userPassword, which differs
     * from the constant's own name.
     */
    public static final String userAccessNum = "userPassword";

    @Override
    public void baseConfigInit()
    {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit()
    {
        setBankName(ResManager.loadKDString("江苏农信社","JsnxDcMetaDataImpl_0","ebg-aqap-banks-jsnx-dc", new Object[0])); //银行名字
        setBankVersionID("JSNX_DC");//银行版本号，唯一
        setBankShortName("JSNX");//银行简称
        setBankVersionName(ResManager.loadKDString("江苏农信社直联版","JsnxDcMetaDataImpl_1","ebg-aqap-banks-jsnx-dc", new Object[0]));//版本名称
        setDescription(ResManager.loadKDString("江苏农信社)","JsnxDcMetaDataImpl_2","ebg-aqap-banks-jsnx-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses()
    {
        // Registers five service implementations: balance, detail, payment, payment query and
        // pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                PaymentImpl.class,
                QryPaymentImpl.class,
                PretreatmentImpl.class
        );
    }

    /**
     * 登录界面配置项
     *
     * @return 一个配置项集合
     */
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig()
    {
        // Builds two login fields in order, user name then password. Both share hint text key
        // JsnxDcMetaDataImpl_4 and an empty default. The second differs only in its last flag and
        // in being marked as a password by set2password.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        userID,
                        new MultiLangEnumBridge("用户名","JsnxDcMetaDataImpl_3","ebg-aqap-banks-jsnx-dc"),
                        new MultiLangEnumBridge("银行提供","JsnxDcMetaDataImpl_4","ebg-aqap-banks-jsnx-dc"),
                        "",
                        false,
                        false
                ),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        userAccessNum,
                        new MultiLangEnumBridge("用户密码","JsnxDcMetaDataImpl_5","ebg-aqap-banks-jsnx-dc"),
                        new MultiLangEnumBridge("银行提供","JsnxDcMetaDataImpl_4","ebg-aqap-banks-jsnx-dc"),
                        "",
                        false,
                        true
                ).set2password()
        );
    }

    /**
     * 银行业务配置项
     */
    @Override
    public BankPropertyConfig getPropertyConfig()
    {
        // Returns a new config object on every call.
        return new BankBusinessConfig();
    }

    /**
     * 详情唯一键配置
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps the keys in insertion order: accNo, TransDate, TransTime, DCFlag,
        // Amount.
        Map<String, String> result = new LinkedHashMap<>(16);

        // Every field is typed STRING, including Amount.
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransTime", DetailUniqueTypeEnum.STRING.getType());
        result.put("DCFlag", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
