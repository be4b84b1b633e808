/*
 * Runs the modal page that uploads a license file. When the attachment panel reports an upload,
 * each file is fetched from the temporary file cache and parsed into a License. The license must
 * contain a QUERY_PAY module and a software code that matches the current tenant's feature code;
 * it is then turned into a LicenseFile and kept as JSON in the page cache. A later save operation
 * reads that JSON back and stores it through LicenseFileRepository. Three page-cache keys carry
 * state between these separate requests: the upload flag, the serialized license and the save
 * flag, which beforeClosed turns into the "save_success" result for the parent page.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.egf.common.license.old.License;
import kd.ebg.egf.common.license.old.LicenseManager;
import kd.ebg.egf.common.license.old.ModuleLicenseInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

public class OldLicenseParsePlugin extends AbstractFormPlugin implements ClickListener, UploadListener {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(OldLicenseParsePlugin.class);

    private static final String KEY_ATTACHMENTPANEL = "ebc_attachmentpanelap";
    /**
     * The page cache stores strings, so these flags hold "true" and are read back by string
     * comparison or Boolean.parseBoolean.
     */
    private String EB_UPLOAD = "eb_oldLicenseParsePlugin_isUpload";
    private String EB_SAVE = "eb_oldLicenseParsePlugin_isSave";
    private String EB_LICENSE_INFO = "eb_oldLicenseParsePlugin_licenseInfo";

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Without this listener upload() is never called when a file is dropped into the panel
        // with key KEY_ATTACHMENTPANEL.
        AttachmentPanel attachmentPanel = this.getView().getControl(KEY_ATTACHMENTPANEL);
        attachmentPanel.addUploadListener(this);
    }

    @Override
    public void upload(UploadEvent evt) {
        List<String> fileUrls = new ArrayList<>(1);
        // Each entry of getUrls() is expected to be a Map whose "url" key holds the download URL
        // of the uploaded file.
        for (Object url : evt.getUrls()) {
            fileUrls.add((String) ((Map) url).get("url"));
        }
        // Files are handled one by one, and each successful one overwrites the cached license, so
        // with several uploads the last valid file is the one later saved.
        for (String fileUrl : fileUrls) {
            //加载licenseFile并且保存
            loadLicenseFileAndSave(fileUrl);
        }
    }

    private void loadLicenseFileAndSave(String fileUrl) {
        TempFileCacheDownloadable downLoad = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        InputStream inStream = null;
        try {
            // The download URL carries configKey and id as query parameters, split on & and then
            // on =; for example a query configKey=a&id=b gives {configKey=a, id=b}, the pair the
            // temp file cache needs to return the content.
            String[] queryParams = new URL(fileUrl).getQuery().split("&");
            Map<String, String> downloadFileParams = new HashMap<>(16);
            for (String queryParam : queryParams) {
                String[] p = queryParam.split("=");
                downloadFileParams.put(p[0], p[1]);
            }
            TempFileCacheDownloadable.Content content = downLoad.get(downloadFileParams.get("configKey"), downloadFileParams.get("id"));
            inStream = content.getInputStream();
            String fileName = content.getFilename();
            // The whole stream is read into memory because LicenseManager.getLicense takes a byte
            // array, and the same bytes are later stored in the LicenseFile.
            byte[] licenseFileBytes = input2byte(inStream);
            //解析license，并保存
            License license = LicenseManager.getLicense(licenseFileBytes);
            // A null license means the bytes could not be read as a license; the user is told and
            // nothing is written to the page cache.
            if (license == null) {
                this.getView().showTipNotification(ResManager.loadKDString("license读取异常,请检查", "OldLicenseParsePlugin_0", "ebg-aqap-formplugin"));
                return;
            }
            List<ModuleLicenseInfo> moduleDetails = license.getModuleDetails();
            ModuleLicenseInfo moduleLicenseInfo = null;

            // Only the first module named QUERY_PAY is used, and its license number becomes the
            // stored license count.
            for (ModuleLicenseInfo info : moduleDetails) {
                if ("QUERY_PAY".equals(info.getModuleName())) {
                    moduleLicenseInfo = info;
                    break;
                }
            }
            if (moduleLicenseInfo == null) {
                this.getView().
                        showTipNotification(ResManager.loadKDString("license没有找到对应查询与支付模块", "OldLicenseParsePlugin_1", "ebg-aqap-formplugin"));
                return;
            }
            String customId = RequestContext.get().getTenantId();
            String src_softwareCode = license.getSrc_SoftwareCode();

            // The license is bound to one customer: its source software code must equal, ignoring
            // case, the feature code LicenseManager derives from the current tenant id.
            if (!src_softwareCode.equalsIgnoreCase(LicenseManager.getCustomerFeatureCode(customId))) {
                this.getView().
                        showTipNotification(String.format(ResManager.loadKDString("特征码：%s不匹配当前客户", "OldLicenseParsePlugin_7", "ebg-aqap-formplugin"), src_softwareCode));
                return;
            }
            LicenseFile file = new LicenseFile();
            file.setFileBytes(licenseFileBytes);
            file.setUploadTime(LocalDateTime.now());
            String pattern = "yyyyMMddHHmmss";
            // The expire date becomes a LocalDateTime by formatting it with yyyyMMddHHmmss and
            // parsing that text back with the same pattern, so anything below one second is
            // dropped.
            file.setExpireTime(LocalDateTime.parse(DateTimeUtils.format(license.getExpireDate(), pattern), DateTimeFormatter.ofPattern(pattern)));
            file.setLicenseCount(moduleLicenseInfo.getLicenseNum());
            file.setCustomId(customId);
            // Nothing is written to the database at this point; the save operation in
            // beforeDoOperation persists the JSON kept here.
            this.getPageCache().put(EB_LICENSE_INFO, JSONObject.toJSONString(file));
            this.getPageCache().put(EB_UPLOAD, "true");

        } catch (Exception e) {
            // Any failure while reading the URL, downloading, parsing or converting ends here with
            // a log entry and a format-error tip, leaving the page cache unchanged.
            logger.error("解析许可文件异常", e);
            this.getView().
                    showTipNotification(ResManager.loadKDString("许可解析失败,请确认许可文件格式是否正确", "OldLicenseParsePlugin_4", "ebg-aqap-formplugin"));
        }
    }

    /**
     * Copies the stream into a byte array in 100-byte chunks until read returns -1; an empty
     * stream gives an empty array.
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String tenantId = RequestContext.get().getTenantId();
        final FormOperate formOperate = (FormOperate) args.getSource();
        // Only the save operation is checked here; every other operation gets just the superclass
        // handling.
        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
            // A tenant may hold only one stored license file, so an existing record must be
            // deleted from the list page before a new one can be imported.
            LicenseFile licenseFile = licenseFileRepository.findByCustomId(tenantId);
            if (licenseFile != null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先删除许可后再进行导入", "OldLicenseParsePlugin_5", "ebg-aqap-formplugin"));
                return;
            }
            // The upload flag is set only after a license has passed every check in
            // loadLicenseFileAndSave; a missing cache value parses as false.
            if (!Boolean.parseBoolean(this.getPageCache().get(EB_UPLOAD))) {
                this.getView().showTipNotification(ResManager.loadKDString("请完成上传许可后，再进行保存", "OldLicenseParsePlugin_6", "ebg-aqap-formplugin"));
                return;
            }
            LicenseFile license = JSONObject.parseObject(this.getPageCache().get(EB_LICENSE_INFO), LicenseFile.class);
            // The save flag is set only after the repository save, so closing the page reports
            // success to the parent only when a license was actually stored.
            if (license != null) {
                licenseFileRepository.save(license);
                this.getPageCache().put(EB_SAVE, "true");
            }
            this.getView().showSuccessNotification(MultiLang.getSaveSuccessTip());
            this.getView().invokeOperation("close");
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Turning off the data-change check lets the page close without an unsaved-changes prompt;
        // save_success is the value OldLicensePlugin.closedCallBack waits for before it refreshes
        // its list.
        e.setCheckDataChange(false);
        if ("true".equals(this.getPageCache().get(EB_SAVE))) {
            this.getView().returnDataToParent("save_success");
        }
    }
}
