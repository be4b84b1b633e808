/*
 * Lets a tenant supply a CA certificate, either by uploading a certificate file or by generating a
 * new keystore, public certificate and PKCS#12 file on the server, and shows the parsed
 * certificate on the form. A page-cache flag records whether a certificate is currently on the
 * page; uploads and generation set it, removal and deletion clear it, and save and generation both
 * check it first. Save writes the displayed fields, including the public key taken back from the
 * code editor, into one record per tenant and certificate type, then evicts the tenant's cached
 * entry. The generation path also uploads the PKCS#12 file to the attachment file service and
 * keeps the returned path, which save stores and the settings page receives.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.FileNameUtils;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.formplugin.ca.bean.KeyStoreInfo;
import kd.ebg.aqap.formplugin.ca.util.DigitalCertificateGenerator;
import kd.ebg.aqap.formplugin.ca.util.PKCSToJKS;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.util.CertUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.tenant.TenantAuth;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

/**
 * 功能描述：ca认证文件上传
 */
public class CAUploadPlugin extends AbstractFormPlugin implements ClickListener, UploadListener {

    /**
     * Form control keys; cert_password, import_time and download_path are plain model fields read
     * and written through getModel.
     */
    private static final String KEY_ATTACHMENTPANEL = "ebc_attachmentpanelap";
    private static final String KEY_CODEEDITER = "ebc_codeeditap";
    private static final String KEY_CERTNAME = "ebc_cert_name";
    private static final String KEY_CERTPD = "cert_password";
    private static final String KEY_IMPORTTIME = "import_time";
    private static final String KEY_DOWNLOADPATH = "download_path";
    private static final String KEY_EXPIRETIME = "ebc_expire_time";
    private static final String KEY_ORGANIZATION = "ebc_organization";
    private static final String KEY_CHECKDAY = "ebc_check_day";
    private static final String KEY_CHECKSWITCH = "ebc_check_switch";

    /**
     * Entity holding the saved certificate, looked up by custom_id (tenant) and type, so each
     * tenant has at most the one record that save loads or creates.
     */
    private static final String AUTH_ENTITY = "aqap_bd_cert";
    private static final String ENTITY_KEY_CERT_MANAGE = "aqap_cert_manage";
    /**
     * Page-cache key holding "true" or "false"; it is read with Boolean.parseBoolean, so an absent
     * entry counts as false, meaning no certificate is on the page.
     */
    private static final String EB_UPLOAD = "eb_CAUploadPlugin_isUpload";
    /**
     * Prefix of the shared cache key deleted after a successful save, completed with the tenant
     * id.
     */
    private static final String ebPrefix = "eb_cert_";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 构建的p12 证书文件名称
    private static final String FILE_P12NAME = "ebgCer.p12";

    /**
     * Subscribes this plugin to the attachment panel so its upload, afterUpload and remove
     * callbacks run for files added or removed there.
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        AttachmentPanel attachmentPanel = this.getView().getControl(KEY_ATTACHMENTPANEL);
        attachmentPanel.addUploadListener(this);
    }


    /**
     * A new page starts from the tenant's stored certificate, if any, read from the database.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        showCertContent(null, true);
    }

    /**
     * Parses each uploaded file from the temporary file cache and shows it; with several files
     * each one overwrites the fields, so the last one stays on screen.
     */
    @Override
    public void upload(UploadEvent evt) {
        String tenantId = RequestContext.get().getTenantId();

        // Each entry of getUrls is a map whose "url" value points into the temporary file cache.
        List<String> fileUrls = new ArrayList<>(1);
        for (Object url : evt.getUrls()) {
            fileUrls.add((String) ((Map) url).get("url"));
        }

        // Files parsed from the attachment panel carry no download path, so showCertContent clears
        // that field here.
        for (String fileUrl : fileUrls) {
            TenantAuth tenantAuth = loadCertFile(fileUrl);
            showCertContent(tenantAuth, false);
        }
    }

