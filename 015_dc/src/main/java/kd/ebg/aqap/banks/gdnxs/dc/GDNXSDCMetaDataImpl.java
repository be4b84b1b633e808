/*
 * Describes the direct-connect bank version to the bank framework. It sets the HTTP protocol,
 * timeout and GBK charset, the display names, and the two login fields an operator fills in. It
 * also lists the six service classes for balance, detail and payments, and the detail fields that
 * make a transaction unique. The services read the login values back by literal keys
 * ("userPassword" in BalanceImpl, "signDate4Test" in DetailImpl), so those keys must stay in step
 * with the constants here.
 */
package kd.ebg.aqap.banks.gdnxs.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdnxs.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.gdnxs.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.gdnxs.dc.services.payment.other.OtherPaymentImpl;
import kd.ebg.aqap.banks.gdnxs.dc.services.payment.other.QryOtherPayImpl;
import kd.ebg.aqap.banks.gdnxs.dc.services.payment.same.QrySamePayImpl;
import kd.ebg.aqap.banks.gdnxs.dc.services.payment.same.SamePaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class GDNXSDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the communication password login field. BalanceImpl reads the value under this same
     * literal and appends it to the request URI, so changing the string breaks that lookup.
     */
    public static final String accessNumber = "userPassword";
    /**
     * Key of the optional test-server date field. DetailImpl uses its value as both begin and end
     * date when it is exactly 8 characters long, and otherwise falls back to the request dates.
     */
    public static final String signDate4Test = "signDate4Test";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");//交互方式
        setTimeOut(3);//超时时间
        setCharSet("GBK");//请求报文编码字符集
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("广东农信社","GDNXSDCMetaDataImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0]));
        setBankVersionID("GDNXS_DC");
        setBankShortName("GDNXS");
        setBankVersionName(ResManager.loadKDString("广东农信社直联版","GDNXSDCMetaDataImpl_1", "ebg-aqap-banks-gdnxs-dc", new Object[0]));
        setDescription(ResManager.loadKDString("广东农信社","GDNXSDCMetaDataImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0]));//接口描述
        // No key names are declared for this version, so an empty list is set.
        setKeyNames(Lists.<String>newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The password field is masked through set2password(). The test-date field carries a hint
        // telling operators to use yyyyMMdd and to leave it blank in production.
        return Lists.newArrayList(
                // 通讯密码
                BankLoginConfigUtil.getMlBankLoginConfig(accessNumber, new MultiLangEnumBridge("通讯密码", "GDNXSDCMetaDataImpl_2", "ebg-aqap-banks-gdnxs-dc"), "",false,false)
                        .set2password(),
                BankLoginConfigUtil.getMlBankLoginConfig(signDate4Test, new MultiLangEnumBridge("银行测试系统日期", "GDNXSDCMetaDataImpl_3", "ebg-aqap-banks-gdnxs-dc"),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期，格式为yyyyMMdd，正式环境留空", "GDNXSDCMetaDataImpl_4", "ebg-aqap-banks-gdnxs-dc"), "",false,true)
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Service implementations offered for this bank version: balance, detail, and the payment
        // and payment-query classes for same-bank and other-bank transfers.
        return Lists.<Class<? extends IBankService>>newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                OtherPaymentImpl.class,
                QryOtherPayImpl.class,
                QrySamePayImpl.class,
                SamePaymentImpl.class

        );
    }


    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order: account, date, host journal number, amount. All
        // four are compared as strings. TransactionDate, HostJnlNo and Amount are the same tag
        // names DetailImpl reads from each returned row.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());

        result.put("TransactionDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("HostJnlNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
