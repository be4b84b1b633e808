/*
 * Builds a bank-login configuration form at runtime from the config items that InfoService returns
 * for one bank version, and stores each item's value as its own row. getEntityType clones the
 * entity type and registers one property per item, while createDynamicPanel and beforeBindData
 * group the items into collapsible panels and onGetControl supplies matching runtime controls.
 * Values come from stored rows in afterLoadData or from item defaults in afterCreateNewData, and
 * the bar_save toolbar item rewrites the rows with config_type "ebg". Upload items get a button:
 * the uploaded file is downloaded, encrypted per tenant, kept in the page cache under the field
 * key plus "content", and written as a certificate on save. The page cache also holds a panel flag
 * and comma-joined key lists, so these are built once per page.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.upload.UploadOption;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.util.CertTypeUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankVersionRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.FieldType;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Acts as the bill plugin for the form and also as the click and upload listener for the generated
 * upload buttons.
 */
public class BankLoginFormInhPlugin extends AbstractBillPlugIn implements ClickListener, UploadListener {

    /**
     * Entity that holds one row per config item. afterLoadData queries it, save inserts rows and
     * delete removes them, always keyed by number and config_type.
     */
    private static final String ENTITY_KEY = "aqap_bank_login_config";
    /**
     * Static container that receives the generated panels; createDynamicPanel looks it up by the
     * same literal.
     */
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";
    /**
     * These services are fetched from the Spring context when the plugin is created.
     * getBankLoginInfoList returns an empty list if infoService is null.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
    private EbcBankVersionRepository ebcBankVersionRepository = SpringContextUtil.getBean(EbcBankVersionRepository.class);
    private BankLoginConfigService bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);
    private UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);

    /**
     * Page-cache key for the upload button keys joined by commas, e.g. "btn_a,btn_b"; an empty
     * string is cached when the version has no upload item.
     */
    private static final String ATTACHMENTPANELKEY = "attachmentPanelKey";

    /**
     * Page-cache key for "btn_<id>-<name>" pairs joined by commas, which getUploadName reads to
     * title the upload dialog.
     */
    private static final String UPLOAD_FILED_NAME_MAP_KEY = "upload_filed_name_map_key";


    /**
     * Only a change to receipt_achieve_way matters here; it re-runs the visibility toggle so the
     * sftp and front-proxy field groups follow the chosen way.
     */
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();