    /**
     * 展示证书信息
     *
     * @param tenantAuth 证书信息
     * @param isFromDB   是否数据库获取
     */
    private void showCertContent(TenantAuth tenantAuth, boolean isFromDB) {
        // Fields default to empty strings, so a tenant with no stored record gets a blank form and
        // an empty key editor rather than nulls; the non-database branch needs a non-null
        // tenantAuth.
        String certName = "", expireTime = "", organization = "", publicKey = "", importTime = "", downloadPath = "";
        if (isFromDB) {
            // Reads the tenant's CA record; only the first row is used.
            QFilter filter = QFilter.of("custom_id=? and type=?", RequestContext.get().getTenantId(),
                    CertType.CA_CER.getType());
            DynamicObjectCollection collections = QueryServiceHelper.query(AUTH_ENTITY, "file_name, organization, bank_config_value_tag, expire_time, alert_day, is_alert, modifytime, download_path", filter.toArray());
            if (collections.size() > 0) {
                certName = collections.get(0).getString("file_name");
                expireTime = collections.get(0).getString("expire_time");
                organization = collections.get(0).getString("organization");
                publicKey = collections.get(0).getString("bank_config_value_tag");
                downloadPath = collections.get(0).getString("download_path");
                importTime = DateUtil.formatDate(collections.get(0).getDate("modifytime"), DATE_FORMAT);
                // A stored public key is taken as proof a certificate exists: the upload flag is
                // set and the password field is masked, since the real password is not read back.
                if (StringUtil.isNotNil(publicKey)) {
                    this.getPageCache().put(EB_UPLOAD, "true");
                    this.getModel().setValue(KEY_CERTPD, "******");
                }
            }
        } else {
            // Uploaded or generated certificates get the current time as import time, which save
            // later writes to modifytime and the database path reads back.
            certName = tenantAuth.getCertificateName();
            expireTime = DateTimeFormatter.ofPattern(DATE_FORMAT).format(tenantAuth.getExpireTime());
            importTime = DateTimeFormatter.ofPattern(DATE_FORMAT).format(LocalDateTime.now());
            organization = tenantAuth.getOrganization();
            publicKey = tenantAuth.getPublicKey();
        }
        this.getModel().setValue(KEY_CERTNAME, certName);
        this.getModel().setValue(KEY_IMPORTTIME, importTime);
        this.getModel().setValue(KEY_EXPIRETIME, expireTime);
        this.getModel().setValue(KEY_ORGANIZATION, organization);
        this.getModel().setValue(KEY_DOWNLOADPATH, downloadPath);
        // 公钥每50个字符换行展示
        StringBuilder publicKeyBuilder = new StringBuilder();
        // The key is split into 50-character lines for display; save removes every "\r\n" to
        // rebuild it, so the wrapping never reaches the database.
        int len = 50;
        for (int i = 0; i < publicKey.length(); i = i + len) {
            if (i + len < publicKey.length()) {
                publicKeyBuilder.append(publicKey.substring(i, i + len));
                publicKeyBuilder.append("\r\n");
            } else {
                publicKeyBuilder.append(publicKey.substring(i, publicKey.length()));
                publicKeyBuilder.append("\r\n");
            }
        }
        CodeEdit codeEdit = this.getControl(KEY_CODEEDITER);
        codeEdit.setText(publicKeyBuilder.toString());
    }

    /**
     * 清空页面上的证书信息及证书密码
     */
    private void deleteCert() {
        // Clears the flag so save refuses until another certificate is uploaded or generated; the
        // stored database record is left unchanged here.
        this.getPageCache().put(EB_UPLOAD, "false");
        this.getModel().setValue(KEY_CERTNAME, "");
        this.getModel().setValue(KEY_IMPORTTIME, "");
        this.getModel().setValue(KEY_EXPIRETIME, "");
        this.getModel().setValue(KEY_ORGANIZATION, "");
        this.getModel().setValue(KEY_CERTNAME, "");
        this.getModel().setValue(KEY_CERTPD, "");
        this.getModel().setValue(KEY_DOWNLOADPATH, "");
        CodeEdit codeEdit = this.getControl(KEY_CODEEDITER);
        codeEdit.setText("");
    }

    /**
     * Fetches the uploaded bytes from the temporary file cache using the configKey and id query
     * parameters of the file URL, and parses them into certificate details.
     */
    private TenantAuth loadCertFile(String fileUrl) {
        TenantAuth tenantAuth = null;
        TempFileCacheDownloadable downLoad =
                (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        InputStream inStream = null;
        try {
            // The query string is split on "&" and each pair on "="; a pair without "=" throws
            // ArrayIndexOutOfBoundsException, and a value containing "=" keeps only the text
            // before it.
            String[] queryParams = new URL(fileUrl).getQuery().split("&");
            Map<String, String> downloadFileParams = new HashMap<>(16);
            for (String queryParam : queryParams) {
                String[] p = queryParam.split("=");
                downloadFileParams.put(p[0], p[1]);
            }
            // Both keys must be present in the URL; missing ones are passed as null to the cache
            // lookup.
            TempFileCacheDownloadable.Content content = downLoad.get(downloadFileParams.get("configKey"),
                    downloadFileParams.get("id"));
            inStream = content.getInputStream();
            // Any exception from URL parsing, cache lookup or certificate parsing is reported as
            // an upload failure.
            tenantAuth = CertUtil.parse(inStream);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("上传ca证书失败",
                            "CAUploadPlugin_12", "ebg-aqap-formplugin"),
                    e);
        } finally {
            // Closing the stream is best effort; a failure while closing is ignored so it cannot
            // replace the parse result or the reported exception.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
        }
        return tenantAuth;
    }

