/*
 * Manages platform-level certificates per bank version, with the bank version lookup limited to
 * CMB_OPA and PAB_OPA. Upload and view operations open the modal aqap_cert_parse form. When it
 * closes, the returned CertInfo JSON is kept in the page cache and its file name is shown in the
 * matching field. On save, beforeDoOperation rejects a duplicate bank version when adding new,
 * enforces the required certificates, and records the outcome in the updOrAdd_cancel context
 * variable. itemClick on bar_save reads that flag and persists each cached certificate through
 * CertRepository, updating the stored record with the same bank_config_id or adding a new one.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Button;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * 银行平台证书管理表单
 */

public class BankPlateFormCertPlugin extends AbstractListPlugin
        implements BeforeF7SelectListener {

    /**
     * Entity queried during save to find an existing record for the same bank version number.
     */
    private static String ENTITY_KEY = "aqap_platform_cert_page";

    //银行证书
    private static String ENTITY_KEY_BASE = "aqap_bd_cert";
    /**
     * Page cache keys for the CertInfo JSON returned by the upload dialog; written in
     * closedCallBack and read in itemClick to decide what to persist.
     */
    private String PRIVATE_CERTINFO = "eb_private_certInfo";

    private String PUBLIC_CERTINFO = "eb_public_certInfo";
    /**
     * Form field keys that also serve as close-callback action IDs, so closedCallBack can tell
     * which field the dialog was opened for.
     */
    private String PRIVATE_KEY = "private_key";
    private String PUBLIC_KEY = "public_key";
    /**
     * bank_config_id values that identify the stored private and public records; used as keys in
     * getCerDataMap and passed to the repository on add or update.
     */
    private String PLATEFORM_PRIVATE_CERTINFO = "plateForm_private_certInfo";
    private String PLATEFORM_PUBLIC_CERTINFO = "plateForm_public_certInfo";

    /**
     * Resolved from the Spring context once, when the plugin instance is created.
     */
    private CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        // Only the bank_version lookup is filtered, to the numbers CMB_OPA and PAB_OPA; other F7
        // fields open unfiltered. The cast assumes the lookup opens as a list.
        if ("bank_version".equalsIgnoreCase(fieldKey)) {
            List<QFilter> qFilters = new ArrayList<QFilter>(1);
            List<String> bankVersionIdList = new ArrayList<String>(0);
            bankVersionIdList.add("CMB_OPA");
            bankVersionIdList.add("PAB_OPA");
            QFilter qFilter = new QFilter("number", "in",bankVersionIdList);
            qFilters.add(qFilter);
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.getListFilterParameter().setQFilters(qFilters);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //注册按钮监听事件
        Toolbar toolbar = (Toolbar) this.getView().getControl("tbmain");
        // Each control is null-checked, so a layout without it simply skips that registration.
        if (toolbar != null) {
            //给页面注册事件，其他事件点击事件监听实现itemClick方法
            toolbar.addItemClickListener(this);
        }
        Button privateUploadButton = (Button) this.getView().getControl("button_private_upload");
        if (privateUploadButton != null) {
            privateUploadButton.addClickListener(this);
        }
        Button publicUploadButton = (Button) this.getView().getControl("button_public_upload");
        if (publicUploadButton != null) {
            publicUploadButton.addClickListener(this);
        }
        Button privateViewButton = (Button) this.getView().getControl("button_private_view");
        if (privateViewButton != null) {
            privateViewButton.addClickListener(this);
        }
        Button publicViewButton = (Button) this.getView().getControl("button_public_view");
        if (publicViewButton != null) {
            publicViewButton.addClickListener(this);
        }
        // Registering here is what makes beforeF7Select run for the bank_version lookup.
        BasedataEdit bankVersionFieldEdit = (BasedataEdit) this.getView().getControl("bank_version");
        if(bankVersionFieldEdit!=null)
            bankVersionFieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Upload keys open the dialog editable. View keys open it in view status with extra
        // parameters that identify the stored certificate.
        if (StringUtils.equals("upload_private_cert", formOperate.getOperateKey())) {
            showUploadPage(ResManager.loadKDString("上传私钥证书", "BankPlateFormCertPlugin_0", "ebg-aqap-formplugin", new Object[0]), PRIVATE_KEY, true);
        } else if (StringUtils.equals("upload_public_cert", formOperate.getOperateKey())) {
            showUploadPage(ResManager.loadKDString("上传公钥证书", "BankPlateFormCertPlugin_1", "ebg-aqap-formplugin", new Object[0]), PUBLIC_KEY, true);
        } else if (StringUtils.equals("view_private_cert", formOperate.getOperateKey())) {
            showUploadPage(ResManager.loadKDString("查看私钥证书", "BankPlateFormCertPlugin_2", "ebg-aqap-formplugin", new Object[0]), PRIVATE_KEY, false);
        } else if (StringUtils.equals("view_public_cert", formOperate.getOperateKey())) {
            showUploadPage(ResManager.loadKDString("查看公钥证书", "BankPlateFormCertPlugin_3", "ebg-aqap-formplugin", new Object[0]), PUBLIC_KEY, false);
        } else if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // Bill status name, e.g. "ADDNEW" when creating a record.
            String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
           // Looks up any record with the same bank_version.number. The duplicate only blocks
           // saving in ADDNEW status, so re-saving an existing record passes.
           QFilter[] qFilters={new QFilter("bank_version.number","=",getModel().getDataEntity().getString("bank_version.number"))};
            DynamicObjectCollection bankBusinessDatas = QueryServiceHelper.query(ENTITY_KEY, "", qFilters);
            if ("ADDNEW".equalsIgnoreCase(statusName) && CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                this.cancel(ResManager.loadKDString("当前银行版本已经存在平台证书记录，请勿重复新增！", "BankPlateFormCertPlugin_4", "ebg-aqap-formplugin", new Object[0]), args);
                return;
            } else {
				// Required rules: PAB_OPA always needs a private key. CMB_OPA needs one unless
				// system property ebg.server.type equals "private", ignoring case. If the property
				// is unset, !"private".equalsIgnoreCase(null) is true, so CMB_OPA is rejected.
				String privateKeyName = (String)this.getModel().getValue(PRIVATE_KEY);
				String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
				String bankVersionName = this.getModel().getDataEntity().getString("bank_version.name");
				if (StringUtils.isEmpty(privateKeyName)) {
					if ("PAB_OPA".equalsIgnoreCase(bankVersionID)) {
						this.cancel(String.format(ResManager.loadKDString("%s私钥证书必填！", "BankPlateFormCertPlugin_11", "ebg-aqap-formplugin", new Object[0]), bankVersionName), args);
						return;
					} else if ("CMB_OPA".equalsIgnoreCase(bankVersionID) && !"private".equalsIgnoreCase(System.getProperty("ebg.server.type"))) {//公有云招行必填
						this.cancel(String.format(ResManager.loadKDString("SAAS模式%s私钥证书（平台级别RSA私钥）必填！", "BankPlateFormCertPlugin_12", "ebg-aqap-formplugin", new Object[0]), bankVersionName), args);
						return;
					}
				}
				String publicKeyName = (String)this.getModel().getValue(PUBLIC_KEY);
				// CMB_OPA always needs the public key, whatever the server type.
				if (StringUtils.isEmpty(publicKeyName) && "CMB_OPA".equalsIgnoreCase(bankVersionID)) {//招行公钥证书必填
					this.cancel(String.format(ResManager.loadKDString("%s公钥证书（银行公钥证书）必填！", "BankPlateFormCertPlugin_13", "ebg-aqap-formplugin", new Object[0]), bankVersionName), args);
					return;
				}

			}
        }
        // Reached only when no cancel path returned first, so the flag is false exactly when the
        // save passed validation.
        this.getModel().putContextVariable("updOrAdd_cancel", false);
    }

    /**
     * Shows the message, cancels the operation and sets updOrAdd_cancel to true, so itemClick
     * skips persisting certificates.
     */
    void cancel(String message, BeforeDoOperationEventArgs args) {
        this.getView().showTipNotification(message);
        args.setCancel(true);
        this.getModel().putContextVariable("updOrAdd_cancel", true);
    }

    /**
     * fieldKey is passed both as a custom parameter and as the close-callback action ID;
     * closedCallBack relies on the latter to route the returned data.
     */
    void showUploadPage(String pageCaption, String fieldKey, boolean isUpload) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("aqap_cert_parse");
        StyleCss style = new StyleCss();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (!isUpload) {
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCustomParam("type", CertType.PLATEFORM_CER.getType());
            showParameter.setCustomParam("bankVersionID", this.getModel().getDataEntity().getString("bank_version.number"));
            // "private_key".endsWith("private_key") is true, so a private view targets
            // PLATEFORM_PRIVATE_CERTINFO. "private_key".endsWith("public_key") is false, so a
            // public view targets PLATEFORM_PUBLIC_CERTINFO.
            showParameter.setCustomParam("bank_config_id", PRIVATE_KEY.endsWith(fieldKey) ? PLATEFORM_PRIVATE_CERTINFO : PLATEFORM_PUBLIC_CERTINFO);
        }
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A dialog closed without return data leaves both cache and fields unchanged. Return data
        // must be a CertInfo JSON string; the field shows only the file name, while the full
        // object waits in the cache until save.
        if (closedCallBackEvent.getReturnData() != null) {
            CertInfo certInfo = (CertInfo) JSONObject.parseObject((String) closedCallBackEvent.getReturnData(), CertInfo.class);
            if (PRIVATE_KEY.equalsIgnoreCase(closedCallBackEvent.getActionId())) {
                this.getPageCache().put(PRIVATE_CERTINFO, JSONObject.toJSONString(certInfo));
                this.getModel().setValue(PRIVATE_KEY, certInfo.getFileName());
            } else if (PUBLIC_KEY.equalsIgnoreCase(closedCallBackEvent.getActionId())) {
                this.getPageCache().put(PUBLIC_CERTINFO, JSONObject.toJSONString(certInfo));
                this.getModel().setValue(PUBLIC_KEY, certInfo.getFileName());
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (StringUtils.equals("bar_save", evt.getItemKey())) {
            // Unboxes the flag set in beforeDoOperation; true means validation cancelled the save.
            if (!(Boolean) this.getModel().getContextVariable("updOrAdd_cancel")) {
                ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
                String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
                // Existing platform certificate records for this bank version, keyed by
                // bank_config_id; decides between update and add for each certificate.
                Map<String, DynamicObject> cerMap = this.getCerDataMap();
                // Only certificates uploaded in this page session have a cache entry, so untouched
                // certificates keep their stored data.
                if (this.getPageCache().get(PRIVATE_CERTINFO) != null) {
                    if (cerMap.get(PLATEFORM_PRIVATE_CERTINFO) != null) {
                        this.updateCert(cerMap.get(PLATEFORM_PRIVATE_CERTINFO), PLATEFORM_PRIVATE_CERTINFO, ResManager.loadKDString("私钥证书", "BankPlateFormCertPlugin_9", "ebg-aqap-formplugin", new Object[0]), bankVersionID, (CertInfo) JSONObject.parseObject(this.getPageCache().get(PRIVATE_CERTINFO), CertInfo.class));
                    } else {
                        this.addCert(PLATEFORM_PRIVATE_CERTINFO, ResManager.loadKDString("私钥证书", "BankPlateFormCertPlugin_9", "ebg-aqap-formplugin", new Object[0]), bankVersionID, (CertInfo) JSONObject.parseObject(this.getPageCache().get(PRIVATE_CERTINFO), CertInfo.class));
                    }
                }

                // The public certificate follows the same update-or-add path, independently of the
                // private one.
                if (this.getPageCache().get(PUBLIC_CERTINFO) != null) {
                    if (cerMap.get(PLATEFORM_PUBLIC_CERTINFO) != null) {
                        this.updateCert(cerMap.get(PLATEFORM_PUBLIC_CERTINFO), PLATEFORM_PUBLIC_CERTINFO, ResManager.loadKDString("公钥证书", "BankPlateFormCertPlugin_10", "ebg-aqap-formplugin", new Object[0]), bankVersionID, (CertInfo) JSONObject.parseObject(this.getPageCache().get(PUBLIC_CERTINFO), CertInfo.class));
                    } else {
                        this.addCert(PLATEFORM_PUBLIC_CERTINFO, ResManager.loadKDString("公钥证书", "BankPlateFormCertPlugin_10", "ebg-aqap-formplugin", new Object[0]), bankVersionID, (CertInfo) JSONObject.parseObject(this.getPageCache().get(PUBLIC_CERTINFO), CertInfo.class));
                    }
                }

            }
        }
    }

    /**
     * A null or empty result gives an empty map, so every cached certificate is added. Records
     * sharing a bank_config_id collapse to the last one in the array.
     */
    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = this.getCerDatas();
        Map<String, DynamicObject> map = new HashMap<>(16);
        if (cerDatas != null && cerDatas.length > 0) {
            for (DynamicObject cerData : cerDatas) {
                map.put((String) cerData.get("bank_config_id"), cerData);
            }
        }
        return map;
    }


    DynamicObject[] getCerDatas() {
        String bankVersionID = this.getModel().getDataEntity().getString("bank_version.number");
        // Filters by the platform certificate type and the bank version number currently on the
        // form.
        return certRepository.loadCertByTypeAndBankVersion(CertType.PLATEFORM_CER.getType(), bankVersionID);
    }

    /**
     * Forces type PLATEFORM and source SYSTEM, and copies is_alert and alert_day from the stored
     * record so a new upload keeps its alert settings.
     */
    void updateCert(DynamicObject cerData, String key, String name, String bankVersionID, CertInfo certInfo) {
        certInfo.setCertType(CertTypeEnum.PLATEFORM.getType() + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        certInfo.setAlert(cerData.getBoolean("is_alert"));
        certInfo.setAlertDay(cerData.getString("alert_day"));
        certRepository.updateCert(cerData, key, name, bankVersionID, certInfo, CertType.PLATEFORM_CER.getType());
    }

    /**
     * Sets the same type and source as updateCert but no alert settings, since there is no stored
     * record to copy them from.
     */
    void addCert(String key, String name, String bankVersionID, CertInfo certInfo) {
        certInfo.setCertType(CertTypeEnum.PLATEFORM.getType() + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        certRepository.addCert(key, name, bankVersionID, certInfo, CertType.PLATEFORM_CER.getType());
    }
}
