/*
 * Defines a bank-metadata base class that assembles a bank version's description and the login
 * settings shown for a front-end machine. getBankVersionMetaInfo and getBankVersionExtMetaInfos
 * run metaDataInit first, then read inherited fields. getBankLoginConfig runs baseConfigInit, then
 * calls a chain of overridable hook methods. It tags each returned entry with its config type and
 * concatenates the groups into one list. Subclasses mostly override the hooks that return empty
 * lists, or flip isSupportExclusiveBankLogin, to add bank-specific fields.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class FBEMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {
    /**
     * Gives each front-machine config id its display rank, and ranks every id not listed as 999
     * through the null key. HashMap allows that null key. No other method in this class writes to
     * the map.
     */
    public static final Map<String/* configDataKey */, Integer> sortMap = new HashMap<>(8);

    static {
        // The keys here must match the ids passed to BankLoginConfigUtil in getBankFrontConfig.
        // "signPort" and "signProtocol" only take effect if a subclass or getBasicConfigSupplement
        // produces entries with those ids.
        sortMap.put("ip", 1);
        sortMap.put("exchangePort", 2);
        sortMap.put("signPort", 3);
        sortMap.put("exchangeProtocol", 4);
        sortMap.put("signProtocol", 5);
        sortMap.put("timeout", 6);
        sortMap.put("charset", 7);
        sortMap.put("leaseNum", 8);
        sortMap.put(null, 999);
    }

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // Runs before any inherited field such as bankShortName or bankVersionID is read, so the
        // builder sees whatever this call sets up.
        metaDataInit();
        // 银行并发数可通过系统属性 <bankShortName>_concurrentCount 指定,解析失败则为0
        String dLockNum = bankShortName + "_concurrentCount";
        int concurrentCount = 0;
        try {
            // For example, bankShortName "XX" with -DXX_concurrentCount=4 gives 4. A value such as
            // "abc" throws NumberFormatException, which the empty catch swallows, leaving 0.
            if (!StringUtils.isEmpty(System.getProperty(dLockNum))) {
                concurrentCount = Integer.parseInt(System.getProperty(dLockNum));
            }
        } catch (Exception e) {
        }
        return BankVersionMetaInfo.builder()
                .bankShortName(bankShortName).bankName(bankName).bankVersionID(bankVersionID)
                .bankVersionName(bankVersionName).description(description)
                .keyNames(keyNames)
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        metaDataInit();
        // The extension file name is derived from the version id; "XX_DC" becomes
        // "XX_DC_BankInfoExt.json".
        String fileName = bankVersionID + "_BankInfoExt.json";
        return initBankVersionMetaExtInfo(fileName);

    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Must run before getBankFrontConfig, because that method reads host, port, protocol,
        // timeout, charset and the readonly flags. It calls toUpperCase on protocol and charset,
        // so both must be non-null by then.
        baseConfigInit();
        // The capacity of 1 is only a starting size; the list grows as each group is added.
        List<BankLoginConfig> bankLoginConfig = new ArrayList<>(1);
        List<BankLoginConfig> configs;

        // 前置机配置
        configs = getBankFrontConfig();
        for (BankLoginConfig config : configs) {
            // setType changes the entries the hook returned, so an override that hands back shared
            // config objects will see their type overwritten.
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // 基础配置支撑
        configs = getBasicConfigSupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // Only the front-machine and basic-supplement entries are present at this point, so only
        // they are sorted; every later group is appended after them in call order. Ids missing
        // from sortMap are looked up with the null key and rank 999. For example, ids charset, ip
        // and foo sort to ip (1), charset (7), foo (999). ArrayList.sort is stable, so several
        // unranked entries keep their original relative order.
        bankLoginConfig.sort(Comparator.comparingInt(loginConfig ->
                sortMap.get(sortMap.containsKey(loginConfig.getKey().getBankConfigId()) ? loginConfig.getKey().getBankConfigId() : null)));

        // 特殊银行配置
        configs = getBankLoginBanksConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BANKS_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // PGP配置支撑
        configs = getPgpConfigSupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PGP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // 前置机代理配置
        configs = getFrontProxyConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PROXY_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // 银行登录额外信息配置
        configs = getBankLoginExtraConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.EXTRA_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        // 是否启用为专属前置机
        if (isSupportExclusiveBankLogin()) {
            configs = getBankLoginExclusiveConfig();
            for (BankLoginConfig config : configs) {
                config.setType(MetaDataConfigType.EXCLUSIVE_CONFIG.getName());
            }
            bankLoginConfig.addAll(configs);
        }

        // 判断回单获取方式银行是否支持
        if (showAchieveWay()) {
            configs = getBankLoginReceiptAchieveWayConfig();
            for (BankLoginConfig config : configs) {
                config.setType(MetaDataConfigType.RECEIPT_ACHIEVEWAY_CONFIG.getName());
            }
            bankLoginConfig.addAll(configs);
        }

        // 判断银行回单功能是否支持
        configs = getBankLoginReceiptBaseConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.RECEIPT_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        return bankLoginConfig;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Returns null rather than an empty list, unlike the sequence-id hooks below.
        return null;
    }

    public List<BankLoginConfig> getBankFrontConfig() {
        // Builds the six fields the base-config sort ranks: ip, exchangePort, exchangeProtocol,
        // timeout, charset and leaseNum. exchangePort is restricted to integers up to 65535. The
        // protocol and charset defaults are upper-cased copies of the inherited values. The
        // charset entry passes true where the protocol entry passes isProtocolReadonly. leaseNum
        // defaults to "1", and its readonly-position flag comes from isConcurrentCountReadonly.
        List<BankLoginConfig> config = Lists.newArrayList(
                // 前置机IP
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "ip",
                        getMlIpName(),
                        getMlIpDesc(),
                        host,
                        false,
                        false),
                // 接口通讯端口
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "exchangePort",
                        getMlPortName(),
                        getMlPortDesc(),
                        port,
                        false,
                        false
                ).set2Integer().set2MaxValueNum(65535),
                // 接口通讯协议
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "exchangeProtocol",
                        getMlExProtocolName(),
                        protocol.toUpperCase(),
                        isProtocolReadonly,
                        false
                ),
                // 超时设置(单位：分钟)
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "timeout",
                        new MultiLangEnumBridge("超时设置(单位：分钟)", "FBEMetaDataTemplate_0", "ebg-aqap-common"),
                        String.valueOf(timeout),
                        false,
                        false
                ).set2Integer(),
                //字符集
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "charset",
                        new MultiLangEnumBridge("字符集", "FBEMetaDataTemplate_1", "ebg-aqap-common"),
                        charset.toUpperCase(),
                        true,
                        false
                ),
                // 前置机连接并发数
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "leaseNum",
                        new MultiLangEnumBridge("并发锁数量", "FBEMetaDataTemplate_2", "ebg-aqap-common"),
                        new MultiLangEnumBridge("默认1，前置机连接并发数设置，设置之前必须向银行确认当前前置机版本支持的并发访问线程最大数，设置不能超出最大数，重启服务生效。",
                                "FBEMetaDataTemplate_3", "ebg-aqap-common"),
                        "1",
                        isConcurrentCountReadonly,
                        false
                ).set2Integer()
        );

        // Lists.newArrayList returns a mutable ArrayList, so a subclass can call super and then
        // add or remove entries.
        return config;
    }


    public List<BankLoginConfig> getFrontProxyConfig() {
        // Returns a new mutable list on each call, so getBankLoginConfig can tag and append it
        // without affecting other calls. The same holds for the other empty hooks.
        return Lists.newArrayList();
    }


    public List<BankLoginConfig> getBasicConfigSupplement() {
        return Lists.newArrayList();
    }


    public List<BankLoginConfig> getPgpConfigSupplement() {
        return Lists.newArrayList();
    }


    public List<BankLoginConfig> getBankLoginReceiptAchieveWayConfig() {
        // Offers a choice between "bank_login" (the default) and "sftp". Both the SFTP fields and
        // the front-proxy fields are always included, whichever option is chosen. Every field
        // after the first starts with an empty default.
        List<BankLoginConfig> config = Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "receipt_achieve_way",
                        new MultiLangEnumBridge("回单获取方式", "FBEMetaDataTemplate_4", "ebg-aqap-common"),
                        new MultiLangEnumBridge("1.通过前置机代理程序获取，前置机代理程序须部署在银行推送文件所在的服务器上；" +
                                " 2.如果银行提供公网sftp服务，可以通过远程sftp获取", "FBEMetaDataTemplate_5", "ebg-aqap-common"),

                        Lists.newArrayList(new MultiLangEnumBridge("bank_login", "", null), new MultiLangEnumBridge("sftp", "", null)),
                        "bank_login",
                        false,
                        false,
                        false
                ),
                // bank_ftp_ip
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "bank_ftp_ip",
                        new MultiLangEnumBridge("银行SFTP服务器IP地址", "FBEMetaDataTemplate_6", "ebg-aqap-common"),
                        new MultiLangEnumBridge("银行SFTP服务器IP地址。如测试连接失败，在回单程序服务器上安装winscp，再测试连接，具体参考文档", "FBEMetaDataTemplate_7", "ebg-aqap-common"),
                        "",
                        false,
                        true,
                        false
                ),
                // bank_ftp_port
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "bank_ftp_port",
                        new MultiLangEnumBridge("银行SFTP端口号", "FBEMetaDataTemplate_8", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ).set2Integer().set2MaxValueNum(65535),
                // ftp_path
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "ftp_path",
                        new MultiLangEnumBridge("银行SFTP文件保存子路径", "FBEMetaDataTemplate_9", "ebg-aqap-common"),
                        new MultiLangEnumBridge("一般银行使用SFTP传输文件时默认为空即可，如果填入则使用分隔符/，例如：/download", "FBEMetaDataTemplate_10", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ),
                // ftp_user_name
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "ftp_user_name",
                        new MultiLangEnumBridge("登录SFTP服务器使用的用户名", "FBEMetaDataTemplate_11", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ),
                // ftp_password
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "ftp_password",
                        new MultiLangEnumBridge("登录SFTP服务器使用的密码", "FBEMetaDataTemplate_12", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ),
                // ftp_cert_path
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "ftp_cert_path",
                        new MultiLangEnumBridge("SFTP本机证书文件路径", "FBEMetaDataTemplate_13", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ),
                // 前置机代理程序IP
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "front_proxy_ip",
                        new MultiLangEnumBridge("前置机代理程序IP", "FBEMetaDataTemplate_14", "ebg-aqap-common"),
                        new MultiLangEnumBridge("前置机代理程序IP", "FBEMetaDataTemplate_14", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ),
                // 前置机代理程序端口号
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "front_proxy_port",
                        new MultiLangEnumBridge("前置机代理程序端口号", "FBEMetaDataTemplate_15", "ebg-aqap-common"),
                        new MultiLangEnumBridge("前置机代理程序端口号", "FBEMetaDataTemplate_15", "ebg-aqap-common"),
                        "",
                        false,
                        true
                ).set2Integer().set2MaxValueNum(65535),
                // 代理程序保存目录
                BankLoginConfigUtil.getMlBankLoginConfig(
                        "front_proxy_path",
                        new MultiLangEnumBridge("文件保存路径", "FBEMetaDataTemplate_16", "ebg-aqap-common"),
                        new MultiLangEnumBridge("银行把回单文件推送到的目录", "FBEMetaDataTemplate_17", "ebg-aqap-common"),
                        "",
                        false,
                        true
                )
        );
        return config;
    }


    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginExclusiveConfig() {
        // Produces three linked fields, and getBankLoginConfig requests them only when
        // isSupportExclusiveBankLogin is true. "exclusive" maps the labels 否/是 to the stored
        // values "false"/"true" and defaults to "false". "business_type" offers four labels with
        // an empty default. "master_number" is switched to a multi-select input.
        List<BankLoginConfig> config = new ArrayList<BankLoginConfig>();
        // exclusive
        config.add(BankLoginConfigUtil.getMlBankLoginConfig(
                "exclusive",
                new MultiLangEnumBridge("设为专属前置机", "FBEMetaDataTemplate_25", "ebg-aqap-common"),
                new MultiLangEnumBridge("同一银行账号存在多前置机前提下可配置，否则无需配置。启用为专属前置机则不能直接关联银行账号，" +
                        "银行账号需要通过主前置机配置即可。", "FBEMetaDataTemplate_26", "ebg-aqap-common"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("否", "FBEMetaDataTemplate_27", "ebg-aqap-common"),
                        new MultiLangEnumBridge("是", "FBEMetaDataTemplate_28", "ebg-aqap-common")),
                Lists.newArrayList("false", "true"),
                "false",
                false,
                false,
                false
        ));
        // business_type
        config.add(BankLoginConfigUtil.getMlBankLoginConfig(
                "business_type",
                new MultiLangEnumBridge("专属前置机业务类型", "FBEMetaDataTemplate_29", "ebg-aqap-common"),
                new MultiLangEnumBridge("设置专属前置机业务类型，则当前专属前置机只能处理专属前置机业务类型的业务，比如仅支付专属" +
                        "业务只能通过该前置机处理支付类交易以及查询支付交易结果。", "FBEMetaDataTemplate_20", "ebg-aqap-common"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("仅支付", "FBEMetaDataTemplate_30", "ebg-aqap-common"),
                        new MultiLangEnumBridge("仅查询余额", "FBEMetaDataTemplate_31", "ebg-aqap-common"),
                        new MultiLangEnumBridge("仅查询交易明细", "FBEMetaDataTemplate_32", "ebg-aqap-common"),
                        new MultiLangEnumBridge("仅电票", "FBEMetaDataTemplate_33", "ebg-aqap-common")
                ),
                "",
                false,
                true,
                false
        ));
        // master_number
        config.add(BankLoginConfigUtil.getMlBankLoginConfig(
                "master_number",
                new MultiLangEnumBridge("所属主前置机编号", "FBEMetaDataTemplate_21", "ebg-aqap-common"),
                new MultiLangEnumBridge("必须存在主前置机前提下方可启用为专属前置机，主前置机为当前银行版本下非专属前置机。"
                        , "FBEMetaDataTemplate_22", "ebg-aqap-common"),
                "",
                false,
                true,
                false
        ).set2InputType(ConfigInputType.MUL_SELECT.getInputType()));
        return config;
    }

    public boolean isSupportExclusiveBankLogin() {
        // Override to return true to add the exclusive-machine fields from
        // getBankLoginExclusiveConfig.
        return false;
    }


    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Entries from this hook are tagged BANKS_CONFIG and placed right after the sorted base
        // group.
        return Lists.newArrayList();
    }


    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Empty by default; a bank that needs batch sequence-id creators overrides this to list
        // their classes.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns null, so this base class supplies no property configuration.
        return null;
    }

    @Override
    public boolean showInJdy() {
        return false;
    }
}