    /**
     * Marks the page as holding a certificate once the attachment panel reports an upload, which
     * unlocks save and blocks generation.
     */
    @Override
    public void afterUpload(UploadEvent evt) {
        this.getPageCache().put(EB_UPLOAD, "true");
    }


    /**
     * Dispatches on the operation key: generate, delete, open the settings page, or save; other
     * keys pass through untouched.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String tenantId = RequestContext.get().getTenantId();
        FormOperate formOperate = (FormOperate) args.getSource();

        // 创建并上传证书
        if (StringUtils.equals("new_ca", formOperate.getOperateKey())) {
            // Generation cancels the operation itself when a check fails.
            newCaAndUpload(args);
        } else if (StringUtils.equals("delete_ca", formOperate.getOperateKey())) {
            deleteCert();
        } else if (StringUtils.equals("show_ca_settring", formOperate.getOperateKey())) {
            Map<String, Object> customParams = new HashMap<>(2);
            customParams.put("fileName", FILE_P12NAME);
            // The settings page receives the fixed PKCS#12 file name and whatever download path
            // the form currently holds, which is empty unless a certificate was generated or
            // loaded from the database with one.
            customParams.put("downloadPath", this.getModel().getValue(KEY_DOWNLOADPATH));
            ShowPageUtil.showFormPage("t_aqap_yqhl_setting", customParams, this.getView());
        } else if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // 保存
            if (!Boolean.parseBoolean(this.getPageCache().get(EB_UPLOAD))) {
                // Each failed check below shows a message and returns before any database access.
                this.getView().showTipNotification(ResManager.loadKDString("请完成上传证书后，再进行保存",
                        "CAUploadPlugin_0", "ebg-aqap-formplugin"));
                return;
            }

            // The expire-time field holds text in the DATE_FORMAT pattern, written by
            // showCertContent.
            String certName = this.getModel().getValue(KEY_CERTNAME).toString();

            String dateTimeStr = this.getModel().getValue(KEY_EXPIRETIME).toString();
            if (StringUtil.isNil(dateTimeStr)) {
                this.getView().showErrorNotification(ResManager.loadKDString("保存失败，当前证书过期时间不存在",
                        "CAUploadPlugin_1", "ebg-aqap-formplugin"));
                return;
            }

            // Example: "2030-01-01 00:00:00" is parsed and converted to a Date in the server's
            // default time zone for storage, and is compared with the local current time to reject
            // certificates that have already expired.
            LocalDateTime expireTime = DTFactoryUtil.parseDateTime(dateTimeStr);
            Date expireDate = Date.from(expireTime.atZone(ZoneId.systemDefault()).toInstant());
            if (LocalDateTime.now().isAfter(expireTime)) {
                this.getView().showErrorNotification(ResManager.loadKDString("保存失败，当前证书已经超过有效日期",
                        "CAUploadPlugin_2", "ebg-aqap-formplugin"));
                return;
            }

            String org = this.getModel().getValue(KEY_ORGANIZATION).toString();
            CodeEdit codeEdit = this.getControl(KEY_CODEEDITER);
            String publicKey = "";
            if (StringUtil.isNotNil(codeEdit.getText())) {
                // Rebuilds the single-line key by removing the display line breaks added in
                // showCertContent.
                publicKey = codeEdit.getText().replace("\r\n", "");
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请完成上传证书后，再进行保存",
                        "CAUploadPlugin_0", "ebg-aqap-formplugin"));
                return;
            }

            if (StringUtil.isNil(publicKey)) {
                this.getView().showErrorNotification(ResManager.loadKDString("保存失败，当前证书公钥不存在",
                        "CAUploadPlugin_3", "ebg-aqap-formplugin"));
                return;
            }

            boolean isUpdate = false;
            DynamicObject authDO = null;
            // 查询数据库
            QFilter filter = QFilter.of("custom_id=? and type=?", RequestContext.get().getTenantId(),
                    CertType.CA_CER.getType());
            String selectProps = "bank_config_name, bank_config_id, file_name, organization, bank_config_value_tag, expire_time, custom_id, alert_day, is_alert, type, cert_source, cert_type, modifytime,download_path";

            // Loads the tenant's existing record with the listed fields; a record found means
            // update, none means a new object is created and inserted.
            DynamicObject collection = BusinessDataServiceHelper.loadSingle(AUTH_ENTITY, selectProps, filter.toArray());

            isUpdate = collection != null;
            if (isUpdate) {
                authDO = collection;
            } else {
                authDO = BusinessDataServiceHelper.newDynamicObject(AUTH_ENTITY);
            }
            // 更新数据库
            authDO.set("bank_config_name", ResManager.loadKDString("CA证书", "CAUploadPlugin_4", "ebg-aqap-formplugin"));
            authDO.set("bank_config_id", "public_key");
            authDO.set("file_name", certName);
            authDO.set("organization", org);
            authDO.set("expire_time", expireDate);
            authDO.set("bank_config_value_tag", publicKey);
            authDO.set("custom_id", RequestContext.get().getTenantId());
            // modifytime is only set when an import time is shown, so a record keeps its previous
            // value otherwise.
            String importTime = (String) this.getModel().getValue(KEY_IMPORTTIME);
            if (StringUtil.isNotNil(importTime)) {
                authDO.set("modifytime", DateUtil.string2Date(importTime, DATE_FORMAT));
            }
            authDO.set("type", CertType.CA_CER.getType());

            // 保存p12 证书路径
            authDO.set("download_path", this.getModel().getValue(KEY_DOWNLOADPATH));
            authDO.set("cert_source", CertSource.SYSTEM.getSource());
            authDO.set("cert_type", CertTypeEnum.CA.getType());

            // A failure here shows the message and returns, so the cache below is only evicted
            // after the record was written.
            try {
                if (isUpdate) {
                    SaveServiceHelper.update(new DynamicObject[]{authDO});
                } else {
                    SaveServiceHelper.save(new DynamicObject[]{authDO});
                }
            } catch (Exception e) {
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("保存失败，%s",
                        "CAUploadPlugin_14", "ebg-aqap-formplugin"), e.getMessage()));
                return;
            }

            this.getView().showSuccessNotification(MultiLang.getSaveSuccessTip());

            // 保存时删除缓存
            String key = ebPrefix + tenantId;
            // Removes the tenant's cached certificate entry so later readers load the newly saved
            // record.
            CosmicCache.delete(key);
        }
    }

    /**
     * Removing the file from the attachment panel clears the flag and every certificate field on
     * the page.
     */
    @Override
    public void remove(UploadEvent evt) {
        this.getPageCache().put(EB_UPLOAD, "false");
        deleteCert();
    }


