/*
 * Builds a password-protected archive of bank-integration log text for one log record and sends it
 * to the browser. The "donothing" operation copies values from the page cache into a modal
 * "aqap_log_download_confirm" form as custom params. The "download_log_confirm" operation reads
 * the entered password and calls getFiles, which reads those same custom params, picks a file
 * layout by business name and fills each file from getBizLog and getBizLogIndex. zipFiles packs
 * the files into a plain zip, which is then stored as the single AES-encrypted entry of an outer
 * zip. So the second operation only works on a view whose custom params hold the keys the first
 * branch puts in the map.
 */
package kd.ebg.aqap.formplugin.plugin.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillPlugin;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logorm.LogORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.zip.io.outputstream.ZipOutputStream;
import kd.bos.zip.model.ZipParameters;
import kd.bos.zip.model.enums.EncryptionMethod;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.framework.frame.BusinessTypeUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class DownLoadLogPlugin extends EbcAddBankListPlugin implements IBillPlugin {
    /**
     * Used only for the exception paths below; failures are logged and never rethrown.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(DownLoadLogPlugin.class);
    /**
     * Entity loaded by getBizLogIndex to list the index rows of a batch.
     */
    private String ENTITY_NAME_LIST = "aqap_new_log";
    /**
     * Fields loaded for each index row; getBizLogIndex reads only logger_bank_no,
     * logger_detail_no, biz_name, logger_type and dt_query from them.
     */
    private String SELECT_ALL_PROPERTIES_LIST = "id,biz_name,account,bank_version,bank_login,logger_batch_no,logger_detail_no,dt_query,logger_bank_no,logger_type,biz_seq";

    /**
     * Prefix of the page-cache keys read in the first branch, so the key for biz_name is
     * "eb_bankNewLogDetailPlugin_biz_name"; another plugin must have stored values under these
     * exact keys.
     */
    static final String EB = "eb_bankNewLogDetailPlugin_";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The base class handles the event first; the branches below only add behaviour for two
        // operation keys and leave every other key untouched.
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        //下载按钮
        if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
            // The confirmation form is modal, so the password entry and the download happen on
            // that form rather than on this page.
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("aqap_log_download_confirm");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            // A cache key that is missing yields null, and that null is put into the map
            // unchanged.
            String logger_bank_no = this.getPageCache().get(EB + "logger_bank_no");
            String logger_batch_no = this.getPageCache().get(EB + "logger_batch_no");
            String logger_detail_no = this.getPageCache().get(EB + "logger_detail_no");
            String biz_name = this.getPageCache().get(EB + "biz_name");
            String account = this.getPageCache().get(EB + "account");
            String bank_version = this.getPageCache().get(EB + "bank_version");
            String log_time = this.getPageCache().get(EB + "log_time");
            HashMap<String, Object> map = new HashMap<>();
            map.put("logger_bank_no", logger_bank_no);
            map.put("logger_batch_no", logger_batch_no);
            map.put("logger_detail_no", logger_detail_no);
            map.put("biz_name", biz_name);
            map.put("account", account);
            map.put("bank_version", bank_version);
            map.put("log_time", log_time);
            // These custom params are the only input that getFiles and getZipName read later; the
            // names used here must match the names they look up.
            showParameter.setCustomParams(map);
            this.getView().showForm(showParameter);

        } else if (StringUtils.equals("download_log_confirm", formOperate.getOperateKey())) {
            // 获得日志压缩包加密密码
            String ciper = (String) getModel().getValue("log_ciper");
            // An empty password cancels the operation and returns before any log query, so no
            // archive is built.
            if (StringUtils.isEmpty(ciper)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请输入日志压缩包加密密码","DownLoadLogPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            try {
                //保存文件或者打包文件进行下载
                ResManager.loadKDString("测试下载","DownLoadLogPlugin_0", "ebg-aqap-formplugin", new Object[0]);

                // Temporary file storage that turns the finished bytes into a downloadable URL
                // further down.
                TempFileCache tfc = CacheFactory.getCommonCacheFactory().getTempFileCache();

                // Keys are file names inside the inner zip; a later put with the same name
                // replaces the earlier content.
                Map<String, byte[]> map = this.getFiles();

                // Inner zip without a password; it becomes the single entry of the outer,
                // encrypted zip.
                byte[] bin = zipFiles(map);

                byte[] bytes;
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    // The password from the form is passed as a char array, and file names in the
                    // outer archive are encoded as UTF-8.
                    try (ZipOutputStream out = new ZipOutputStream(bos, ciper.toCharArray(), StandardCharsets.UTF_8)) {

                        ZipParameters zipParameters = new ZipParameters();
                        zipParameters.setFileNameInZip("log.zip");
                        zipParameters.setFileComment(ResManager.loadKDString("银企云日志打包","DownLoadLogPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                        // Encryption is set per entry, so the AES setting here applies to the one
                        // "log.zip" entry written below.
                        zipParameters.setEncryptFiles(true);
                        zipParameters.setEncryptionMethod(EncryptionMethod.AES);
                        out.putNextEntry(zipParameters);
                        out.write(bin);

                        out.closeEntry();
                        out.flush();
                        // The outer stream has to be closed before bos.toByteArray at the end of
                        // this block, so the returned bytes include the end of the archive.
                        out.close();
                    }
                    bytes = bos.toByteArray();
                    bos.close();
                }
                // The file name comes from getZipName, which also reads the custom params.
                String url = tfc.saveAsUrl(this.getZipName(), bytes, 120);

                this.getView().download(url);

                // The confirmation form closes right after the download is started, in the success
                // path and in the failure path alike.
                this.getView().invokeOperation("close");
            } catch (Exception e) {
                log.info("压缩日志异常" + e.getMessage());
                this.getView().showTipNotification(ResManager.loadKDString("压缩日志文件异常，请稍后重试","DownLoadLogPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                this.getView().invokeOperation("close");
            }
        }
    }

    /**
     * 打包文件成一个zip包
     *
     * @param jarMap
     * @return
     */
    private byte[] zipFiles(Map<String, byte[]> jarMap) {
        // Each map entry becomes one zip entry named by its key and carrying the same comment; an
        // empty map yields a zip with no entries.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            try (ZipOutputStream out = new ZipOutputStream(bos)) {
                for (Map.Entry<String, byte[]> jar : jarMap.entrySet()) {

                    ZipParameters zipParameters = new ZipParameters();
                    zipParameters.setFileNameInZip(jar.getKey());
                    zipParameters.setFileComment(ResManager.loadKDString("银企云日志打包","DownLoadLogPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                    out.putNextEntry(zipParameters);

                    out.write(jar.getValue());
                    out.closeEntry();
                    out.flush();
                }
                // Closing before toByteArray writes the end of the archive into bos, so the
                // returned bytes form a complete zip.
                out.close();
                byte[] bytes = bos.toByteArray();
                bos.close();
                return bytes;
            }
        } catch (IOException e) {
            // On IOException the error is logged and the method falls through to return null
            // instead of throwing.
            log.error("exception:", e);
        }
        return null;
    }

    /**
     * 按业务类型收集各日志文件内容
     *
     * @return 文件名与文件内容
     */
    private Map<String, byte[]> getFiles() {
        // Reads the values the first branch of beforeDoOperation placed in the custom params.
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();

        String logger_bank_no = (String) params.get("logger_bank_no");
        String logger_batch_no = (String) params.get("logger_batch_no");
        String logger_detail_no = (String) params.get("logger_detail_no");
        String biz_name = (String) params.get("biz_name");
        //初始化压缩包集合
        Map<String, byte[]> map = new HashMap<>();

        String bussiness_request;
        String bussiness_response;
        String bank_log;
        String other_log;
        List<LogInfo> logInfos = null;
        List<LogInfo> logInfosEach = null;
        //查询批量索引
        if ("pay".equals(biz_name) || "overseaPay".equals(biz_name)
                || "linkpay".equalsIgnoreCase(biz_name) || "notePayable".equals(biz_name)
                || "noteReceivable".equals(biz_name) || "queryNotePayable".equals(biz_name)
                || "queryNoteReceivable".equals(biz_name) || "currentAndFixed".equals(biz_name)
                || "queryCurrentAndFixed".equals(biz_name) || "withdrawFromNAcc".equals(biz_name)
                || "buyFinancing".equals(biz_name) || "queryBuyFinancing".equals(biz_name)
                || "redeemFinancing".equals(biz_name) || "queryRedeemFinancing".equals(biz_name)) {
            // For batch-type businesses, one set of files is produced for each index row of the
            // batch, not one set for the whole record.
            logInfos = this.getBizLogIndex(logger_batch_no);
            for (LogInfo info : logInfos) {
                // A row whose batch number equals its detail number is treated as batch level and
                // gets request and response files. Any other row gets a bank file filtered by its
                // own detail number. Example: biz_name "pay", bank no "B1", dt_query "T" gives
                // "pay_request_B1_T.txt".
                if (StringUtils.equals(info.getLogger_batch_no(), info.getLogger_detail_no())) {
                    // The detail number is passed as null, so getBizLog skips that filter and
                    // returns request logs for the whole batch and bank number.
                    logInfosEach = this.getBizLog(logger_batch_no, null, info.getLogger_bank_no(), "bussiness_request", info.getBizName());
                    bussiness_request = formatViewSimple(logInfosEach);
                    map.put(this.getFileName(info, "request"), bussiness_request.getBytes(StandardCharsets.UTF_8));

                    logInfosEach = this.getBizLog(logger_batch_no, null, info.getLogger_bank_no(), "bussiness_response", info.getBizName());
                    bussiness_response = formatViewSimple(logInfosEach);
                    map.put(this.getFileName(info, "response"), bussiness_response.getBytes(StandardCharsets.UTF_8));
                } else {
                    logInfosEach = this.getBizLog(logger_batch_no, info.getLogger_detail_no(), info.getLogger_bank_no(), "bussiness_bank", info.getBizName());
                    bank_log = formatView(logInfosEach);
                    map.put(this.getFileName(info, "bank"), bank_log.getBytes(StandardCharsets.UTF_8));
                }

                // Every row also gets an "other" file. It is filtered only by batch, bank number
                // and business name, so rows that share these values produce identical content.
                logInfosEach = this.getBizLog(logger_batch_no, null, info.getLogger_bank_no(), "bussiness_process", info.getBizName());
                other_log = formatView(logInfosEach);
                map.put(this.getFileName(info, "other"), other_log.getBytes(StandardCharsets.UTF_8));

            }
        } else if ("queryLinkpay".equalsIgnoreCase(biz_name) || "queryPay".equals(biz_name) || "queryOverseaPay".equals(biz_name)) {
            String bussiness_request_txt;
            String bussiness_response_txt;
            String bank_log_txt;
            String other_log_txt;
            // For synchronous businesses the request is found by batch, bank number and business
            // name. Otherwise it is found by batch, detail and bank number with no business-name
            // filter.
            if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)) {
                logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_request", biz_name);
            } else {
                logInfos = this.getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_request", null);
            }
            bussiness_request_txt = formatViewSimple(logInfos);
            map.put(this.getFileName(biz_name, "request"), bussiness_request_txt.getBytes(StandardCharsets.UTF_8));

            if (BusinessTypeUtil.INSTANCE.isSynBusiness(biz_name)) {
                logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response", biz_name);
            } else {
                logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response", null);
            }

            bussiness_response_txt = formatViewSimple(logInfos);
            map.put(this.getFileName(biz_name, "response"), bussiness_response_txt.getBytes(StandardCharsets.UTF_8));

            // The bank log is always narrowed to the record's own detail number, whatever the
            // business type.
            logInfos = this.getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_bank", null);
            bank_log_txt = formatView(logInfos);
            map.put(this.getFileName(biz_name, "bank"), bank_log_txt.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_process", null);
            other_log_txt = formatView(logInfos);
            map.put(this.getFileName(biz_name, "other"), other_log_txt.getBytes(StandardCharsets.UTF_8));

            //查询原交易日志
            logInfos = this.getBizLog(logger_batch_no, null, null, "bussiness_request", getBussiness(biz_name));
            // These files use formatView, so an empty result shows the MultiLang tip rather than
            // the formatViewSimple text.
            String bussiness_request_pay = formatView(logInfos);
            map.put(this.getFileName(getBussiness(biz_name), "request"), bussiness_request_pay.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, null, null, "bussiness_response", getBussiness(biz_name));
            String bussiness_response_pay = formatView(logInfos);
            map.put(this.getFileName(getBussiness(biz_name), "response"), bussiness_response_pay.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, logger_detail_no, null, "bussiness_bank", getBussiness(biz_name));
            String bank_log_pay = formatView(logInfos);
            map.put(this.getFileName(getBussiness(biz_name), "bank"), bank_log_pay.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, null, null, "bussiness_process", getBussiness(biz_name));
            String other_log_pay = formatView(logInfos);
            map.put(this.getFileName(getBussiness(biz_name), "other"), other_log_pay.getBytes(StandardCharsets.UTF_8));
        } else {
            // Any other business name gets four fixed file names, request.txt, response.txt,
            // bank.txt and other.txt, with no business name or bank number in them.
            logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_request", null);
            bussiness_request = formatViewSimple(logInfos);
            map.put("request.txt", bussiness_request.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_response", null);
            bussiness_response = formatViewSimple(logInfos);
            map.put("response.txt", bussiness_response.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, logger_detail_no, logger_bank_no, "bussiness_bank", null);
            bank_log = formatView(logInfos);
            map.put("bank.txt", bank_log.getBytes(StandardCharsets.UTF_8));

            logInfos = this.getBizLog(logger_batch_no, null, logger_bank_no, "bussiness_process", null);
            other_log = formatView(logInfos);
            map.put("other.txt", other_log.getBytes(StandardCharsets.UTF_8));
        }


        return map;
    }

    /**
     * 根据索引查询值
     *
     * @param logger_batch_no
     * @param logger_detail_no
     * @param logger_bank_no
     * @param bussiness_type
     * @param bizName
     * @return
     */
    public List<LogInfo> getBizLog(String logger_batch_no, String logger_detail_no,
                                   String logger_bank_no, String bussiness_type, String bizName) {
        // The batch number is always filtered on, while detail number, bank number, log type and
        // business name are added only when non-empty. Example: (N, null, B1, "bussiness_process",
        // null) filters on batch N, bank B1 and type "bussiness_process".
        LogORM logORM = LogORM.create();
        List<QFilter> list = new ArrayList<>(1);
        QFilter filter = QFilter.of("logger_batch_no = ?", logger_batch_no);
        list.add(filter);
        if (StringUtils.isNotEmpty(logger_detail_no)) {
            QFilter filter1 = QFilter.of("logger_detail_no = ?", logger_detail_no);
            list.add(filter1);
        }
        if (StringUtils.isNotEmpty(logger_bank_no)) {
            QFilter filter1 = QFilter.of("logger_bank_no = ?", logger_bank_no);
            list.add(filter1);
        }
        if (StringUtils.isNotEmpty(bussiness_type)) {
            QFilter filter1 = QFilter.of("logger_type = ?", bussiness_type);
            list.add(filter1);
        }

        if (StringUtils.isNotEmpty(bizName)) {
            QFilter filter1 = QFilter.of("biz_name = ?", bizName);
            list.add(filter1);
        }

        // Reads log_content_tag and dt_query from aqap_biz_log with the collected filters. The
        // rows come back sorted by dt_query ascending, so the joined text follows that order.
        DataSet ds = logORM.queryDataSet("aqap_biz_log", "log_content_tag,dt_query", list.toArray(new QFilter[list.size()]), 10000,0).orderBy(new String[]{"dt_query asc"});
        List<LogInfo> logInfoList = new ArrayList<>(1);
        while (ds.hasNext()) {

            Row row = ds.next();
            LogInfo info = new LogInfo();
            // Only the first column, log_content_tag, is kept; it becomes the message that
            // formatView and formatViewSimple join.
            info.setMessage(row.get(0).toString());

            logInfoList.add(info);
        }

        return logInfoList;
    }


    /**
     * 根据索引查询索引值
     *
     * @param logger_batch_no
     * @return
     */
    public List<LogInfo> getBizLogIndex(String logger_batch_no) {
        // Unlike getBizLog, this loads through BusinessDataServiceHelper from the index entity and
        // filters by batch number alone.
        QFilter filter = QFilter.of("logger_batch_no=?", logger_batch_no);
        DynamicObject[] dynamicObjecst = BusinessDataServiceHelper.load(ENTITY_NAME_LIST, SELECT_ALL_PROPERTIES_LIST, filter.toArray());
        List<LogInfo> logInfoList = new ArrayList<>(1);
        for (DynamicObject dynamicObject : dynamicObjecst) {
            LogInfo info = new LogInfo();
            info.setLogger_batch_no(logger_batch_no);
            info.setLogger_bank_no(dynamicObject.getString("logger_bank_no"));
            info.setLogger_detail_no(dynamicObject.getString("logger_detail_no"));
            info.setBizName(dynamicObject.getString("biz_name"));
            info.setBussiness_type(dynamicObject.getString("logger_type"));
            // The dt_query value is stored as esId, which getFileName(LogInfo, String) appends to
            // the file name to tell rows apart.
            info.setEsId(dynamicObject.getString("dt_query"));
            logInfoList.add(info);
        }

        return logInfoList;
    }

    /**
     * Joins the non-empty messages, each followed by CRLF. Messages "a", "", "b" give
     * "a\r\nb\r\n". A null list or no non-empty message gives a localized no-data text instead, so
     * a file is never empty.
     */
    private String formatViewSimple(List<LogInfo> logInfos) {
        StringBuilder stringBuilder = new StringBuilder();
        if (logInfos != null) {
            for (LogInfo info : logInfos) {
                if (StringUtils.isNotEmpty(info.getMessage())) {
                    stringBuilder.append(transFormat(info.getMessage()));
                    stringBuilder.append("\r\n");
                }
            }
            if (StringUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(ResManager.loadKDString("无数据，可能是银企云页面操作或者银企云后台调度","DownLoadLogPlugin_3", "ebg-aqap-formplugin", new Object[0]));
            }
            return stringBuilder.toString();
        }
        return ResManager.loadKDString("无数据，可能是银企云页面操作或者银企云后台调度","DownLoadLogPlugin_3", "ebg-aqap-formplugin", new Object[0]);
    }

    /**
     * 空值替换为 "-"
     *
     * @param str
     * @return
     */
    private String transFormat(String str) {
        // Returns "-" when StringUtil.isNil reports the value as nil and returns the value
        // unchanged otherwise.
        if (StringUtil.isNil(str)) {
            return "-";
        }
        return str;
    }

    /**
     * Same joining as formatViewSimple; the only difference is that the empty-case text comes from
     * MultiLang.getDataEmptyTip().
     */
    private String formatView(List<LogInfo> logInfos) {
        StringBuilder stringBuilder = new StringBuilder();
        if (logInfos != null) {
            for (LogInfo info : logInfos) {
                if (StringUtils.isNotEmpty(info.getMessage())) {
                    stringBuilder.append(transFormat(info.getMessage()));
                    stringBuilder.append("\r\n");
                }
            }
            if (StringUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(MultiLang.getDataEmptyTip());
            }
            return stringBuilder.toString();
        }
        return MultiLang.getDataEmptyTip();
    }

    /**
     * Builds the download name as biz_account_version_time_batch.zip. Values "pay", "A", "V", "T",
     * "N" give "pay_A_V_T_N.zip", and a null value appears as the text "null".
     */
    private String getZipName() {
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();

        String logger_bank_no = (String) params.get("logger_bank_no");
        String logger_batch_no = (String) params.get("logger_batch_no");
        String logger_detail_no = (String) params.get("logger_detail_no");
        String biz_name = (String) params.get("biz_name");
        String account = (String) params.get("account");
        String bank_version = (String) params.get("bank_version");
        String log_time = (String) params.get("log_time");
        StringBuilder builder = new StringBuilder();
        builder.append(biz_name).append("_");
        builder.append(account).append("_");
        builder.append(bank_version).append("_");
        builder.append(log_time).append("_");
        builder.append(logger_batch_no).append(".zip");
        return builder.toString();
    }

    /**
     * 获取文件名称
     *
     * @param info
     * @param fix
     * @return
     */
    private String getFileName(LogInfo info, String fix) {
        // Example: biz "pay", fix "bank", bank no "B1", esId "T" give "pay_bank_B1_T.txt". Rows
        // that agree on all four values map to the same name, and the later row's content replaces
        // the earlier one.
        StringBuilder builder = new StringBuilder();
        builder.append(info.getBizName()).append("_");
        builder.append(fix).append("_");
        builder.append(info.getLogger_bank_no()).append("_");
        builder.append(info.getEsId());
        builder.append(".txt");
        return builder.toString();
    }

    /**
     * 获取文件名称
     *
     * @param bizName
     * @param fix
     * @return
     */
    private String getFileName(String bizName, String fix) {
        // Example: ("queryPay", "bank") gives "queryPay_bank.txt". If getBussiness returns the
        // same name as biz_name, the original-transaction files reuse these names and replace the
        // earlier content.
        StringBuilder builder = new StringBuilder();
        builder.append(bizName).append("_");
        builder.append(fix);
        builder.append(".txt");
        return builder.toString();
    }

    /**
     * Maps a query business name to the business whose original transaction logs getFiles collects
     * as well; the mapping itself comes from BusinessTypeUtil.
     */
    public static String getBussiness(String bizName) {
        return BusinessTypeUtil.INSTANCE.getBusinessType(bizName);
    }

}
