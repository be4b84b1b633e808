/*
 * Registers bank version NYB_DC with the framework. It sets display names, one login setting for
 * the front-end URI path, and default transport settings. It also lists the service classes for
 * balance, detail, single payment and payment query, and the fields used to tell transaction
 * details apart. The framework calls these overrides to build the version's metadata.
 */
package kd.ebg.aqap.banks.nyb.dc.service;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nyb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.nyb.dc.service.detail.DetailImpl;
import kd.ebg.aqap.banks.nyb.dc.service.payment.single.SingleBankPayImpl;
import kd.ebg.aqap.banks.nyb.dc.service.payment.single.SingleBankQueryPayImpl;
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

public class NybDcMetaDateImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    public static final String USERCif = "userPassword";
    public static final String HTTPUSERID = "HttpUserId";

    /**
     * Key of the only login config item, whose default value is /client/dealService.
     */
    public static final String url = "URL";

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The list holds one item, with a label and description in multiple languages and a
        // default of /client/dealService.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(url,
                        new MultiLangEnumBridge("URI路径", "NybDcMetaDateImpl_0", "ebg-aqap-banks-nyb-dc"),
                        new MultiLangEnumBridge("银行前置机URI地址，默认/client/dealService", "NybDcMetaDateImpl_1", "ebg-aqap-banks-nyb-dc"),
                        "/client/dealService", false, false)

        );

    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Each class here implements IBankService; together they cover the DEAL0006 balance query
        // and the DEAL0008 detail query, plus a single payment and its status query.
        return Lists.newArrayList(
                TodayBalanceImpl.class,
                DetailImpl.class,
                SingleBankPayImpl.class,
                SingleBankQueryPayImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creator is registered for this version, so the list is empty.
        return Lists.newArrayList();
    }


    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // Likewise, no detail sequence ID creator is registered.
        return Lists.newArrayList();
    }


    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is returned on every call; its version ID matches the one set
        // in metaDataInit.
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        // HTTPS, a timeout of 3 and UTF-8 are the connection defaults; setProtocolReadonly below
        // locks the protocol.
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");

        //不给用户修改
        setProtocolReadonly(true);
    }


    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("广东南粤银行", "NybDcMetaDateImpl_2", "ebg-aqap-banks-nyb-dc"));
        setBankVersionID("NYB_DC");
        setBankShortName("NYB");
        setBankVersionName(ResManager.loadKDString("广东南粤银行直联版", "NybDcMetaDateImpl_3", "ebg-aqap-banks-nyb-dc"));
        // The description reuses the bank-name resource key NybDcMetaDateImpl_2, so both show the
        // same text.
        setDescription(ResManager.loadKDString("广东南粤银行", "NybDcMetaDateImpl_2", "ebg-aqap-banks-nyb-dc"));
        //如果还有其它版本，这里设置其它版本的IDs
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // These five fields form the uniqueness rule for details, each typed as a string; the
        // LinkedHashMap keeps them in insertion order.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tradeTime", DetailUniqueTypeEnum.STRING.getType());
        result.put("detailCode", DetailUniqueTypeEnum.STRING.getType());
        result.put("tradeSign", DetailUniqueTypeEnum.STRING.getType());
        result.put("tradeMoney", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

}
