/*
 * Extends a bank account bill form with extra attributes whose definitions come from the account's
 * bank version. The configuration is fetched once through InfoService and held in
 * myPropertyConfigInfo. It then drives four steps: registering non-persisted text properties on a
 * cloned entity type, building a collapsible panel of combo, integer or text fields with upload
 * buttons, filling those fields from aqap_object_properties rows after load, and rewriting those
 * rows after a successful save in a new transaction. Upload buttons open a certificate-parse
 * dialog, and its returned CertInfo JSON waits in the page cache under key + "content" until save
 * adds or updates the certificate. Before save, the chosen front machine is validated and an
 * existing account with the same number is re-enabled or rejected.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewEvent;
import kd.bos.form.field.events.BeforeQuickAddNewListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.CertTypeUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.FieldType;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Acts as the bill plugin and also as the F7-select and quick-add listener for the front machine
 * and currency fields; registerListener attaches it to them.
 */
public class BankAcntFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener, BeforeQuickAddNewListener {
    private static final String ENTITY_KEY_BANK_ACNT = "aqap_bank_acnt";
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_BANK = "aqap_bank";
    private static final String ENTITY_KEY_LOGIN = "aqap_bank_login";
    private static final String ENTITY_KEY_CER = "aqap_bd_cert";
    private static final String FIELD_KEY_BANK_LOGIN = "bank_login";
    /**
     * The "group" field holds the bank version; its number is the key for both F7 filters and for
     * the attribute configuration.
     */
    private static final String FIELD_KEY_BANK_VERSION = "group";
    private static final String FIELD_KEY_CURRENCY = "currency";
    /**
     * Key of the runtime attribute panel built by createDynamicPanel; CONTAINER_KEY_CONTAINER is
     * the existing panel it is placed into.
     */
    private static final String CONTAINER_KEY_CONTAINER_FJSX = "container_fjsx";
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";
    /**
     * Cache for the attribute configuration: the first getBankAcntConfig call fills it, and later
     * calls return it whatever bank version they pass.
     */
    private PropertyConfigInfo myPropertyConfigInfo;
    /**
     * Service and repository beans are looked up from the Spring context once per plugin instance.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
    private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);

    private EBGLogger logger = EBGLogger.getInstance().getLogger(BankAcntFormPlugin.class);


    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        String fieldKey = e.getProperty().getName();

        // Both the front machine and currency lookups are filtered by bank version in
        // beforeF7Select, so a version change clears them rather than keep choices that may not
        // belong to the new version.
        if (StringUtils.equals(FIELD_KEY_BANK_VERSION, fieldKey)) {
            IDataModel model = this.getModel();
            model.setValue(FIELD_KEY_BANK_LOGIN, null);
            model.setValue(FIELD_KEY_CURRENCY, null);
        }
    }

    @Override
    public void registerListener(EventObject e) {

        super.registerListener(e);
        // Either control may be absent from the layout, so each listener is added only when
        // getControl returns a control.
        BasedataEdit bankLoginFieldEdit = (BasedataEdit) (this.getView().getControl(FIELD_KEY_BANK_LOGIN));
        BasedataEdit currencyFieldEdit = (BasedataEdit) (this.getView().getControl(FIELD_KEY_CURRENCY));

        if (bankLoginFieldEdit != null) {
            bankLoginFieldEdit.addBeforeF7SelectListener(this);
            bankLoginFieldEdit.addBeforeQuickAddNewListener(this);
        }
        // Currency gets only the F7 filter; quick-add handling applies to the front machine alone.
        if (currencyFieldEdit != null) {
            currencyFieldEdit.addBeforeF7SelectListener(this);
        }

        Toolbar toolbar = (Toolbar) this.getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }


        // Upload buttons are created at runtime with keys "btn_" + item key; listening to them
        // routes their clicks to beforeClick.
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        attachmentPanelKeys.stream().forEach(key -> {
            //监听添加事件
            Button button = (Button) this.getView().getControl(key);
            if (button != null) {
                button.addClickListener(this);
            }
        });

    }


    /**
     * 通过银企联版本过滤前置机数据
     *
     * @param e
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // Both branches replace the list filter and turn off setShowApproved on the F7 list shown
        // for the field.
        String fieldKey = e.getProperty().getName();
        if (StringUtils.equals(fieldKey, FIELD_KEY_BANK_LOGIN)) {

            IDataModel model = this.getModel();
            String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
            if (StringUtils.isNotBlank(bankVersion)) {
                String entityName = model.getDataEntityType().getName();
                // Only config_type "0" front machines are offered; getValidErrorMessage rejects
                // config_type "1" at save. With a bank version chosen, the list is also narrowed
                // to that version's group.
                QFilter qFilter = QFilter.of("group.number=? and config_type=?", bankVersion, "0");
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
                showParameter.getListFilterParameter().setFilter(qFilter);
            } else {
                // No bank version yet: any config_type "0" front machine in the list is offered.
                QFilter qFilter = QFilter.of("config_type=?", "0");
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
                showParameter.getListFilterParameter().setFilter(qFilter);
            }
        } else if (StringUtils.equals(fieldKey, FIELD_KEY_CURRENCY)) {
            IDataModel model = this.getModel();

            String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");

            if (StringUtils.isNotBlank(bankVersion)) {
                // Currencies are matched on bank_version.number; without a bank version no filter
                // is set, so the list is unrestricted.
                QFilter qFilter = new QFilter("bank_version.number", "=", bankVersion);
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
                showParameter.getListFilterParameter().setFilter(qFilter);
            } else {
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
            }

        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {

        // Delegates only; the attribute fields are added through getEntityType and beforeBindData.
        super.loadCustomControlMetas(e);
    }

    /**
     * 构造实体，注册数据属性
     *
     * @param e
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        //创建 要的panel
        createDynamicPanel();

        //添加到Container 里
        getPageCache().put("hasAddToContainer", "true");

        // createDynamicPanel ran before the hasAddToContainer flag was set, so that first call
        // added the panel to the container; the flag stops later calls from adding it again.
        MainEntityType oldMainType = e.getOriginalEntityType(); //基础版本
        MainEntityType newMainType = null;
        try {
            // Properties are registered on a clone so the original entity type is not altered.
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode("BankAcntFormPlugin", exp.getMessage()));
        }
        //注册属性
        registDynamicProps(newMainType);
        // The form's model uses this extended type, so every configured key can be read and
        // written with getValue and setValue.
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {

        // Delegates only; defaults are applied in afterCreateNewData once the new entity exists.
        super.createNewData(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {

        // For a new record, each configured item with at least one default takes its first default
        // value; items without defaults stay empty.
        String bankVersion = getBankVersion();
        PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = propertyConfigInfo.getConfigItems();
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {

            if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
            }
        });
        // The tenant id is stored as custom_id, the same value afterDoOperation writes into each
        // attribute row.
        getModel().setValue("custom_id", RequestContext.get().getTenantId());

    }

    /**
     * 查询出数据后，放进去开发者需要的
     *
     * @param e
     */
    @Override
    public void afterLoadData(EventObject e) {
        // Attribute rows are keyed by the account number, so a record without a number has nothing
        // to load.
        String acnt = (String) getModel().getValue("number");
        if (StringUtils.isNotEmpty(acnt)) {
            PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(getBankVersion());

            // Rows are matched on object_id = account number and object_name = the configuration's
            // property name, the same pair afterDoOperation uses when it deletes and rewrites
            // them.
            QFilter[] filters = new QFilter[2];
            QFilter filter = new QFilter("object_id", "=", acnt);
            filters[0] = filter;
            QFilter filter1 = new QFilter("object_name", "=", propertyConfigInfo.getPropertyName());
            filters[1] = filter1;

            DynamicObjectCollection datas = QueryServiceHelper.query("aqap_object_properties", "attr_key, attr_value", filters);
            if (datas.size() > 0) {
                // Collects the keys that were set from stored rows so that only the missing items
                // receive defaults below.
                Set<String> dbDataSet = new HashSet<>(1);
                datas.stream().forEach(data -> {

                    String configid = data.getString("attr_key");
                    String value = data.getString("attr_value");
                    // A stored row whose key cannot be set on the model is skipped and not counted
                    // as present.
                    try {
                        getModel().setValue(configid, value);
                        dbDataSet.add(configid);//则证明数据库中有此数据
                    } catch (Exception e1) {

                    }
                });

                // This fill-in runs only when at least one row was found. Example: stored rows for
                // A only, with items A and B where B has defaults ["x"], leaves A as stored and
                // sets B to "x".
                propertyConfigInfo.getConfigItems().stream().forEach(propertyConfigItemInfo -> {
                    if (!dbDataSet.contains(propertyConfigItemInfo.getKey())) {
                        if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                            this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                            //如果数据库中没此字段则赋给默认的值
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载用户界面前触发
     *
     * @param e
     */
    @Override
    public void beforeBindData(EventObject e) {
        // Rebuilds the panel metadata on each bind. The page-cache flag prevents
        // createDynamicPanel from adding it to the container a second time, so here only its
        // runtime items are copied in.
        super.beforeBindData(e);
        //创建Panel
        List<FlexPanelAp> flexPanelApList = createDynamicPanel();
        Container myFldPanel = (Container) this.getView().getControl(CONTAINER_KEY_CONTAINER);
        flexPanelApList.stream().forEach(fieldsetPanelAp -> {
            // Runtime items of the built panel are copied into the content panel, and the control
            // index is rebuilt so getControl can resolve the new keys.
            myFldPanel.getItems().addAll(((Container) fieldsetPanelAp.buildRuntimeControl()).getItems());
            this.getView().createControlIndex(myFldPanel.getItems());
        });
    }

    /**
     * 通过不同的key afterbinddata请求时动态为其传递不同的value
     *
     * @param e
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        // Supplies runtime controls for keys the metadata does not know. Each configured key is
        // compared in lower case, both bare and with the "btn_" prefix.
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return;
        }

        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            if (StringUtils.equals(propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey()) || StringUtils.equals("btn_" + propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey())) {
                // Example: upload item "CertFile". The request key "btn_certfile" yields a Button
                // with key "btn_CertFile" and operation "upload", while "certfile" yields a
                // TextEdit.
                if (BankPropertyConfigType.UPLOAD_PARAM.getName().equals(propertyConfigItemInfo.getType()) && e.getKey().startsWith("btn_")) {
                    Button button = new Button();
                    button.setKey("btn_" + propertyConfigItemInfo.getKey());
                    button.setOperationKey("upload");
                    button.setView(this.getView());
                    e.setControl(button);
                } else {
                    // Any other match, including combo and integer items, is served as a plain
                    // TextEdit bound to the item key.
                    TextEdit textEdit = new TextEdit();
                    textEdit.setKey(propertyConfigItemInfo.getKey());
                    textEdit.setView(this.getView());
                    e.setControl(textEdit);
                }
            }
        });

    }

    public String getBankVersion() {
        // Without a view there is no show parameter to read, so an empty version is returned.
        if (this.getView() == null) {
            return "";
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        // Resolution order: a "tree_parent_id" custom parameter wins, then the record's primary
        // key through the repository, then a "bankVersion" custom parameter.
        JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("tree_parent_id");
        if (jsonObject == null) {
            // An existing record opened by id takes its version from the stored account.
            Long bankAcntid = (Long) baseShowParameter.getPkId();
            if (bankAcntid != null) {
                return ebcBankAcntRepository.getBankVersionByAcntID(bankAcntid);
            }

            // New record opened without a tree node: the caller may pass the version directly, and
            // the result is null when it did not.
            return (String) baseShowParameter.getCustomParam("bankVersion");
        }
        return getBankVersion(jsonObject);
    }

    public String getBankVersion(JSONObject jsonObject) {
        String groupKey = jsonObject.getString("value");
        return getBankVersion(groupKey);

    }

    public String getBankVersion(String id) {
        // The id must be a decimal long. The aqap_bank row with that id is read, and its number is
        // the bank version.
        QFilter filter = QFilter.of("id = ?", Long.parseLong(id));
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BANK, "number", filter.toArray());
        // Only the first row is used, and at least one row is expected.
        String bankVersion = (String) ((DynamicObject) datas.get(0)).get("number");
        return bankVersion;

    }

    private List<FlexPanelAp> createDynamicPanel() {
        // Returns an empty list when the version has no configured items. Otherwise it returns one
        // panel, built fresh on each call.
        List<FlexPanelAp> result = new ArrayList<>(1);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(this.getBankVersion());
        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return result;
        }
        // Null only until getEntityType stores "true", which gates the one-time addControls below.
        String hasAddToContainer = (String) getPageCache().get("hasAddToContainer");
        Container container = (Container) this.getView().getControl(CONTAINER_KEY_CONTAINER);
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {
            FlexPanelAp flex = createFlexPanelAp(CONTAINER_KEY_CONTAINER_FJSX, ResManager.loadKDString("附加属性", "BankAcntFormPlugin_0", "ebg-aqap-formplugin"));
            addFieldsetPanelApItems(flex, propertyConfigItemInfos);
            //只动态添加一次
            if (hasAddToContainer == null) {
                // The panel's control is added to the live container only on the first call. Later
                // calls just return the metadata for beforeBindData.
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }


    public void addFieldsetPanelApItems(FlexPanelAp flex, List<PropertyConfigItemInfo> propertyConfigItemInfos) {
        // Each item yields one field in configuration order. The field kind is chosen by the first
        // matching rule: source names give a combo, an INTEGER input type gives an integer field,
        // and anything else gives a text field.
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            String name = FieldUtil.getName(propertyConfigItemInfo.getMlName(), propertyConfigItemInfo.getName());
            String desc = FieldUtil.getDesc(propertyConfigItemInfo.getMlDesc(), propertyConfigItemInfo.getDesc());
            List<String> sourceNames = FieldUtil.getSourceNames(propertyConfigItemInfo.getMlSourceNames(), propertyConfigItemInfo.getSourceNames());
            // Source values and their display names feed the combo's options.
            if (CollectionUtil.isNotEmpty(sourceNames)) {
                FieldAp fieldAp = FieldUtil.createComboField(name, propertyConfigItemInfo.getKey(), propertyConfigItemInfo.isReadonly(), propertyConfigItemInfo.isHide(), propertyConfigItemInfo.isMustInput(), desc, propertyConfigItemInfo.getSourceValues(), sourceNames);
                flex.getItems().add(fieldAp);
            } else if (ConfigInputType.INTEGER.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                FieldAp fieldAp = FieldUtil.createDynamicFieldBase(name, propertyConfigItemInfo.getKey(), propertyConfigItemInfo.isMustInput(), propertyConfigItemInfo.isReadonly(), FieldType.INTEGER, desc);
                // The integer field's allowed range comes from the item's min and max values.
                FieldUtil.setIntegerFieldApDataScope(fieldAp, propertyConfigItemInfo.getMinValueNum(), propertyConfigItemInfo.getMaxValueNum());
                flex.getItems().add(fieldAp);
            } else {
                // Text fields show the description as a tip rather than passing it at creation.
                FieldAp fieldAp = FieldUtil.createTextField(name, propertyConfigItemInfo.getKey(), propertyConfigItemInfo.isMustInput(), propertyConfigItemInfo.isReadonly(), "", false);
                FieldUtil.setFieldApTips(fieldAp, desc);
                flex.getItems().add(fieldAp);
                // An upload item gets a button placed right after its text field. The text field
                // later shows the uploaded file name set in closedCallBack.
                if (BankPropertyConfigType.UPLOAD_PARAM.getName().equals(propertyConfigItemInfo.getType())) {

                    ButtonAp buttonAp = FieldUtil.createButtonAp(propertyConfigItemInfo.getKey());
                    flex.getItems().add(buttonAp);
                }
            }
        });
    }

    public FlexPanelAp createFlexPanelAp(String key, String name) {
        // Collapsible, grows into free space but never shrinks, with a 10px top border separating
        // it from the fields above.
        FlexPanelAp flex = new FlexPanelAp();
        flex.setKey(key);
        flex.setCollapsible(true);
        flex.setName(new LocaleString(name));
        flex.setGrow(1);
        flex.setShrink(0);
        Style style = new Style();
        Border border = new Border();
        border.setTop("10px #E2E7EF solid");
        style.setBorder(border);
        flex.setStyle(style);
        return flex;
    }

    public List<PropertyConfigItemInfo> getPropertyConfigItemInfoList(String bankVersion) {
        // Returns null when the service returns no configuration; callers test the result with
        // CollectionUtil.isEmpty.
        PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
        if (propertyConfigInfo != null) {
            return propertyConfigInfo.getConfigItems();
        }
        return null;
    }

    public PropertyConfigInfo getBankAcntConfig(String bankVersion) {
        // The cache lives on this plugin instance only, so a new instance calls the service again.
        if (myPropertyConfigInfo != null) {
            return myPropertyConfigInfo;
        }
        myPropertyConfigInfo = infoService.getBankAcntConfig(bankVersion);
        return myPropertyConfigInfo;
    }

    private TextProp buildTextPorp(String key, String name) {
        // Marked dbIgnore, the property has no column; its values are persisted as separate
        // aqap_object_properties rows.
        TextProp textProp = new TextProp();
        textProp.setName(key);
        //展示名
        textProp.setDisplayName(new LocaleString(name));
        //不映射字段
        textProp.setDbIgnore(true);
        // An empty alias is set alongside dbIgnore.
        textProp.setAlias("");
        return textProp;
    }

    private void registDynamicProps(MainEntityType newMainType) {

        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(this.getBankVersion());
        if (CollectionUtil.isEmpty(propertyConfigItemInfos)) {
            return;
        }

        // Every item, whatever its input type, is registered as a text property, so values are
        // read and written as strings.
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            TextProp textProp = buildTextPorp(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getName());
            newMainType.registerSimpleProperty(textProp);
        });
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only the "save" operation is checked here; other operations pass through.
        FormOperate formOperate = (FormOperate) args.getSource();

        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // The front machine is validated by its number. A non-empty message cancels the save
            // and is shown as a tip.
            String errorMessage = getValidErrorMessage(getModel().getDataEntity().getString(FIELD_KEY_BANK_LOGIN + ".number"));
            if (StringUtil.isNotNil(errorMessage)) {
                getView().showTipNotification(errorMessage);
                args.setCancel(true);
            } else {

                // An empty account number cancels the save, because both the duplicate check and
                // the attribute rows depend on it.
                String number = (String) getModel().getValue("number");
                QFilter[] qFilters = {new QFilter("number", "=", number)};
                if (StringUtil.isNil(number)) {
                    getView().showTipNotification(ResManager.loadKDString("当前账号获取为空", "BankAcntFormPlugin_1", "ebg-aqap-formplugin"));
                    args.setCancel(true);
                } else {
                    // Looks for an existing account with the same number as entered, to decide
                    // between re-enabling, rejecting or allowing.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_ACNT, "id, enable, name, group, bank_login, addr, currency", qFilters);

                    if (dynamicObject != null) {
                        // The bill status of the form decides the duplicate rule: ADDNEW and EDIT
                        // are treated differently.
                        String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
                        //增加
                        if ("ADDNEW".equalsIgnoreCase(statusName)) {
                            // New entry whose number already exists and is enabled: only a tip is
                            // shown, and nothing is saved.
                            if ("1".equalsIgnoreCase(dynamicObject.getString("enable"))) {
                                getView().showTipNotification(ResManager.loadKDString("当前已经存在此账号记录，请勿重复新增！", "BankAcntFormPlugin_2", "ebg-aqap-formplugin"));
                            } else {
                                // New entry whose number exists but is disabled: the old row is
                                // re-enabled and overwritten with the form values, and the number
                                // is stored trimmed.
                                dynamicObject.set("enable", "1");
                                dynamicObject.set("name", getModel().getValue("name"));
                                dynamicObject.set("group", getModel().getValue("group"));
                                dynamicObject.set("bank_login", getModel().getValue("bank_login"));
                                dynamicObject.set("addr", getModel().getValue("addr"));
                                dynamicObject.set("currency", getModel().getValue("currency"));
                                dynamicObject.set("number", number.trim());

                                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                                getView().showSuccessNotification(MultiLang.getSaveSuccessTip());
                            }
                            // Every ADDNEW duplicate case cancels the normal save, so
                            // afterDoOperation does not run and no attribute rows are written
                            // here.
                            args.setCancel(true);
                        } else if ("EDIT".equalsIgnoreCase(statusName)) {
                            Long myId = (Long) getModel().getValue("id");
                            // getLong returns a primitive, so the boxed id is unboxed and compared
                            // numerically. A different id means the number belongs to another
                            // record.
                            if (myId != dynamicObject.getLong("id")) {
                                getView().showTipNotification(ResManager.loadKDString("当前已经存在此账号记录，请重新修改！", "BankAcntFormPlugin_3", "ebg-aqap-formplugin"));
                                args.setCancel(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 自定义业务重写
     *
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // After a successful save, the attributes and certificates are persisted. A failed save
        // only shows a tip.
        FormOperate formOperate = (FormOperate) args.getSource();

        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            if (args.getOperationResult().isSuccess()) {
                IDataModel model = this.getModel();
                //银行
                String bankVersion = (String) model.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");
                //前置机
                String bankLogin = (String) model.getDataEntity().get(FIELD_KEY_BANK_LOGIN + ".number");

                // Uses the cached configuration, so the item list matches the one the fields were
                // built from.
                PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersion);
                String acnt = (String) model.getValue("number");
                String hasReceipt = "";
                // bank_isReceipt exists only if the configuration registered it; any exception
                // leaves hasReceipt empty, which stores 0 below.
                try {
                    hasReceipt = (String) model.getValue("bank_isReceipt");
                } catch (Exception e) {
                }


                String customId = RequestContext.get().getTenantId();
                String uAcnt = acnt.trim();
                //更新 receipt数方法  更新标识
                DynamicObject dynamicObject = ebcBankAcntRepository.getAcntByAccno(acnt);
                if (dynamicObject == null) {
                    getView().showTipNotification(new LocaleString(ResManager.loadKDString("检查到数据库不存在当前账号", "BankAcntFormPlugin_5", "ebg-aqap-formplugin")).getLocaleValue());
                    return;
                }
                // Only "true" in any letter case maps to 1; every other value, including empty,
                // maps to 0.
                if (StringUtil.isNotNil(hasReceipt)) {
                    dynamicObject.set("has_receipt", ("true".equalsIgnoreCase(hasReceipt) ? 1 : 0));
                } else {
                    dynamicObject.set("has_receipt", 0);
                }

                dynamicObject.set("number", uAcnt);


                // addr holds the id of an administrative division. The country name is taken from
                // that division's country.
                String addr = (String) model.getDataEntity().get("addr");
                if (StringUtil.isNotNil(addr)) {
                    Long fid = Long.parseLong(addr);
                    QFilter filter = QFilter.of("id = ?", fid);
                    DynamicObject admindivision = BusinessDataServiceHelper.loadSingle("bd_admindivision", "id,country.id", filter.toArray());
                    if (admindivision != null) {
                        String fcountryid = admindivision.getString("country.id");
                        QFilter filter1 = QFilter.of("id = ?", Long.parseLong(fcountryid));
                        DynamicObject countryObject = BusinessDataServiceHelper.loadSingle("bd_country", "id,name", filter1.toArray());
                        dynamicObject.set("country", countryObject.getString("name"));
                    } else {
                        // No division with that id: the same id is tried as a country id, and a
                        // single space is stored when that also finds nothing.
                        DynamicObject countryObject = BusinessDataServiceHelper.loadSingle("bd_country", "id,name", filter.toArray());
                        dynamicObject.set("country", countryObject != null ? countryObject.getString("name") : " ");
                    }
                }

                // The account update, attribute rows and certificates are written in one new
                // transaction. Any exception marks it for rollback and is rethrown as a service
                // exception.
                TXHandle h = TX.requiresNew();
                try {
                    // All existing rows for this account and property name are deleted first, so
                    // the loop below writes a complete fresh set.
                    DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, new QFilter[]{QFilter.of("object_id=? and object_name=?", acnt, propertyConfigInfo.getPropertyName())});
                    SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                    List<PropertyConfigItemInfo> configItems = propertyConfigInfo.getConfigItems();
                    // Existing certificates for the account, keyed by bank_config_id, are compared
                    // with the config item key to choose update or add.
                    Map<String, DynamicObject> cerMap = getCerDataMap();
                    configItems.stream().forEach(propertyConfigItemInfo -> {
                        String value = (String) model.getValue(propertyConfigItemInfo.getKey());
                        value = value != null ? value.trim() : value;
                        save(propertyConfigItemInfo, uAcnt, propertyConfigInfo.getPropertyName(), value, customId);
                        if (BankPropertyConfigType.UPLOAD_PARAM.getName().equalsIgnoreCase(propertyConfigItemInfo.getType())) {
                            String key = propertyConfigItemInfo.getKey();
                            // A certificate is touched only when the page cache holds uploaded
                            // content for the key, meaning the user uploaded a file on this page;
                            // otherwise the stored certificate is left unchanged.
                            if (cerMap.get(key) != null) {
                                if (getPageCache().get(key + "content") != null) {
                                    updateCer(cerMap.get(key), propertyConfigItemInfo, bankVersion, bankLogin, acnt,  JSONObject.parseObject((String) getPageCache().get(key + "content"), CertInfo.class));
                                }
                            } else {
                                if (getPageCache().get(key + "content") != null) {
                                    addCer(propertyConfigItemInfo, bankVersion, bankLogin, uAcnt, customId, JSONObject.parseObject((String) getPageCache().get(key + "content"), CertInfo.class));
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    h.markRollback();
                    logger.monitorInfo(String.format(ResManager.loadKDString("数据库保存账号属性异常:%s", "BankAcntFormPlugin_11", "ebg-aqap-formplugin"), ex.getMessage()));
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常", "BankAcntFormPlugin_7", "ebg-aqap-formplugin"), ex);
                } finally {
                    // The handle is closed in every path, after either commit or rollback marking.
                    h.close();
                }
            } else {
                // The save result reported failure, so nothing beyond this tip is written.
                getView().showTipNotification(new LocaleString(ResManager.loadKDString("账号保存失败", "BankAcntFormPlugin_4", "ebg-aqap-formplugin")).getLocaleValue());
            }
        }
    }

    public String getValidErrorMessage(String bankLoginID) {
        // Returns an empty string when the front machine is acceptable; callers test the result
        // with StringUtil.isNotNil.
        if (StringUtil.isNullOrEmpty(bankLoginID)) {
            return ResManager.loadKDString("未选择前置机编号！", "BankAcntFormPlugin_8", "ebg-aqap-formplugin");
        }
        // The machine must still exist and must not be an exclusive one (config_type "1"), the
        // kind the F7 filter already hides.
        DynamicObject bankLogin = ebcBankLoginRepository.getBankLoginByBankLoginID(bankLoginID);
        if (bankLogin == null) {
            return ResManager.loadKDString("当前所选主前置机不存在，请查看是否已被删除", "BankAcntFormPlugin_9", "ebg-aqap-formplugin");
        }
        if ("1".equals(bankLogin.getString("config_type"))) {
            return ResManager.loadKDString("当前所选前置机为专属前置机，请选择其他前置机", "BankAcntFormPlugin_10", "ebg-aqap-formplugin");
        }
        return "";
    }

    @Override
    public void itemClick(ItemClickEvent evt) {

        // Delegates only; upload buttons are handled in beforeClick.
        super.itemClick(evt);
    }

    DynamicObject[] getCerDatas() {
        String acnt = (String) this.getModel().getValue("number");
        String lastAcnt = acnt;
        // Certificates are looked up by the account number currently in the model.
        return certRepository.loadCertByAcnt(acnt);
    }

    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = getCerDatas();
        Map<String, DynamicObject> map = new HashMap<>(16);
        if (cerDatas != null && cerDatas.length > 0) {
            for (int i = 0; i < cerDatas.length; i++) {
                DynamicObject data = cerDatas[i];
                // If two certificates share a bank_config_id, the later one in the array replaces
                // the earlier one in the map.
                map.put((String) data.get("bank_config_id"), data);
            }
        }

        return map;
    }

    void addCer(PropertyConfigItemInfo configItemInfo, String bankVersion, String bankLogin, String acnt, String customID, CertInfo certInfo) {
        // The certificate type is derived from the bank version, the source is set to SYSTEM, and
        // the record is stored as an account certificate.
        certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        certRepository.addCert(configItemInfo.getKey(), configItemInfo.getName(), bankVersion, bankLogin, acnt, certInfo, CertType.ACNT_CER.getType());
    }

    void updateCer(DynamicObject cerData, PropertyConfigItemInfo configItemInfo, String bankVersion, String bankLogin, String acnt, CertInfo certInfo) {
        certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        // The existing record's alert flag and alert days are copied onto the new info, so
        // replacing the file keeps those settings.
        certInfo.setAlert(cerData.getBoolean("is_alert"));
        certInfo.setAlertDay(cerData.getString("alert_day"));
        certRepository.saveCert(cerData, configItemInfo.getKey(), configItemInfo.getName(), bankVersion, bankLogin, acnt, certInfo, CertType.ACNT_CER.getType());
    }

    OperationResult save(PropertyConfigItemInfo configItemInfo, String objectId, String objectName, String value, String customID) {
        // Builds one aqap_object_properties row per item: key, trimmed value, account number,
        // property name and tenant.
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        dataEntity.set("attr_key", configItemInfo.getKey());
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", objectName);
        dataEntity.set("custom_id", customID);
        // Saved through the save operation with default options, and the operation result is
        // returned.
        OperationResult result = SaveServiceHelper.saveOperate("aqap_object_properties",
                new DynamicObject[]{dataEntity},
                OperateOption.create());
        return result;
    }

    @Override
    public void beforeQuickAddNew(BeforeQuickAddNewEvent beforeQuickAddNewEvent) {

        IDataModel data = getModel();
        String bankVersion = (String) data.getDataEntity().get(FIELD_KEY_BANK_VERSION + ".number");

        // Replaces quick-add with a full-size modal new front machine form, which receives the
        // currently chosen bank version as its "bankVersion" parameter.
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("aqap_bank_login");
        baseShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("100%");
        styleCss.setHeight("100%");
        baseShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.setCustomParam("bankVersion", bankVersion);
        this.getView().showForm(baseShowParameter);
        // Cancelling keeps the platform's own quick-add form from opening as well.
        beforeQuickAddNewEvent.setCancel(true);

    }

    /**
     * Page-cache key for the comma-joined upload button keys built by getAttachmentPanelKey.
     */
    private static final String ATTACHMENTPANELKEY = "attachmentPanelKey";
    /**
     * Page-cache key for the "btn_key-name" pairs built by getUploadNameMap.
     */
    private static final String UPLOAD_FILED_NAME_MAP_KEY = "upload_filed_name_map_key";

    @Override
    public void beforeClick(BeforeClickEvent evt) {

        super.beforeClick(evt);

        Control source = (Control) evt.getSource();

        //监听 各个上传按钮
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        if (CollectionUtil.isNotEmpty(attachmentPanelKeys)) {
            // Opens the upload dialog only when the clicked control is one of the configured
            // upload buttons, titled with that item's name.
            for (String uploadKey : attachmentPanelKeys) {
                if (StringUtils.equals(source.getKey(), uploadKey)) {
                    showUploadPage(getUploadNameMap(uploadKey), uploadKey, true);
                }
            }
        }
    }


    void showUploadPage(String pageCaption, String fieldKey, boolean isUpload) {
        // Opens the certificate-parse form as a modal. The button key is both the "fieldKey"
        // parameter and the callback action id.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("aqap_cert_parse");
        StyleCss style = new StyleCss();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The view-only mode with a front-machine certificate type applies only when isUpload is
        // false.
        if (!isUpload) {
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCustomParam("type", CertType.BANKLOGIN_CER.getType());

        }
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
        getView().showForm(showParameter);

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        //接收子页面返回值
        if (closedCallBackEvent.getReturnData() != null) {
            CertInfo certInfo = JSONObject.parseObject((String) closedCallBackEvent.getReturnData(), CertInfo.class);
            String fieldKey = closedCallBackEvent.getActionId();
            // The action id is the button key, so stripping "btn_" gives the item key. Example:
            // "btn_signCert" becomes "signCert", cached under "signCertcontent".
            fieldKey = fieldKey.replaceFirst("btn_", "");
            // Kept in the page cache until afterDoOperation reads it, which decides whether the
            // certificate is added or updated.
            getPageCache().put(fieldKey + "content", JSONObject.toJSONString(certInfo));
            // The text field shows the file name, which is also the value saved as the attribute
            // row.
            getModel().setValue(fieldKey, certInfo.getFileName());
        }
    }


    List<String> getAttachmentPanelKey() {
        // A cached empty string means there are no upload items and yields an empty list without
        // consulting the configuration again.
        if (getPageCache().get(ATTACHMENTPANELKEY) != null) {
            String keys = (String) getPageCache().get(ATTACHMENTPANELKEY);
            return StringUtil.isNil(keys) ? new ArrayList<>(1) : Arrays.asList(keys.split(","));
        }
        List<String> result = new ArrayList<>(1);
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        String str = "";
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {
            // Only items of the upload type get buttons. Example: upload items A and B give
            // ["btn_A","btn_B"], cached as "btn_A,btn_B".
            List<PropertyConfigItemInfo> fileUploadConfigItemInfoList = propertyConfigItemInfos.stream().filter(p -> BankPropertyConfigType.UPLOAD_PARAM.getName().equals(p.getType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                for (PropertyConfigItemInfo p : fileUploadConfigItemInfoList) {
                    str += ("btn_" + p.getKey()) + ",";
                    result.add("btn_" + p.getKey());
                }
                // Drops the trailing comma; this runs only when at least one key was appended.
                str = str.substring(0, str.length() - 1);
            }
        }
        // Cached even when empty, so later calls take the fast path above.
        getPageCache().put("attachmentPanelKey", str);
        return result;
    }

    String getUploadNameMap(String key) {
        // Reuses the cached pairs string when present; otherwise it is built once from the
        // configuration and cached.
        if (getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY) != null) {
            String keys = (String) getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY);
            return getUploadName(keys, key);
        }
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        String str = "";
        if (CollectionUtil.isNotEmpty(propertyConfigItemInfos)) {
            List<PropertyConfigItemInfo> fileUploadConfigItemInfoList = propertyConfigItemInfos.stream().filter(p -> BankPropertyConfigType.UPLOAD_PARAM.getName().equals(p.getType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                StringBuilder sb = new StringBuilder();
                for (PropertyConfigItemInfo p : fileUploadConfigItemInfoList) {
                    // Each pair is "btn_" + key, '-', then name. Example: key A named "Sign cert"
                    // gives "btn_A-Sign cert".
                    sb.append("btn_").append(p.getKey()).append('-').append(p.getName()).append(',');
                }
                str = sb.toString();
                str = str.substring(0, str.length() - 1);
            }
        }
        getPageCache().put(UPLOAD_FILED_NAME_MAP_KEY, str);
        return getUploadName(str, key);
    }

    String getUploadName(String str, String key) {
        // Returns an empty string when no pairs exist, and also when no pair matches the key.
        if (StringUtil.isNil(str)) {
            return "";
        }
        String[] arr = str.split(",");
        for (String s : arr) {
            // Matching is case-insensitive. Only the text between the first and second '-' is
            // returned, so "btn_A-Sign cert" with key "btn_a" gives "Sign cert".
            String[] k = s.split("-");
            if (k[0].equalsIgnoreCase(key)) {
                return k[1];
            }

        }
        return "";
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Turns off the unsaved-change check, so closing the form never prompts about modified
        // data.
        e.setCheckDataChange(false);
        this.getModel().setDataChanged(false);
    }

}
