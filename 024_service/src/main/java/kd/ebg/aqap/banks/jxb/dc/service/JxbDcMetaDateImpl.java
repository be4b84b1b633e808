/*
 * Describes the JXB_DC bank connector to the framework: the login fields a user fills in, the
 * service classes it offers, its transport defaults, its display names and the fields that
 * identify a unique transaction detail. baseConfigInit and metaDataInit only set values on the
 * inherited template. The get methods build a new list or object on every call. The version
 * identifier JXB_DC set here is the same literal that BankBusinessConfig returns, and the AcctDate
 * and TransNbr uniqueness keys match element names that DetailImpl.parse reads.
 */
package kd.ebg.aqap.banks.jxb.dc.service;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.jxb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.jxb.dc.service.payment.otherbank.OtherBankPayImpl;
import kd.ebg.aqap.banks.jxb.dc.service.payment.samebank.SameBankPayImpl;
import kd.ebg.aqap.banks.jxb.dc.service.payment.samebank.SameBankQueryPayImpl;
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

public class JxbDcMetaDateImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Key under which the communication-password login entry is registered in
     * getBankLoginBanksConfig.
     */
    public static final String CONNECTSERVER = "userPassword";

    /**
     * Key under which the teller-number login entry is registered.
     */
    public static final String HTTPUSERID = "HttpUserId";

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Builds two login entries in display order: the password entry with an empty hint and an
        // empty default, then the teller entry with hint text and 910017 as its default value.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(CONNECTSERVER,
                        new MultiLangEnumBridge("通讯密码", "JxbDcMetaDateImpl_0", "ebg-aqap-banks-jxb-dc"),
                        new MultiLangEnumBridge("", "", ""),
                        "", false, false, true),
                BankLoginConfigUtil.getMlBankLoginConfig(HTTPUSERID,
                        new MultiLangEnumBridge("柜员号", "JxbDcMetaDateImpl_1", "ebg-aqap-banks-jxb-dc"),
                        new MultiLangEnumBridge("知道柜员号填写，不知道默认", "JxbDcMetaDateImpl_2", "ebg-aqap-banks-jxb-dc"),
                        "910017", false, true)
        );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists the five service classes this collector reports; the balance and detail services
        // are the TodayBalanceImpl and DetailImpl classes in this package's subpackages.
        return Lists.<Class<? extends IBankService>>newArrayList(
                TodayBalanceImpl.class, // 账户当前余额查询
                DetailImpl.class, // 交易明细查询
                SameBankPayImpl.class,
                SameBankQueryPayImpl.class,
                OtherBankPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Empty list, so no batch sequence ID creator is supplied for this bank.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Empty list, so no detail sequence ID creator is supplied either.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        // Sets the transport defaults: HTTP, a timeout value of 3 and UTF-8 as the charset.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
        setProtocolReadonly(true);
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("江西银行", "JxbDcMetaDateImpl_3", "ebg-aqap-banks-jxb-dc", new Object[0]));
        setBankVersionID("JXB_DC");
        setBankShortName("JXB");
        setBankVersionName(ResManager.loadKDString("江西银行直联版", "JxbDcMetaDateImpl_4", "ebg-aqap-banks-jxb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("江西银行", "JxbDcMetaDateImpl_3", "ebg-aqap-banks-jxb-dc", new Object[0]));
        // Passes an empty list, so no key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    /**
     * 规则：银行或者自定义唯一标识
     * 提供默认: STRING / INT / INCREMENT / DOUBLE / DATE
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // The LinkedHashMap keeps the four keys in the order they are inserted. Each key is typed
        // STRING, so dates and serial numbers are handled as text rather than as the DATE or INT
        // types.
        Map<String, String> result = new LinkedHashMap(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType()); // 本方账号
        result.put("AcctDate", DetailUniqueTypeEnum.STRING.getType()); // 交易日期
        result.put("TransNbr", DetailUniqueTypeEnum.STRING.getType()); // 银行流水号
        result.put("TransSeq", DetailUniqueTypeEnum.STRING.getType()); // 报文头流水号
        return result;
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Matches DetailImpl, which sends the requested currency in pack and reads each record's
        // own Currency in parse.
        return true;
    }
}
