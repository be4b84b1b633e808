/*
 * Supplies bank-version metadata and the login parameter list for banks reached over SFTP.
 * getBankVersionMetaInfo and getBankLoginConfig each run an inherited init step first and then
 * read inherited fields such as bankShortName, host, port and charset. getBankLoginConfig joins
 * three groups of entries (fixed SFTP connection entries, extra entries and PGP entries) and
 * stamps each entry with its group's config type. Subclasses add bank-specific entries by
 * overriding getBankLoginExtraConfig or getPgpConfigSupplement, which are both empty by default.
 * They inherit empty or null answers for business classes and the property config.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * sftp银行版本元数据模板，提供SFTP连接参数、额外参数和PGP参数
 */
public abstract class SFTPMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {
    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // metaDataInit is called before the builder reads bankShortName and the other inherited
        // fields, so the returned metadata reflects their state after initialization.
        metaDataInit();
        // The concurrency limit comes from a JVM system property named after the bank short name;
        // for example, bankShortName ABC started with -DABC_concurrentCount=5 gives 5.
        String dLockNum = bankShortName + "_concurrentCount";
        int concurrentCount = 0;
        // A missing or empty property leaves 0, and a value Integer.parseInt rejects, such as
        // "five", throws inside the try and is swallowed, also leaving 0.
        try {
            if (!StringUtils.isEmpty(System.getProperty(dLockNum))) {
                concurrentCount = Integer.parseInt(System.getProperty(dLockNum));
            }
        } catch (Exception ignored) {
        }
        return BankVersionMetaInfo.builder()
                .bankShortName(bankShortName)
                .bankName(bankName)
                .bankVersionID(bankVersionID)
                .bankVersionName(bankVersionName)
                .description(description)
                .keyNames(keyNames)
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // baseConfigInit runs before any group is built, and so ahead of getBankLoginSftpWayConfig
        // reading host, port and charset.
        baseConfigInit();
        List<BankLoginConfig> bankLoginConfig = new ArrayList<>(16);

        //SFTP连接参数
        List<BankLoginConfig> configs = getBankLoginSftpWayConfig();
        // The type is set on the returned objects in place, so any type an override already put on
        // an entry is overwritten with its group's type.
        for (BankLoginConfig config:configs) {
            config.setType(MetaDataConfigType.SFTP_CONFIG.getName());
        }
        // Groups are appended in the fixed order SFTP, extra, PGP, and that is the order entries
        // have in the returned list.
        bankLoginConfig.addAll(configs);

        //额外参数
        configs = getBankLoginExtraConfig();
        for (BankLoginConfig config:configs) {
            config.setType(MetaDataConfigType.EXTRA_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);

        //PGP参数
        configs = getPgpConfigSupplement();
        for (BankLoginConfig config:configs) {
            config.setType(MetaDataConfigType.PGP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        return bankLoginConfig;
    }

    public List<BankLoginConfig> getBankLoginSftpWayConfig() {

        // Eight fixed entries. The upload and download paths default to the root "/", while user
        // name, password and certificate default to empty. The port entry is marked as an integer
        // with a maximum of 65535.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("ip",
                        new MultiLangEnumBridge("SFTP服务器IP地址",
                                "SFTPMetaDataTemplate_0", "ebg-aqap-common"),
                        new MultiLangEnumBridge("银行SFTP服务器IP地址，银行提供",
                                "SFTPMetaDataTemplate_1", "ebg-aqap-common"),
                        host, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangePort",
                        new MultiLangEnumBridge("SFTP端口号",
                                "SFTPMetaDataTemplate_2", "ebg-aqap-common"),
                        new MultiLangEnumBridge("开放银企访问的SFTP端口号，请确保银企可访问",
                                "SFTPMetaDataTemplate_3", "ebg-aqap-common"),
                        port, false, false)
                        .set2Integer()
                        .set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("charset",
                        new MultiLangEnumBridge("字符集",
                                "SFTPMetaDataTemplate_4", "ebg-aqap-common"),
                        charset, true, false),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_upload_path",
                        new MultiLangEnumBridge("SFTP文件上传路径",
                                "SFTPMetaDataTemplate_5", "ebg-aqap-common"),
                        new MultiLangEnumBridge("文件上传路径",
                                "SFTPMetaDataTemplate_6", "ebg-aqap-common"),
                        "/", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_download_path",
                        new MultiLangEnumBridge("SFTP文件下载路径",
                                "SFTPMetaDataTemplate_7", "ebg-aqap-common"),
                        new MultiLangEnumBridge("文件下载路径",
                                "SFTPMetaDataTemplate_8", "ebg-aqap-common"),
                        "/", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_user_name",
                        new MultiLangEnumBridge("登录SFTP服务器使用的用户名",
                                "SFTPMetaDataTemplate_9", "ebg-aqap-common"),
                        "", false, false),
                //密码不可见
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_password",
                        new MultiLangEnumBridge("登录SFTP服务器使用的密码",
                                "SFTPMetaDataTemplate_10", "ebg-aqap-common"),
                        "", false, false, true),
                //上传证书文件
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_cert_path",
                        new MultiLangEnumBridge("SFTP证书文件",
                                "SFTPMetaDataTemplate_11", "ebg-aqap-common"),
                        "", false, true, "upload")

        );
    }

    /**
     * 子类重写此方法添加pgp的定制配置
     * @return pgp配置列表，默认为空
     */
    public List<BankLoginConfig> getPgpConfigSupplement() {
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBankLoginExtraConfig(){
        // By default no extra entries are added; entries from an override are tagged EXTRA_CONFIG
        // by getBankLoginConfig.
        return Lists.newArrayList();
    }


    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Returns null rather than an empty list, so callers reading this from a version built on
        // this template have to handle null.
        return null;
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // Empty lists, so this template registers no batch or detail sequence ID creators.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // null, so there is no bank property config by default.
        return null;
    }

    @Override
    public boolean showInJdy() {
        // Versions built on this template are not shown in Jdy unless a subclass overrides this.
        return false;
    }

}