        if (StringUtils.equals("receipt_achieve_way", fieldKey)) {
            setFieldShowOrHide();
        }

    }

    /**
     * Shows the six sftp fields only when the way is "sftp", and the three front-proxy fields only
     * when it is "bank_login", ignoring case. Any other value, including empty or null, hides both
     * groups.
     */
    public void setFieldShowOrHide() {
        String receiptAchieveWay = "";
        try {
            receiptAchieveWay = (String) this.getModel().getValue("receipt_achieve_way");
        } catch (Exception e) {
            // the field may not exist for this bank version
        }
        // The comparisons are called on the constants, so a null value gives false instead of
        // throwing.
        boolean isFrontProxy = "bank_login".equalsIgnoreCase(receiptAchieveWay);
        boolean isSftp = "sftp".equalsIgnoreCase(receiptAchieveWay);

        this.getView().setVisible(isSftp, "bank_ftp_ip", "bank_ftp_port", "ftp_path", "ftp_user_name", "ftp_password", "ftp_cert_path");

        this.getView().setVisible(isFrontProxy, "front_proxy_ip", "front_proxy_port", "front_proxy_path");

    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // The flag is still unset during this call, so each panel's control is added to the
        // container now. Later calls, such as the one from beforeBindData, find the flag and only
        // rebuild the panel metadata.
        createDynamicPanel();
        getPageCache().put("hasAddToContainer", "true");
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            // The dynamic properties are registered on a clone, and the clone is handed back
            // through setNewEntityType.
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            // A clone failure is rethrown as KDException with an error code named after the
            // plugin.
            throw new KDException(exp, new ErrorCode("BankLoginFormPlugin", exp.getMessage()));
        }
        registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        // In ADDNEW status the version comes from tree_parent_id or the bankVersion custom
        // parameter, and the latter may be null.
        String bankVersion = this.getBankVersion();
        if (bankVersion == null) {
            return;
        }
        // Loads the bank record whose number equals the version. Its Chinese name seeds the new
        // record's name, and the record itself becomes the group.
        DynamicObject data = BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number, name", new QFilter[]{new QFilter("number", QCP.equals, bankVersion)});
        String bankVersionName = (String) data.get("name.zh_CN");
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        // Only items with a non-empty default value are copied into the data entity; the others
        // stay unset.
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            if (StringUtils.isNotEmpty(bankLoginInfo.getBankConfigValue())) {
                this.getModel().getDataEntity().set(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigValue());
            }
        });
        this.getModel().setValue("custom_id", RequestContext.get().getTenantId());

        // 新增的银企通数据从最大的后面开始排
        Integer maxVersionValue = (Integer) this.getView().getFormShowParameter().getCustomParam("maxVersionValue");
        // If the opener passed no maxVersionValue, the service computes it for this version and
        // tenant.
        if (maxVersionValue == null) {
            maxVersionValue = bankLoginConfigService.getMaxVersionValue(bankVersion, RequestContext.get().getTenantId());
        }
        // For example, version "ABC" with a max value of 3 gives number "ABC-3", and the name is
        // the bank name followed by "3".
        this.getModel().getDataEntity().set("number", bankVersion + "-" + maxVersionValue);
        this.getModel().getDataEntity().set("name", bankVersionName + maxVersionValue);
        this.getModel().getDataEntity().set("group", data);
        // Runs after the defaults are set, because receipt_achieve_way may itself have been filled
        // from a default.
        this.setFieldShowOrHide();
    }

    @Override
    public void afterLoadData(EventObject e) {
        String bankLogin = (String) this.getModel().getValue("number");
        if (StringUtils.isNotEmpty(bankLogin)) {
            // Rows are matched by record number and config_type "ebg", the same keys that save
            // writes and delete removes.
            QFilter[] qFilters = new QFilter[2];
            qFilters[0] = new QFilter("number", QCP.equals, bankLogin);
            qFilters[1] = new QFilter("config_type", QCP.equals, "ebg");
            DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY, "id, bank_config_id, bank_config_value", qFilters);
            if (datas.size() > 0) {
                datas.stream().forEach(data -> {
                    String configid = data.getString("bank_config_id");
                    String value = data.getString("bank_config_value");
                    try {
                        // Each row's bank_config_id names the dynamic property that receives its
                        // value.
                        this.getModel().getDataEntity().set(configid, (Object) value);
                    } catch (Exception ex) {
                        // the saved property may no longer exist
                    }
                });
            } else {
                // When no rows exist yet for this number, item defaults fill the form in the same
                // way as afterCreateNewData.
                List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
                bankLoginInfos.stream().forEach(bankLoginInfo -> {
                    if (StringUtils.isNotEmpty(bankLoginInfo.getBankConfigValue())) {
                        this.getModel().getDataEntity().set(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigValue());
                    }
                });
            }
        }
        setFieldShowOrHide();
    }

    /**
     * Appends the runtime controls built from each panel's metadata to conentpanel and rebuilds
     * the view's control index, so that later lookups by field key can find them.
     */
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        getBankVersion();
        List<FlexPanelAp> flexPanelApList = createDynamicPanel();
        Container myFldPanel = (Container) this.getView().getControl(CONTAINER_KEY_CONTAINER);
        flexPanelApList.stream().forEach(fieldsetPanelAp -> {
            myFldPanel.getItems().addAll(((Container) fieldsetPanelAp.buildRuntimeControl()).getItems());
            this.getView().createControlIndex(myFldPanel.getItems());
        });
    }

    /**
     * The framework asks for a control by key. Each item's id and "btn_" plus its id are compared
     * in lower case with that key. Upload items matched by a btn_ key get a Button bound to the
     * "upload" operation. The key "ip" gets a BasedataEdit, and any other match gets a TextEdit
     * keyed by the id.
     */
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            if (StringUtils.equals(bankLoginInfo.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey())
                    || StringUtils.equals("btn_" + bankLoginInfo.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey())) {
                if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType()) && e.getKey().startsWith("btn_")) {
                    Button button = new Button();
                    // The button key keeps the id's original case, while the match above used the
                    // lower-cased id.
                    button.setKey("btn_" + bankLoginInfo.getBankConfigId());
                    button.setOperationKey("upload");
                    button.setView(this.getView());
                    e.setControl(button);
                } else if (e.getKey().equalsIgnoreCase("ip")) {
                    BasedataEdit basedataEdit = new BasedataEdit();
                    basedataEdit.setKey("ip");
                    basedataEdit.setView(this.getView());
                    e.setControl(basedataEdit);
                } else {
                    TextEdit textEdit = new TextEdit();
                    textEdit.setKey(bankLoginInfo.getBankConfigId());
                    textEdit.setView(this.getView());
                    e.setControl(textEdit);
                }
            }
        });
    }

    /**
     * Returns "" when there is no view. For a new record the version is resolved from the
     * tree_parent_id node when one is passed, otherwise it comes from the bankVersion parameter.
     * For an existing record it is looked up from the primary key.
     */
    public String getBankVersion() {
        if (this.getView() == null) {
            return "";
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        if ("ADDNEW".equalsIgnoreCase(baseShowParameter.getStatus().name())) {
            JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("tree_parent_id");
            if (jsonObject == null) {
                return (String) baseShowParameter.getCustomParam("bankVersion");
            } else {
                return getBankVersion(jsonObject);
            }
        } else {
            // The primary key is cast to Long before the repository resolves the record's bank
            // version.
            Long bankLoginid = (Long) baseShowParameter.getPkId();
            return ebcBankLoginRepository.getBankVersionByBankLoginID(bankLoginid);
        }
    }

    /**
     * The node's "value" entry is treated as a group id and mapped to a version number by the
     * repository.
     */
    public String getBankVersion(JSONObject jsonObject) {
        String groupKey = jsonObject.getString("value");
        return ebcBankVersionRepository.getBankVersionByID(groupKey);
    }

    /**
     * Groups the items by type, with a null type becoming "default", and builds one collapsible
     * panel per group. Within a panel the items keep their list order, but panel order follows
     * HashMap iteration rather than item order.
     */
    private List<FlexPanelAp> createDynamicPanel() {
        List<FlexPanelAp> result = new ArrayList<>(100);
        String hasAddToContainer = this.getPageCache().get("hasAddToContainer");
        FlexPanelAp headPanelAp = new FlexPanelAp();
        headPanelAp.setKey("headAp");
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        Map<String, List<BankLoginInfo>> map = new HashMap<>(16);
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            String type = bankLoginInfo.getType() == null ? "default" : bankLoginInfo.getType();
            List<BankLoginInfo> bankLoginInfoList = map.get(type);
            if (bankLoginInfoList == null) {
                bankLoginInfoList = new ArrayList<>(100);
                map.put(type, bankLoginInfoList);
            }
            bankLoginInfoList.add(bankLoginInfo);
        });
        Container container = (Container) this.getView().getControl("conentpanel");
        for (Map.Entry<String, List<BankLoginInfo>> entry : map.entrySet()) {
            FlexPanelAp flex = createFlexPanelAp(entry.getKey());
            addFieldsetPanelApItems(flex, entry.getValue());
            // The container is touched only while the page-cache flag is absent, so controls are
            // added to it once per page.
            if (hasAddToContainer == null) {
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }

    /**
     * Returns an empty list for a null version, a missing service or no items. Otherwise it drops
     * every item whose type MetaDataConfigType maps to "receipt", so such items get no field,
     * property, control or stored row.
     */
    List<BankLoginInfo> getBankLoginInfoList(String bankVersion) {
        if (bankVersion == null || infoService == null || infoService.getBankLoginInfoList(bankVersion).isEmpty()) {
            return new ArrayList<>(1);
        }
        return infoService.getBankLoginInfoList(bankVersion).stream()
                .filter(c -> !"receipt".equalsIgnoreCase(MetaDataConfigType.getTypeByName(c.getType())))
                .collect(Collectors.toList());
    }

    /**
     * The panel key is the type. For "default" the title is a localized resource string; for any
     * other type it is that type's description.
     */
    public FlexPanelAp createFlexPanelAp(String type) {
        FlexPanelAp flex = new FlexPanelAp();
        flex.setKey(type);
        flex.setCollapsible(true);
        flex.setName(new LocaleString("default".equalsIgnoreCase(type) ? ResManager.loadKDString("基础配置", "BankLoginFormInhPlugin_0", "ebg-aqap-formplugin") : MetaDataConfigType.getDescByName(type)));
        return flex;
    }

    /**
     * Picks the field by input type. SELECT gives a combo whose source values are passed as both
     * arguments. INTEGER gives an integer field limited to the item's min and max. Anything else
     * gives a text field, or a basedata field when the id is "ip", and it is masked when the type
     * is PASSWORD. Must-input is the inverse of nullable.
     */
    public void addFieldsetPanelApItems(FlexPanelAp flex, List<BankLoginInfo> bankLoginInfos) {
        for (BankLoginInfo bankLoginInfo : bankLoginInfos) {
            boolean isPassword = false;
            if (ConfigInputType.SELECT.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                FieldAp fieldAp = FieldUtil.createComboField(bankLoginInfo.getBankConfigName(), bankLoginInfo.getBankConfigId(), bankLoginInfo.isReadOnly(), !bankLoginInfo.isNullable(), bankLoginInfo.getDesc(), bankLoginInfo.getSourceValues(), bankLoginInfo.getSourceValues());
                flex.getItems().add(fieldAp);
            } else if (ConfigInputType.INTEGER.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                FieldAp fieldAp = FieldUtil.createDynamicFieldBase(bankLoginInfo.getBankConfigName(), bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), FieldType.INTEGER, bankLoginInfo.getDesc());
                FieldUtil.setIntegerFieldApDataScope(fieldAp, bankLoginInfo.getMinValueNum(), bankLoginInfo.getMaxValueNum());
                flex.getItems().add(fieldAp);
            } else {
                if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                    isPassword = true;
                }
                if (bankLoginInfo.getBankConfigId().equalsIgnoreCase("ip")) {
                    FieldAp fieldAp = FieldUtil.createBasedataField(bankLoginInfo.getBankConfigName(), bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), bankLoginInfo.getBankConfigValue(), isPassword);
                    FieldUtil.setFieldApTips(fieldAp, bankLoginInfo.getDesc());
                    flex.getItems().add(fieldAp);
                } else {
                    FieldAp fieldAp = FieldUtil.createTextField(bankLoginInfo.getBankConfigName(), bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), bankLoginInfo.getBankConfigValue(), isPassword);
                    FieldUtil.setFieldApTips(fieldAp, bankLoginInfo.getDesc());
                    // Only plain text fields get the item's max length and, for upload items, a
                    // button placed right after the field.
                    FieldUtil.setFieldApMaxLength((TextField) fieldAp.getField(), bankLoginInfo.getMaxLength());
                    flex.getItems().add(fieldAp);
                    if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType())) {
                        ButtonAp buttonAp = FieldUtil.createButtonAp(bankLoginInfo.getBankConfigId());
                        flex.getItems().add(buttonAp);
                    }
                }
            }
        }
    }

    /**
     * The property is excluded from the bill's own storage; its value is kept only as a row in
     * ENTITY_KEY through save.
     */
    private TextProp buildTextPorp(String key, String name) {
        TextProp textProp = new TextProp();
        textProp.setName(key);
        textProp.setDisplayName(new LocaleString(name));
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        return textProp;
    }

    /**
     * Basedata property pointing at aqap_white_list and shown by number, also excluded from the
     * bill's storage; itemClick stores the selected record's number.
     */
    private BasedataProp buildBaseDataProp(String key, String name) {
        BasedataProp prop = new BasedataProp();
        prop.setName(key);
        prop.setDisplayName(new LocaleString(name));
        prop.setDbIgnore(true);

        prop.setAlias("");

        prop.setBaseEntityId("aqap_white_list");//基础实体
        prop.setComplexType(EntityMetadataCache.getDataEntityType("aqap_white_list"));//复杂属性类型，这里为白名单
        prop.setDisplayProp("number");//实体属性名显示
        return prop;
    }

    /**
     * Registers one property per item, named by its config id so the keys in afterLoadData,
     * onGetControl and itemClick resolve. "ip" is added and registered as a complex property; all
     * other ids are registered as simple text properties.
     */
    private void registDynamicProps(MainEntityType newMainType) {
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            if (bankLoginInfo.getBankConfigId().equalsIgnoreCase("ip")) {
                BasedataProp basedataProp = this.buildBaseDataProp(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName());
                newMainType.addProperty(basedataProp);
                newMainType.registerComplexProperty(basedataProp);  //注册属性，注册属性动态扩展就生效了
            } else {
                TextProp textProp = this.buildTextPorp(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName());
                newMainType.registerSimpleProperty(textProp);  //注册属性，注册属性动态扩展就生效了
            }
        });
    }


    /**
     * Routes tbmain item clicks to itemClick, and gives every upload button present in the view
     * both click and upload listeners.
     */
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Toolbar toolbar = (Toolbar) this.getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        attachmentPanelKeys.stream().forEach(key -> {
            Button button = (Button) this.getView().getControl(key);
            if (button != null) {
                button.addClickListener(this);
                button.addUploadListener(this);
            }
        });
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    /**
     * Acts only on bar_save. In EDIT status all "ebg" rows for the number are deleted first, then
     * one row per current item is inserted, so the stored set mirrors the current item list. In
     * other statuses nothing is deleted before inserting.
     */
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        IDataModel model = this.getModel();
        String bankLogin = (String) model.getValue("number");
        // The version is taken from the group's number, which afterCreateNewData set to the bank
        // record.
        String bankVersion = (String) model.getDataEntity().get("group.number");

        String configType = "ebg";
        if (StringUtils.equals("bar_save", evt.getItemKey())) {
            String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getStatus().name();
            String customID = RequestContext.get().getTenantId();
            if ("EDIT".equalsIgnoreCase(statusName)) {
                this.delete(bankLogin, configType);
            }
            bankLoginInfos.stream().forEach(bankLoginInfo -> {
                String key = bankLoginInfo.getBankConfigId();
                Object rawValue = model.getValue(key);
                // A basedata value, such as the "ip" white-list entry, is stored by its number;
                // any other value is cast to String.
                String value = rawValue instanceof DynamicObject ? ((DynamicObject) rawValue).getString("number") : (String) rawValue;
                this.save(bankLoginInfo, bankLogin, bankVersion, value, customID, configType);

                Map<String, DynamicObject> cerMap = getCerDataMap();
                // For an upload item, an existing certificate for this config id is updated.
                // Otherwise one is added only if a file was uploaded on this page, which leaves
                // cached content under the key plus "content". The field value, the file name, is
                // passed as the file name.
                if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType())) {
                    if (cerMap.get(key) != null) {
                        this.updateCer(cerMap.get(key), bankLoginInfo, bankVersion, bankLogin, customID, (String) getPageCache().get(key + "content"),value);
                    } else if (getPageCache().get(key + "content") != null) {
                        this.addCer(bankLoginInfo, bankVersion, bankLogin, customID, (String) getPageCache().get(key + "content"),value);
                    }
                }
            });
        }
    }

    /**
     * Certificates are fetched for this record's number and the current tenant.
     */
    DynamicObject[] getCerDatas() {
        String bankLoginID = (String) this.getModel().getValue("number");
        String customID = RequestContext.get().getTenantId();
        return userCertRepository.getBankLoginCerDatas(bankLoginID, customID);
    }

    /**
     * Keyed by bank_config_id. If two certificates share an id, the later one in the array wins;
     * an empty or null array gives an empty map.
     */
    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = getCerDatas();
        Map<String, DynamicObject> map = new HashMap<String, DynamicObject>(16);
        if (cerDatas != null && cerDatas.length > 0) {
            for (DynamicObject cerData : cerDatas) {
                map.put((String) cerData.get("bank_config_id"), cerData);
            }
        }
        return map;
    }

    /**
     * Removes every row with this number and config type, whatever item it belongs to.
     */
    void delete(String bankLogin, String configType) {
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("number", QCP.equals, bankLogin);
        qFilters[1] = new QFilter("config_type", QCP.equals, configType);
        DeleteServiceHelper.delete(ENTITY_KEY, qFilters);
    }

    /**
     * The cert type comes from CertTypeUtil for the version and the source is SYSTEM, both turned
     * into strings. value is the encrypted content cached by upload.
     */
    OperationResult addCer(BankLoginInfo bankLoginInfo, String bankVersion, String bankLogin, String customID, String value,String fileName) {
        String certType = CertTypeUtil.getCertType(bankVersion) + "";
        String certSource = CertSource.SYSTEM.getSource() + "";
        return userCertRepository.addBankLoginCert(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName(), bankVersion, bankLogin, customID, value, fileName, certSource, certType);
    }

    void updateCer(DynamicObject cerData, BankLoginInfo bankLoginInfo, String bankVersion, String bankLogin, String customID, String value,String fileName) {
        String certType = CertTypeUtil.getCertType(bankVersion) + "";
        String certSource = CertSource.SYSTEM.getSource() + "";
        userCertRepository.updateBankLoginCert(cerData, bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName(), bankVersion, bankLogin, customID, value, fileName, certSource, certType);
    }

    /**
     * Builds a fresh row on each call, carrying the item's nullable and readonly flags. itemClick
     * ignores the returned result.
     */
    OperationResult save(BankLoginInfo bankLoginInfo, String bankLogin, String bankVersion, String value, String customID, String configType) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY);
        dataEntity.set("number", bankLogin);
        dataEntity.set("bank_config_id", bankLoginInfo.getBankConfigId());
        dataEntity.set("name", bankLoginInfo.getBankConfigName());
        dataEntity.set("bank_version_id", bankVersion);
        dataEntity.set("bank_config_value", value);
        dataEntity.set("nullable", bankLoginInfo.isNullable());
        dataEntity.set("readonly", bankLoginInfo.isReadOnly());
        dataEntity.set("custom_id", customID);
        dataEntity.set("config_type", configType);
        OperationResult result = SaveServiceHelper.saveOperate(ENTITY_KEY, new DynamicObject[]{dataEntity}, OperateOption.create());
        return result;
    }


    /**
     * When the clicked control is one of the upload buttons, opens a single-file dialog titled
     * with the item's name. It accepts the listed certificate suffixes and at most 2 * 1024 * 1024
     * = 2,097,152 bytes. The button key is the callback key that upload reads back.
     */
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        if (CollectionUtil.isNotEmpty(attachmentPanelKeys)) {
            for (String uploadKey : attachmentPanelKeys) {
                if (kd.bos.dataentity.utils.StringUtils.equals(source.getKey(), uploadKey)) {
                    UploadOption option = new UploadOption();
                    option.setMultiple(false);
                    option.setTitle(getUploadNameMap(uploadKey));
                    option.setSuffix(".p12,.cer,.pem,.crt,.pfx,.p7b,.txt");
                    option.setLimitSize(2 * 1024 * 1024);
                    option.setLimitCount(1);
                    this.getView().showUpload(option, uploadKey);
                }
            }

        }
    }

    public void upload(UploadEvent evt) {
        String customID = RequestContext.get().getTenantId();
        // Removes the first "btn_" only, so "btn_cert" gives the field key "cert".
        String fieldKey = evt.getCallbackKey().replaceFirst("btn_", "");

        // Only the first uploaded file is read, as beforeClick limits the count to one.
        LinkedHashMap linkedHashMap = (LinkedHashMap) evt.getUrls()[0];
        Object fileName = linkedHashMap.get("name");
        String url = linkedHashMap.get("url").toString();
        OutputStream bos = new ByteArrayOutputStream();
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        // The whole file is downloaded into memory before encryption, which the 2 MiB upload limit
        // keeps small.
        fileService.download(url, bos, "httpclient");
        byte[] byteArray = ((ByteArrayOutputStream) bos).toByteArray();
        String fileContent = null;
        try {
            // Content is encrypted with the tenant id as input. On failure an error notification
            // is shown and nothing is cached, so saving adds no new certificate for that item.
            fileContent = DesUtil.encryptProxyCert(byteArray, customID);
            getPageCache().put(fieldKey + "content", fileContent);
            getModel().setValue(fieldKey, fileName);
        } catch (Exception ex) {
            this.getView().showErrorNotification(ResManager.loadKDString("上传证书异常", "BankLoginFormInhPlugin_1", "ebg-aqap-formplugin"));
        }
    }

    /**
     * Built once and then read from the page cache. For upload items "a" and "b" it caches
     * "btn_a,btn_b", with the trailing comma trimmed. An empty cached string yields an empty list.
     */
    List<String> getAttachmentPanelKey() {
        if (getPageCache().get(ATTACHMENTPANELKEY) != null) {
            String keys = (String) getPageCache().get(ATTACHMENTPANELKEY);
            return StringUtil.isNil(keys) ? new ArrayList<>(100) : Arrays.asList(keys.split(","));
        }
        List<String> result = new ArrayList<>(100);
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        String keyStr = "";
        if (CollectionUtil.isNotEmpty(infos)) {
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream().filter(info -> "upload".equalsIgnoreCase(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                for (BankLoginInfo info : fileUploadConfigItemInfoList) {
                    keyStr += "btn_" + info.getBankConfigId() + ",";
                    result.add("btn_" + info.getBankConfigId());
                }
                keyStr = keyStr.substring(0, keyStr.length() - 1);
            }
        }
        getPageCache().put(ATTACHMENTPANELKEY, keyStr);
        return result;
    }

    /**
     * Built once per page like the key list, e.g. "btn_a-Cert A,btn_b-Cert B", then resolved for
     * the requested button key.
     */
    String getUploadNameMap(String key) {
        if (getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY) != null) {
            String keys = (String) getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY);
            return getUploadName(keys, key);
        }
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        String nameMap = "";
        if (CollectionUtil.isNotEmpty(infos)) {
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream().filter(info -> "upload".equalsIgnoreCase(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                StringBuilder sb = new StringBuilder();
                for (BankLoginInfo info : fileUploadConfigItemInfoList) {
                    sb.append("btn_").append(info.getBankConfigId()).append('-').append(info.getBankConfigName()).append(',');
                }
                nameMap = sb.toString();
                nameMap = nameMap.substring(0, nameMap.length() - 1);
            }
        }
        getPageCache().put(UPLOAD_FILED_NAME_MAP_KEY, nameMap);
        return getUploadName(nameMap, key);
    }

    /**
     * Splits the map into pairs on commas and each pair on "-", comparing keys without regard to
     * case. With "btn_a-Cert A" and key "btn_a" it returns "Cert A"; an empty map or no match
     * gives "".
     */
    String getUploadName(String nameMap, String key) {
        if (StringUtil.isNil(nameMap)) {
            return "";
        }
        String[] arr = nameMap.split(",");
        for (String s : arr
        ) {
            String[] k = s.split("-");
            if (k[0].equalsIgnoreCase(key)) {
                return k[1];
            }
        }
        return "";
    }

}
