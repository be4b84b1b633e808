/*
 * Describes the BJB_DC bank version to the framework through template overrides. It supplies
 * communication defaults, display names, extra basic and login fields, the service classes that
 * carry out balance, detail and payment operations, and the property configuration. The framework
 * calls these methods; the class keeps no state beyond two key constants. The version ID set here
 * matches the one BankBusinessConfig.getBankVersionID returns, which ties the two together.
 */
package kd.ebg.aqap.banks.bjb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.balance.CollectAccNoTodayBalanceImpl;
import kd.ebg.aqap.banks.bjb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.bjb.dc.service.detail.HisDetailImpl;
import kd.ebg.aqap.banks.bjb.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.appoint.AppointPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.appoint.AppointQueryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.company.CommPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.CommSalaryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.CommSalaryQueryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.bjb.dc.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BjbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys of the two login fields declared in getBankLoginBanksConfig. They are public so the
     * same keys can be used wherever login values are read.
     */
    public static final String USERID = "userID";
    public static final String USERPD = "userPWD";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");//交易通讯协议
        setTimeOut(3);
        // GB18030 is the Chinese national character set and covers all of Unicode, so the Chinese
        // text fields can be encoded.
        setCharSet("GB18030");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("北京银行", "BjbDcMetaDataImpl_0", "ebg-aqap-banks-bjb-dc"));
        // Must stay equal to BankBusinessConfig.getBankVersionID, which also returns "BJB_DC".
        setBankVersionID("BJB_DC");
        setBankShortName("BJB");
        setBankVersionName(ResManager.loadKDString("北京银行直联版", "BjbDcMetaDataImpl_1", "ebg-aqap-banks-bjb-dc"));
        setDescription(ResManager.loadKDString("北京银行", "BjbDcMetaDataImpl_0", "ebg-aqap-banks-bjb-dc"));
        // This version declares no key names, so an empty list is set rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // The sign port has no default and is left to the user. The sign protocol defaults to
        // "HTTP" and is made read-only, so it cannot be edited.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("signPort", new MultiLangEnumBridge("签名端口号", "BjbDcMetaDataImpl_2", "ebg-aqap-banks-bjb-dc"))
                , BankLoginConfigUtil.getMlBankLoginConfig("signProtocol", new MultiLangEnumBridge("签名协议", "BjbDcMetaDataImpl_3", "ebg-aqap-banks-bjb-dc"), "HTTP").set2ReadOnly()
        );
    }


    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Both login fields default to an empty string. The password field is marked with
        // set2password so it is handled as a password input.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(USERID, new MultiLangEnumBridge("用户登录ID", "BjbDcMetaDataImpl_4", "ebg-aqap-banks-bjb-dc")
                        , new MultiLangEnumBridge("小于24位的字符串(由网银开户后获得)", "BjbDcMetaDataImpl_5", "ebg-aqap-banks-bjb-dc"), "")
                , BankLoginConfigUtil.getMlBankLoginConfig(USERPD, new MultiLangEnumBridge("用户网银密码", "BjbDcMetaDataImpl_6", "ebg-aqap-banks-bjb-dc")
                        , new MultiLangEnumBridge("6位字符串(由网银开户后获得)", "BjbDcMetaDataImpl_7", "ebg-aqap-banks-bjb-dc"), "").set2password()
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers two balance services (today and collection account), two detail services
        // (today and history), and seven payment services covering appointment, company and salary
        // payments with their queries.
        return Lists.newArrayList(
                TodayBalanceImpl.class
                , CollectAccNoTodayBalanceImpl.class //归集户余额
                , TodayDetailImpl.class
                , HisDetailImpl.class
                , AppointPayImpl.class
                , CommPayImpl.class
                , AppointQueryPayImpl.class
                , CommSalaryPayImpl.class
                , CommSalaryQueryPayImpl.class
                , SalaryPayImpl.class
                , SalaryQueryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creators are supplied; an empty list is returned rather than null.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Likewise, an empty list means no detail sequence ID creators are supplied.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance is made on each call. Its items are static fields, so every instance
        // reads the same settings.
        return new BankBusinessConfig();
    }
}
