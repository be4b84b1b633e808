/*
 * Supplies this bank connector's metadata to the framework through the hooks of
 * FBEMetaDataTemplate. That metadata covers transport settings, bank identity, login fields, the
 * service classes for each operation, the property config, and the fields that identify a
 * transaction detail as unique. The class only passes values to template setters or returns fresh
 * lists and maps, and it keeps no state of its own.
 */
package kd.ebg.aqap.banks.gsb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.gsb.dc.services.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.gsb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.otherbank.OtherBankPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.salary.QrySalPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.salary.SalPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.samebank.SamBkPaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class GSBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {


    @Override
    public void baseConfigInit() {
        // Transport defaults are an HTTP exchange, a timeout of 3 in the unit used by the
        // template's setTimeOut, and UTF-8 message encoding.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description load the same resource key, GSBDCMetaDataImpl_0, so they
        // always show the same text.
        setBankName(ResManager.loadKDString("甘肃银行", "GSBDCMetaDataImpl_0", "ebg-aqap-banks-gsb-dc"));
        setBankVersionID("GSB_DC");
        setBankShortName("GSB");
        setBankVersionName(ResManager.loadKDString("甘肃银行直联版", "GSBDCMetaDataImpl_1", "ebg-aqap-banks-gsb-dc"));
        setDescription(ResManager.loadKDString("甘肃银行", "GSBDCMetaDataImpl_0", "ebg-aqap-banks-gsb-dc"));
        // No key names are declared, so an empty list is set here instead of leaving the value
        // unset.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {

        // There are two login fields: userPassword, which set2password marks as a password, and
        // synDate, a cross-bank transfer sync date. The description of synDate limits it to test
        // environments and gives it an eight-digit year-month-day format.
        return Lists.newArrayList(

                BankLoginConfigUtil.getMlBankLoginConfig(
                                "userPassword",
                                new MultiLangEnumBridge("通讯密码", "GSBDCMetaDataImpl_2", "ebg-aqap-banks-gsb-dc"),
                                "",
                                false,
                                false
                        )
                        .set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "synDate",
                        new MultiLangEnumBridge("测试环境跨行转账同步日期", "GSBDCMetaDataImpl_3", "ebg-aqap-banks-gsb-dc"),
                        new MultiLangEnumBridge("跨行转账同步日期，仅测试环境测试使用，正式环境不可填写。格式：20200909", "GSBDCMetaDataImpl_4", "ebg-aqap-banks-gsb-dc"),
                        "",
                        false,
                        true
                )
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Nine service implementations: balance and historical balance, detail, same-bank and
        // other-bank payment, payment query, salary payment with its query, and payment
        // pretreatment.
        return Lists.newArrayList(
                BalanceImpl.class,
                HisBalanceImpl.class,
                DetailImpl.class,
                SamBkPaymentImpl.class,
                OtherBankPaymentImpl.class,
                QryPaymentImpl.class,
                SalPaymentImpl.class,
                QrySalPaymentImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is created on each call; that class declares only static
        // fields, so the instances are interchangeable.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the five fields are read back as accNo,
        // TranDate, TrsJnlNo, DCFlag, Amount. Each of them is typed as STRING by
        // DetailUniqueTypeEnum.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TranDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TrsJnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("DCFlag", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