    /**
     * 创建并上传证书
     *
     * @param args 操作事件参数，校验失败时取消操作
     * @return 是否创建并上传成功
     */
    public boolean newCaAndUpload(BeforeDoOperationEventArgs args) {

        // Generation is refused while a certificate is on the page; the user must delete it first,
        // which clears the flag.
        if (Boolean.parseBoolean(this.getPageCache().get(EB_UPLOAD))) {
            this.getView()
                    .showErrorNotification(ResManager.loadKDString("当前已存在CA证书记录，请删除证书后再操作",
                            "CAUploadPlugin_6", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return false;
        }

        // KeyStorInfo信息组装
        String certName = (String) this.getModel().getValue(KEY_CERTNAME);
        String certOrgan = (String) this.getModel().getValue(KEY_ORGANIZATION);
        String certPassword = (String) this.getModel().getValue(KEY_CERTPD);
        String certAlias = "kingdee";

        if (StringUtil.isNullOrEmpty(certName)) {
            this.getView().showErrorNotification(ResManager.loadKDString("证书名称不能为空",
                    "CAUploadPlugin_7", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return false;
        } else if (StringUtil.isNullOrEmpty(certOrgan)) {
            this.getView().showErrorNotification(ResManager.loadKDString("证书拥有者不能为空",
                    "CAUploadPlugin_8", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return false;
        }

        // The password must be 8 to 16 characters from letters, digits, underscore and
        // ~!@#$%^&*()_. and must not consist only of digits, only of letters or only of symbols;
        // "abcdefgh" fails, "abcd1234" passes.
        String pattern = "(?!^(\\d+|[a-zA-Z]+|[~!@#$%^&*()_.]+)$)^[\\w~!@#$%^&*()_.]{8,16}$";
        if (StringUtil.isNullOrEmpty(certPassword)) {
            this.getView().showErrorNotification(ResManager.loadKDString("证书密码不能为空",
                    "CAUploadPlugin_9", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return false;
        } else if (!Pattern.matches(pattern, certPassword)) {
            this.getView().showErrorNotification(ResManager.loadKDString("证书密码复杂度不符合规则，具体规则见证书密码的tips",
                    "CAUploadPlugin_10", "ebg-aqap-formplugin"));
            args.setCancel(true);
            return false;
        }

        // 生成证书的临时目录
        String fileDir = System.getProperty("user.dir") + File.separator + "CA" + File.separator
                + RequestContext.get().getTenantId() + File.separator
                + RequestContext.get().getAccountId() + File.separator;
        // Files are written under the working directory in CA/tenant id/account id/, so tenants
        // and accounts use separate folders; the same names are reused each time.
        File file = FileCommonUtils.getFileByPath(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 文件路径
        String keystorePath = fileDir + "ebg.keystore";
        String caPath = fileDir + "ebg.cer";
        String p12Path = fileDir + FILE_P12NAME;

        // 证书的有效期设置为一年
        int days = 365;
        // The certificate is valid for 365 days from now; the user's password protects both the
        // keystore and the key, and the fixed alias is used by the export and conversion steps
        // below.
        KeyStoreInfo certInfo = new KeyStoreInfo(certAlias, certPassword, certPassword, certName, certOrgan, certOrgan, "ShenZhen", "GuangDong", "CN", new Date(), days, keystorePath);

        // 新建ca证书，默认证书位置
        DigitalCertificateGenerator.generateJKS(certInfo);

        // 生成cer公钥证书
        DigitalCertificateGenerator.exportJKSPublicKeyCertificate(keystorePath, certPassword, certAlias, caPath);

        // 生成p12
        new PKCSToJKS().JKSToPKCS12(keystorePath, certPassword, p12Path, certPassword);

        // 解析ca证书并上传p12证书
        upload(caPath, p12Path);

        // 如果上传成功，删除文件
        FileCommonUtils.getFileByPath(keystorePath).delete();
        FileCommonUtils.getFileByPath(caPath).delete();
        FileCommonUtils.getFileByPath(p12Path).delete();
        // The three temporary files are deleted and the flag set only when every step above
        // returned without throwing.
        this.getPageCache().put(EB_UPLOAD, "true");
        return true;

    }

    /**
     * ca证书上传
     *
     * @param caPath  cer公钥证书路径
     * @param p12Path p12证书路径
     * @return 上传成功返回true
     */
    public boolean upload(String caPath, String p12Path) {
        // Shows the generated public certificate on the form, then uploads the PKCS#12 file; any
        // failure is raised as a service exception.
        File file = FileCommonUtils.getFileByPath(caPath);
        if (!file.exists()) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("上传ca证书失败，未找到对应ca证书",
                            "CAUploadPlugin_11", "ebg-aqap-formplugin"));
        }

        try (InputStream inputStream = new FileInputStream(file)) {
            TenantAuth tenantAuth = CertUtil.parse(inputStream);
            showCertContent(tenantAuth, false);
        } catch (IOException ex) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("上传ca证书失败",
                            "CAUploadPlugin_12", "ebg-aqap-formplugin"),
                    ex);
        }

        // The attachment path is built from the tenant id, the account id, a "p12" folder name and
        // the fixed file name.
        FileService fs = FileServiceFactory.getAttachmentFileService();
        String path = FileNameUtils.getAttachmentFileName(RequestContext.get().getTenantId(),
                RequestContext.get().getAccountId(), "p12", FILE_P12NAME);
        FileItem fi = null;
        try (InputStream inputStream = new FileInputStream(FileCommonUtils.checkPath(p12Path))) {
            fi = new FileItem(FILE_P12NAME, path, inputStream);
            // Asks the file service to create a new file when one already exists at that path, and
            // the path it returns is kept.
            fi.setCreateNewFileWhenExists(true);
            String resultPath = fs.upload(fi);
            // This runs after showCertContent cleared the download path, so the returned path is
            // what save stores and the settings page receives.
            this.getModel().setValue(KEY_DOWNLOADPATH, resultPath);
        } catch (Exception ex) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("上传私钥证书失败",
                            "CAUploadPlugin_13", "ebg-aqap-formplugin"),
                            ex);
        } finally {
            if (fi != null) {
                fi.close();
            }
        }
        return true;
    }

}
