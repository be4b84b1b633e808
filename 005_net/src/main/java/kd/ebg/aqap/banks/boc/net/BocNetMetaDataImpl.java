/*
 * Describes the bank's direct-link connector to the framework through the FBEMetaDataTemplate
 * hooks. baseConfigInit sets the connection settings, and metaDataInit sets the bank's identity.
 * The remaining overrides each return a newly built collection or object on every call. These
 * cover the login fields a user fills in, the service implementation classes, the sequence-ID
 * creators, a property config, and two rule maps for transaction details. The detail-number rule
 * and the detail-unique rule name the same source fields for account, date and voucher number.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.balance.FixedBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.HisBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.balance.TodayBatchBalanceImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.CurAndFixedAdapter;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2fixed.CurAndFixedImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CancelNotifcationImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CurAndFixedMakeNotify;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.query.QueryBizDetailImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.query.QueryCurAndFixedImpl;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.query.QueryNotifyImpl;
import kd.ebg.aqap.banks.boc.net.service.detail.DetailImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPay0019Impl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency.FCurrencyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.creditcard.CreditCardPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.creditcard.CreditCardQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.direct.company.DirectCompanyQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.linkpay.LinkQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.OverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.oversea.QueryOverseaPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.banks.boc.net.service.payment.salary.SingleSalaryPayImpl;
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

public class BocNetMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * The constants are the keys of the login fields built in getBankLoginBanksConfig. Note that
     * oprpd holds the string "oprpwd", so any lookup of that field must use the string value, not
     * the constant's name.
     */
    public static final String custid = "custid";//客户编码
    public static final String cusopr = "cusopr";//企业操作员代码
    public static final String oprpd = "oprpwd";//操作员登录密码
    public static final String grpidt = "grpidt";//集团号
    public static final String TERMID = "termid";//终端号
    public static final String ORGID = "orgid";//客户组织机构代码


    @Override
    public void baseConfigInit() {
        // Connection defaults are HTTP, a timeout value of 3 and UTF-8. The unit of the timeout is
        // whatever setTimeOut expects.
        super.setExchangeProtocol("HTTP");
        super.setTimeOut(3);
        super.setCharSet("UTF-8");
        super.setConcurrentCountReadonly(false);
        // Only the port description is customized through the builder. It is loaded from resource
        // group ebg-aqap-banks-boc-net, which every localized string in this class also uses, with
        // keys _0 to _14.
        super.builder()
                .portDesc(ResManager.loadKDString("银行前置机tomcat端口号，默认8080","BocNetMetaDataImpl_0","ebg-aqap-banks-boc-net", new Object[0]))
                .build();
    }

    @Override
    public void metaDataInit() {
        super.setBankName(ResManager.loadKDString("中国银行", "BocNetMetaDataImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));//中国银行
        // "BOC_NET" is the version ID and "BOC" the short name. Unlike the names and description,
        // neither is localized.
        super.setBankVersionID("BOC_NET");
        super.setBankShortName("BOC");
        super.setBankVersionName(ResManager.loadKDString("中国银行直联版", "BocNetMetaDataImpl_2", "ebg-aqap-banks-boc-net", new Object[0]));//中国银行直联版
        super.setDescription(ResManager.loadKDString("中行银行", "BocNetMetaDataImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));//中行银行
        // An empty key-name list is set here rather than leaving the template's value in place.
        super.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Six login fields are listed in this order: customer code, operator code, password, group
        // number, terminal ID and organization code. The first three pass false for the last two
        // flags. The password call adds a third flag set to true, and no other field has it. The
        // last three pass false then true.
        return Lists.newArrayList(

                BankLoginConfigUtil.getMlBankLoginConfig(custid, new MultiLangEnumBridge("企业客户编码", "BocNetMetaDataImpl_4", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("企业在中行网银系统的客户编码", "BocNetMetaDataImpl_5", "ebg-aqap-banks-boc-net"), "", false, false),//企业客户编码
                BankLoginConfigUtil.getMlBankLoginConfig(cusopr, new MultiLangEnumBridge("企业操作员代码", "BocNetMetaDataImpl_6", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("企业操作员代码(由银行提供)", "BocNetMetaDataImpl_7", "ebg-aqap-banks-boc-net"), "", false, false),//企业操作员代码
                BankLoginConfigUtil.getMlBankLoginConfig(oprpd, new MultiLangEnumBridge("登录密码", "BocNetMetaDataImpl_8", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("由银行提供,当日输错5次锁定,累计输错15次锁定", "BocNetMetaDataImpl_9", "ebg-aqap-banks-boc-net"), "", false, false, true),//操作员登录密码
                BankLoginConfigUtil.getMlBankLoginConfig(grpidt, new MultiLangEnumBridge("集团号", "BocNetMetaDataImpl_10", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("由银行提供，联动支付和划拨业务需要填写", "BocNetMetaDataImpl_11", "ebg-aqap-banks-boc-net"), "", false, true),//集团号
                BankLoginConfigUtil.getMlBankLoginConfig(TERMID, new MultiLangEnumBridge("中行报文头终端号", "BocNetMetaDataImpl_12", "ebg-aqap-banks-boc-net"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(ORGID, new MultiLangEnumBridge("客户组织机构代码", "BocNetMetaDataImpl_13", "ebg-aqap-banks-boc-net"), new MultiLangEnumBridge("中行跨境付款使用", "BocNetMetaDataImpl_14", "ebg-aqap-banks-boc-net"), "", false, true)
                );
    }

    @Override
    public boolean isSupportExclusiveBankLogin() {
        // Returning true lets the framework treat a login configuration for this bank as
        // exclusive.
        return true;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Every balance, detail, payment, payment-query, pretreatment and current/fixed deposit
        // service class must appear here to be offered for this bank. Four different classes share
        // the simple name CurAndFixedImpl: the imported one from cur2fixed, and the cur2notice,
        // fixed2cur and notice2cur ones. The last three are written fully qualified because their
        // simple names clash with the import.
        return Lists.newArrayList(
                TodayBalanceImpl.class
                , TodayBatchBalanceImpl.class
                ,HisBalanceImpl.class
                , HisBatchBalanceImpl.class
                , FixedBalanceImpl.class
                ,DetailImpl.class
                ,AllocationPayImpl.class
                , AllocationQueryPayImpl.class
                ,AllocationPay0019Impl.class
                ,CompanyPayImpl.class
                ,CompanyQueryPayImpl.class
                ,FCurrencyPayImpl.class
                ,FCurrencyQueryPayImpl.class
                ,CreditCardPayImpl.class
                ,CreditCardQueryPayImpl.class
                ,DirectCompanyPayImpl.class
                ,DirectCompanyQueryPayImpl.class
                ,IncomePayImpl.class
                ,IncomeQueryPayImpl.class
                ,IndividualPayImpl.class
                ,IndividualQueryPayImpl.class
                ,SalaryPayImpl.class
                ,SalaryQueryPayImpl.class
                ,SingleSalaryPayImpl.class, LinkPayImpl.class, LinkQueryPayImpl.class, PretreatmentImpl.class,
                CurAndFixedImpl.class, kd.ebg.aqap.banks.boc.net.service.curandfixed.cur2notice.CurAndFixedImpl.class, kd.ebg.aqap.banks.boc.net.service.curandfixed.fixed2cur.CurAndFixedImpl.class, CurAndFixedMakeNotify.class, kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur.CurAndFixedImpl.class, CancelNotifcationImpl.class, QueryNotifyImpl.class, QueryBizDetailImpl.class, QueryCurAndFixedImpl.class,
                CurAndFixedAdapter.class
                , OverseaPayImpl.class, QueryOverseaPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch-ID creator is registered. BankBatchSeqIdCreator also implements the batch
        // interface, but it is listed only as a detail-ID creator below.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // The detail-ID creator list holds BankBatchSeqIdCreator.
        return Lists.newArrayList(BankBatchSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is created on each call, so callers do not share one instance
        // through this method.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // The outer map holds a single rule set under the key "default".
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        // Each entry maps a detail field to a source name: accNo to "accNo", transDate to
        // "txndate" and serialNo to "vchnum". The opposite account, "Amount" (capitalized as
        // written) and cdFlag map to "e", as it stands.
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "txndate");
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "vchnum");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps insertion order, so the unique rule always lists accNo, txndate
        // and vchnum in that order. All three are typed STRING.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("txndate", DetailUniqueTypeEnum.STRING.getType());
        result.put("vchnum", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
