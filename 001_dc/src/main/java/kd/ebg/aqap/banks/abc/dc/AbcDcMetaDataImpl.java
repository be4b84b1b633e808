/*
 * Describes the Agricultural Bank of China direct-connect channel to the bank framework through
 * the template's hooks: connection basics, bank identity, the login setup fields a user fills in,
 * the business service classes, the sequence-ID creator, and the rules for detail numbers and
 * detail uniqueness. Each method builds and returns fresh values or calls inherited setters, so no
 * state is shared between them. The public string constants serve as field keys. Five of them are
 * used as keys in the login config lists below.
 */
package kd.ebg.aqap.banks.abc.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.abc.dc.service.balance.FixedBalanceImpl;
import kd.ebg.aqap.banks.abc.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.abc.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.CurAndFixedAdapter;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.QueryCurAndFixedImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.cur2fixed.CurAndFixedImpl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur.CreateNottiImpl;
import kd.ebg.aqap.banks.abc.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.allocation.AllocationQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner.InnerPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner.InnerQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer.TransferQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.group.GroupPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.group.GroupQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.income.IncomeQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ShBatchPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ShBatchQueryPayImpl;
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
 *农行元数据 服务接口
 *
 */
public class AbcDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys for the enterprise institution number and operator number fields declared in
     * getBankLoginBanksConfig.
     */
    public static final String CorpNo = "CorpNo";
    public static final String OpNo = "OpNo";

    public static final String ftpUsed = "ftpUsed";
    public static final String ftpPort = "ftpPort";
    public static final String ftpUserName = "ftpUserName";
    public static final String dataDir = "dataDir";

    /**
     * Key of the stream-read waiting interval field, declared in getBankLoginExtraConfig as a
     * nullable integer in milliseconds with default "500".
     */
    public static final String waiting4Data = "waiting4Data";

    /**
     * Key of the true/false choice on whether a counterpart account at this bank is shown with 17
     * digits in transaction details.
     */
    public static final String oppAccNo17LengthInDetail = "oppAccNo17LengthInDetail";
    /**
     * Key of the test-system date field, which is meant to be left empty in production.
     */
    public static final String testServerDate="testServerDate";
    public static final String abcPushMode="abcPushMode";
    public static final String pushWay = "pushWay";

    @Override
    public void baseConfigInit() {
        // Registers TCP as the exchange protocol, a timeout of 3, and GBK as the character set for
        // this channel.
        this.setExchangeProtocol("TCP");
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Name and description load the same resource key AbcDcMetaDataImpl_0, so both show the
        // same localized text; ABC_DC is the version ID distinguishing this public-network
        // version.
        this.setBankName(ResManager.loadKDString("中国农业银行", "AbcDcMetaDataImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        this.setBankVersionID("ABC_DC");
        this.setBankShortName("ABC");
        this.setBankVersionName(ResManager.loadKDString("中国农业银行公网版", "AbcDcMetaDataImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]));
        this.setDescription(ResManager.loadKDString("中国农业银行", "AbcDcMetaDataImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        this.setKeyNames(Lists.newArrayList()); // DC不需要数字证书
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Two front-proxy fields are built. The port is an integer capped at 65535, the top of the
        // TCP/UDP port range, and defaults to "2302". The protocol field is preset to HTTP and
        // marked read-only, so users cannot change it.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port", new MultiLangEnumBridge("金蝶代理服务器端口号", "AbcDcMetaDataImpl_2", "ebg-aqap-banks-abc-dc"), new MultiLangEnumBridge("代理程序的服务端口，批量付款和交易明细业务所需,由金蝶方提供部署程序，需要与银行前置机软件部署在一台服务器上", "AbcDcMetaDataImpl_3", "ebg-aqap-banks-abc-dc"), "2302", false, true).set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxyProtocol", new MultiLangEnumBridge("金蝶代理服务器通讯协议", "AbcDcMetaDataImpl_4", "ebg-aqap-banks-abc-dc"), "HTTP").set2ReadOnly()
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {

        // The 17-digit option offers only "true" and "false" as choices and defaults to "false",
        // kept as a string. The waiting interval may be left empty, but if set it must be an
        // integer.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(oppAccNo17LengthInDetail, new MultiLangEnumBridge("是否显示为17位", "AbcDcMetaDataImpl_5", "ebg-aqap-banks-abc-dc"), new MultiLangEnumBridge("交易明细中对方帐号属于农行时，选择false则不对付款账号加工处理；选择true则付款账号显示为17位", "AbcDcMetaDataImpl_6", "ebg-aqap-banks-abc-dc"), Lists.newArrayList(new MultiLangEnumBridge("true", "", ""), new MultiLangEnumBridge("false", "", "")), "false", false, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(waiting4Data, new MultiLangEnumBridge("流读取过程中等待间隔(单位：毫秒)", "AbcDcMetaDataImpl_7", "ebg-aqap-banks-abc-dc"),  "500").set2Nullable().set2Integer()
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // CorpNo and OpNo default to empty strings. The description text of testServerDate asks
        // for the yyyy-MM-dd format, for example 2020-01-31, set only when the bank's test server
        // date differs from the current date.
        return Lists.newArrayList(
            BankLoginConfigUtil.getMlBankLoginConfig(CorpNo, new MultiLangEnumBridge("企业机构编号", "AbcDcMetaDataImpl_8", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("企业机构编号", "AbcDcMetaDataImpl_8", "ebg-aqap-banks-abc-dc"), "", false, false),
            BankLoginConfigUtil.getMlBankLoginConfig(OpNo, new MultiLangEnumBridge("操作员编号", "AbcDcMetaDataImpl_9", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("操作员编号", "AbcDcMetaDataImpl_9", "ebg-aqap-banks-abc-dc"), "", false, false),
            BankLoginConfigUtil.getMlBankLoginConfig(testServerDate, new MultiLangEnumBridge("银行测试系统日期", "AbcDcMetaDataImpl_10", "ebg-aqap-banks-abc-dc"),
                new MultiLangEnumBridge("测试服务器日期非当前系统日期时设置，票据测试需要，格式为yyyy-MM-dd，正式环境留空", "AbcDcMetaDataImpl_11", "ebg-aqap-banks-abc-dc"), "", false, true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each listed class is a bank service offered by this channel, mostly in pairs of a pay
        // class and its matching query class. Several classes share simple names with imported
        // ones (SalaryPayImpl, SalaryQueryPayImpl, CurAndFixedImpl), so those are written fully
        // qualified to pick the right package.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                HisBalanceImpl.class,
                FixedBalanceImpl.class,
                TodayDetailImpl.class,
                AllocationPayImpl.class,
                AllocationQueryPayImpl.class,
                InnerPayImpl.class,
                InnerQueryPayImpl.class,
                SalaryPayImpl.class,
                SalaryQueryPayImpl.class,
                TransferPayImpl.class,
                TransferQueryPayImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                GroupPayImpl.class,
                GroupQueryPayImpl.class,
                IncomePayImpl.class,
                IncomeQueryPayImpl.class,
                IndividualPayImpl.class,
                IndividualQueryPayImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryPayImpl.class,
                kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryQueryPayImpl.class,
                ShBatchPayImpl.class,
                ShBatchQueryPayImpl.class,
                PretreatmentImpl.class,
                HisBalanceImpl.class,
                CurAndFixedImpl.class,  // 活期转定期存款
                kd.ebg.aqap.banks.abc.dc.service.curandfixed.cur2notice.CurAndFixedImpl.class, // 活期转单位通知存款
                CreateNottiImpl.class,  // 建立通知档
                kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur.CurAndFixedImpl.class, // 单位通知存款转活期
                kd.ebg.aqap.banks.abc.dc.service.curandfixed.fixed2cur.CurAndFixedImpl.class, // 整存整取支取
                CurAndFixedAdapter.class,
                QueryCurAndFixedImpl.class //银行转存查询
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list is returned, so no batch sequence-ID creator is registered. The capacity
        // of 16 only presizes the list.
        return Lists.newArrayListWithCapacity(16);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // ABC_DC_BankBatchSeqIdCreator is registered here as the detail sequence-ID creator, not
        // as a batch one.
        return Lists.newArrayList(ABC_DC_BankBatchSeqIdCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // BankBusinessConfig is resolved from this package because it has no import. A new
        // instance is returned on every call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // The result has one rule set under the key "default". Within it, five fields map to their
        // own names, while cdFlag maps to "e", so the structure is {"default": {accNo→accNo, …,
        // cdFlag→e, serialNo→serialNo}}. Both maps are HashMaps, so entry order is not kept here.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap is used because the uniqueness key depends on insertion order. A plain
        // HashMap would scramble the sequence accNo, transDate, TimeStab, TrJrn. Every part is
        // typed as STRING.
        Map<String, String> result = new LinkedHashMap<>(16);
        /**
         账号，
         交易日期，
         交易时间，
         银行侧提供的交易流水号，按顺序组合
         **/
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("transDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TimeStab", DetailUniqueTypeEnum.STRING.getType());
        result.put("TrJrn", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Returning true declares that this channel's transaction details can cover more than one
        // currency.
        return true;
    }
}
