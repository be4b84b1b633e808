/*
 * Builds a settings page at runtime from the business property configuration that InfoService
 * returns, then loads and saves its values as key/value rows in aqap_object_properties.
 * getEntityType clones the form's entity type and registers one non-persisted date or text
 * property per config item. createDynamicPanel groups the same items into collapsible fieldset
 * panels, and a page-cache flag stops them being added to the container twice. beforeBindData
 * fills the model from saved rows or defaults, onGetControl supplies edit controls, and itemClick
 * replaces the saved rows in one transaction.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.IBillPlugin;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.container.Container;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfigType;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.FieldType;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class BusinessPropertyFormPlugin extends AbstractFormPlugin implements IBillPlugin {
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_BUSINESS_PROPERTIES = "aqap_business_property";
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";
    /**
     * Resolved from the Spring context when the plugin is created; it is the only source of the
     * configuration list.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    /**
     * Per-instance cache filled by getCommonBusinessConfig; every other method reads the
     * configuration through that method.
     */
    private List<PropertyConfigInfo> myPropertyConfigInfos;
    /**
     * The same pattern parses dates in beforeBindData and formats them in itemClick, so stored
     * date strings round-trip only while both use it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BusinessPropertyFormPlugin.class);

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
    }

    /**
     * 根据配置项的显示条件(字段及其取值，"!"开头表示取反)设置配置项的显隐
     */
    public void setFieldShowOrHide() {
        // Works on a copy and keeps only the items that declare a show condition; items without
        // one keep their current visibility.
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getConfigItems();
        List<PropertyConfigItemInfo> newPropertyConfigItemInfos = new ArrayList<>();
        newPropertyConfigItemInfos.addAll(propertyConfigItemInfos);
        newPropertyConfigItemInfos = newPropertyConfigItemInfos.stream()
                .filter(b -> b.getShowByFieldAndVal() != null).collect(Collectors.toList());

        if (newPropertyConfigItemInfos != null) {
            for (PropertyConfigItemInfo propertyConfigItemInfo : newPropertyConfigItemInfos) {
                String val = "";
                try {
                    ShowByFieldAndVal showByFieldAndVal = propertyConfigItemInfo.getShowByFieldAndVal();
                    // The controlling field's value is cast to String. Any exception for an item,
                    // such as a null value, is caught below, and that item's visibility is left as
                    // it was.
                    val = (String) getModel().getValue(showByFieldAndVal.getFieldName());
                    String showVal = showByFieldAndVal.getFieldVal();

                    // A leading "!" inverts the test. For example, with condition "!1" and a field
                    // value of "0", the item is shown because "0" differs from "1".
                    if (showVal.startsWith("!")) {
                        showVal = showVal.replaceFirst("!", "");
                        getView().setVisible(!val.equals(showVal), new String[]{propertyConfigItemInfo.getKey()});
                        String name = "";
                        if (!val.equals(showVal)) {
                            name = ResManager.loadKDString("隐藏",
                                    "BusinessPropertyFormPlugin_0", "ebg-aqap-formplugin",
                                    new Object[0]);
                        } else {
                            name = ResManager.loadKDString("展示",
                                    "BusinessPropertyFormPlugin_1", "ebg-aqap-formplugin",
                                    new Object[0]);
                        }
                        // Upload items also have a companion button keyed "btn_" plus the item
                        // key, and the button follows the item's visibility.
                        if ("upload".equalsIgnoreCase(propertyConfigItemInfo.getInputType())) {
                            getView().setVisible(!val.equals(showVal), new String[]{"btn_" + propertyConfigItemInfo.getKey()});
                        }
                        continue;
                    }
                    getView().setVisible(val.equals(showVal), new String[]{propertyConfigItemInfo.getKey()});
                    String name = "";
                    if (!val.equals(showVal)) {
                        name = ResManager.loadKDString("隐藏",
                                "BusinessPropertyFormPlugin_0", "ebg-aqap-formplugin",
                                new Object[0]);
                    } else {
                        name = ResManager.loadKDString("展示",
                                "BusinessPropertyFormPlugin_1", "ebg-aqap-formplugin",
                                new Object[0]);
                    }
                    if ("upload".equalsIgnoreCase(propertyConfigItemInfo.getInputType())) {
                        getView().setVisible(val.equals(showVal), new String[]{"btn_" + propertyConfigItemInfo.getKey()});
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * 只作用在自定义控件
     *
     * @param e
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        // Runs first in the page lifecycle shown here. Panels are built and added to the container
        // because the cache flag is still absent; the flag is then set so later calls do not add
        // them again.
        createDynamicPanel(false);
        getPageCache().put("hasAddToContainer", "true");
        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            // The original type is cloned so the dynamic properties are registered on a copy. The
            // clone failing is turned into a KDException.
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode("BusinessPropertyConfigPlugin", exp.getMessage()), new Object[0]);
        }
        registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // At this point the cache flag is set, so createDynamicPanel only returns the panels.
        // Their runtime child controls are moved into the content panel, and the control index is
        // rebuilt so the view can find them by key.
        List<FieldsetPanelAp> FieldsetPanelApList = createDynamicPanel(true);
        Container myFldPanel = getControl(CONTAINER_KEY_CONTAINER);
        FieldsetPanelApList.stream().forEach(fieldsetPanelAp -> myFldPanel.getItems().addAll(((Container) fieldsetPanelAp.buildRuntimeControl()).getItems()));
        getView().createControlIndex(myFldPanel.getItems());

        List<PropertyConfigInfo> propertyConfigInfos = getCommonBusinessConfig();
        Map<String, String> fieldTypeMap = new HashMap<>(16);
        if (propertyConfigInfos != null && propertyConfigInfos.size() > 0) {
            for (PropertyConfigInfo propertyConfigInfo : propertyConfigInfos) {
                // Keys accumulate across all configs, so a later config can look up the input type
                // of any earlier config's item.
                propertyConfigInfo.getConfigItems().stream().forEach(p -> fieldTypeMap.put(p.getKey(), p.getInputType()));
                // get the saved properties from the properties entity
                QFilter[] filters = new QFilter[2];
                filters[0] = new QFilter("object_id", "=", propertyConfigInfo.getPropertyConfigID());
                // Rows are scoped by config ID and by page: "ebg" when this view is the business
                // property entity, otherwise "receipt". itemClick writes with the same pair.
                filters[1] = new QFilter("object_name", "=", ENTITY_KEY_BUSINESS_PROPERTIES.equalsIgnoreCase(getView().getEntityId()) ? "ebg" : "receipt");
                DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_OBJECT_PROPERTIES, "attr_key, attr_value", filters);
                if (CollectionUtil.isNotEmpty(datas)) {
                    Set<String> set = new HashSet<>(1);
                    datas.stream().forEach(data ->
                    {
                        String configid = data.getString("attr_key");
                        String value = data.getString("attr_value");
                        try {
                            // Values stored for date items are parsed back with DATE_FORMAT. A
                            // value that fails to parse or set is skipped silently and is not
                            // recorded as loaded.
                            if (ConfigInputType.DATE.getInputType().equals(fieldTypeMap.get(configid))) {
                                Date date = DateUtil.string2Date(value, DATE_FORMAT);
                                getModel().getDataEntity().set(configid, date);
                            } else {
                                getModel().getDataEntity().set(configid, value);
                            }

                            set.add(configid);
                        } catch (Exception e1) {
                        }
                    });
                    // set default values for the items without a saved value
                    getConfigItems().stream().forEach(propertyConfigItemInfo -> {
                        if (!set.contains(propertyConfigItemInfo.getKey()) && CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                            getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                        }
                    });
                } else {

                    // When a config has no saved rows, only items belonging to that config receive
                    // their first default value.
                    getConfigItems().stream().filter(propertyConfigInfo.getConfigItems()::contains).forEach(propertyConfigItemInfo -> {
                        if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                            getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                        }
                    });
                }
            }
        }
    }

    /**
     * The cache counts only when non-empty, so a null or empty result from InfoService is fetched
     * again on the next call.
     */
    public List<PropertyConfigInfo> getCommonBusinessConfig() {
        if (CollectionUtil.isNotEmpty(myPropertyConfigInfos)) {
            return myPropertyConfigInfos;
        }
        myPropertyConfigInfos = infoService.getCommonBusinessConfig();
        return myPropertyConfigInfos;
    }


    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        List<PropertyConfigItemInfo> configItemInfos = getConfigItems();
        for (PropertyConfigItemInfo propertyConfigItemInfo : configItemInfos) {
            logger.info("onGetControl全局参数属性：" + propertyConfigItemInfo.getKey());
            // Control keys arrive lower-cased, so the item key is lower-cased for the match. The
            // edit control is still bound to the original key, which is the name registered in
            // registDynamicProps.
            if (StringUtils.equals(propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey())) {
                if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                    DateEdit edit = new DateEdit();
                    edit.setKey(propertyConfigItemInfo.getKey());
                    edit.setView(getView());
                    e.setControl(edit);
                    continue;
                }
                TextEdit textEdit = new TextEdit();
                textEdit.setKey(propertyConfigItemInfo.getKey());
                textEdit.setView(getView());
                e.setControl(textEdit);
            }

        }
    }

    /**
     * Flattens the items of all configs, drops items whose type maps to "receipt", and sorts by
     * key. The panels, dynamic properties and saves all iterate this same list.
     */
    List<PropertyConfigItemInfo> getConfigItems() {
        List<PropertyConfigItemInfo> list = new ArrayList<>(16);
        List<PropertyConfigInfo> propertyConfigInfos = getCommonBusinessConfig();
        if (propertyConfigInfos != null && propertyConfigInfos.size() > 0) {
            for (PropertyConfigInfo propertyConfigInfo : propertyConfigInfos) {
                list.addAll(propertyConfigInfo.getConfigItems().stream().filter(c -> !"receipt".equalsIgnoreCase(BusinessPropertyConfigType.getTypeByName(c.getType()))).collect(Collectors.toList()));
            }
        }
        // Sorting keeps item order fixed within each panel group. For example, keys "b" and "a"
        // with no type both land in the "default" panel as a then b.
        list.sort(Comparator.comparing(PropertyConfigItemInfo::getKey));
        return list;
    }


    /**
     * 按配置项类型分组创建页面展示的面板及控件
     */
    private List<FieldsetPanelAp> createDynamicPanel(boolean isNeedResult) {
        List<FieldsetPanelAp> result = new ArrayList<>(1);
        // The flag is set in getEntityType. Once present, a call with isNeedResult false returns
        // an empty list, and a call with true rebuilds the panel metadata without adding controls.
        String hasAddToContainer = getPageCache().get("hasAddToContainer");
        if (hasAddToContainer != null) {
            if (!isNeedResult) {
                return result;
            }
        }
        List<PropertyConfigItemInfo> configItemInfos = getConfigItems();
        Map<String, List<PropertyConfigItemInfo>> map = new HashMap<>(16);
        for (PropertyConfigItemInfo propertyConfigItemInfo : configItemInfos) {
            // Items with no type are grouped under "default", which createFieldsetPanelAp titles
            // as the basic parameters panel.
            String type = propertyConfigItemInfo.getType() == null ? "default" : propertyConfigItemInfo.getType();
            List<PropertyConfigItemInfo> propertyConfigItemInfos = map.get(type);
            if (propertyConfigItemInfos == null) {
                propertyConfigItemInfos = new ArrayList<>(1);
                map.put(type, propertyConfigItemInfos);
            }
            propertyConfigItemInfos.add(propertyConfigItemInfo);
        }

        Container container = getControl(CONTAINER_KEY_CONTAINER);
        // Groups come from a HashMap, so the order of the panels does not follow the sorted item
        // order.
        for (Map.Entry<String, List<PropertyConfigItemInfo>> entry : map.entrySet()) {
            FieldsetPanelAp flex = createFieldsetPanelAp(entry.getKey());
            addFieldsetPanelApItems(flex, entry.getValue());
            if (hasAddToContainer == null) {
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }

    public void addFieldsetPanelApItems(FieldsetPanelAp flex, List<PropertyConfigItemInfo> propertyConfigItemInfos) {
        propertyConfigItemInfos.stream().forEach(p -> {
            // 获取多语言名称、描述及下拉选项名称
            String name = FieldUtil.getName(p.getMlName(), p.getName());
            String desc = FieldUtil.getDesc(p.getMlDesc(), p.getDesc());
            List<String> sourceNames = FieldUtil.getSourceNames(p.getMlSourceNames(), p.getSourceNames());
            FieldAp fieldAp;
            // A combo box is used when the item has option names or its input type is select.
            // Otherwise integer, date, textarea and plain text fields are chosen by input type,
            // with plain text as the fallback.
            if (!CollectionUtil.isNotEmpty(sourceNames) && !ConfigInputType.SELECT.getInputType().equalsIgnoreCase(p.getInputType())) {
                // 当做文本申报项处理
                if (ConfigInputType.INTEGER.getInputType().equalsIgnoreCase(p.getInputType())) {
                    // 整数型字段
                    fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(),
                            FieldType.INTEGER, desc);
                    // Integer fields are limited to the item's minimum and maximum values.
                    FieldUtil.setIntegerFieldApDataScope(fieldAp, p.getMinValueNum(), p.getMaxValueNum());
                } else if (ConfigInputType.DATE.getInputType().equalsIgnoreCase(p.getInputType())) {
                    // 日期型字段
                    fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(),
                            FieldType.DATE, desc);
                } else if (ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(p.getInputType())) {
                    // For textareas, the item's maximum value is passed to the multi-line field
                    // instead of being used as a numeric range.
                    fieldAp = FieldUtil.createMultiTextField(name, p.getKey(), p.getMaxValueNum());
                    FieldUtil.setFieldApReadOnly(fieldAp, p.isReadonly());
                    FieldUtil.setFieldApTips(fieldAp, desc);
                } else {
                    fieldAp = FieldUtil.createTextField(name, p.getKey());
                    FieldUtil.setFieldApReadOnly(fieldAp, p.isReadonly());
                    FieldUtil.setFieldApMustInput(fieldAp, p.isMustInput());
                    FieldUtil.setFieldApTips(fieldAp, desc);
                }

            }
            // 选择类型下拉框
            else {
                fieldAp = FieldUtil.createComboField(name, p.getKey(), p.isReadonly(), p.isHide(), p.isMustInput(),
                        desc, p.getSourceValues(), sourceNames);
            }
            flex.getItems().add(fieldAp);
        });
    }

    public FieldsetPanelAp createFieldsetPanelAp(String type) {
        FieldsetPanelAp flex = new FieldsetPanelAp();
        // The panel key is the group type. Panel keys therefore must not clash with item keys or
        // other control keys on the form.
        flex.setKey(type);
        flex.setCollapsible(true);
        flex.setName(new LocaleString("default".equalsIgnoreCase(type) ? ResManager.loadKDString("基础参数",
                "BusinessPropertyFormPlugin_6",
                "ebg-aqap-formplugin", new Object[0])
                : BusinessPropertyConfigType.getDescByName(type)));
        flex.setGrow(1);
        flex.setShrink(0);
        Style style = new Style();
        Border border = new Border();
        border.setTop("10px #E2E7EF solid");
        style.setBorder(border);
        flex.setStyle(style);
        return flex;
    }

    private void registDynamicProps(MainEntityType newMainType) {
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getConfigItems();
        for (PropertyConfigItemInfo propertyConfigItemInfo : propertyConfigItemInfos) {
            logger.info("registDynamicProps全局参数属性：" + propertyConfigItemInfo.getKey());
            // Date items get a DateProp so the model holds a Date, matching the Date cast in
            // itemClick. Every other input type, including integer and select, is held as text.
            if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                DateProp prop = new DateProp();
                prop.setName(propertyConfigItemInfo.getKey());
                prop.setDisplayName(new LocaleString(propertyConfigItemInfo.getName()));
                // Dynamic properties are marked DbIgnore. Their values are persisted only through
                // the explicit rows written in itemClick.
                prop.setDbIgnore(true);
                prop.setAlias("");
                newMainType.registerSimpleProperty(prop);
                continue;
            }
            TextProp textProp = buildTextPorp(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getName());
            newMainType.registerSimpleProperty(textProp);
        }
    }

    private TextProp buildTextPorp(String key, String name) {
        TextProp textProp = new TextProp();
        textProp.setName(key);
        textProp.setDisplayName(new LocaleString(name));
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        return textProp;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Toolbar toolbar = getView().getControl("tbmain");
        if (toolbar != null) {
            // The toolbar listener routes "bar_save_true" clicks to itemClick.
            toolbar.addItemClickListener(this);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // The validation result for the "donothing" operation is stored as the "cancel_save"
        // context variable, which itemClick reads. checkDataValid currently always returns true.
        if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
            if (!checkDataValid()) {
                args.setCancel(true);
                getModel().putContextVariable("cancel_save", Boolean.TRUE);
                return;

            }
            getModel().putContextVariable("cancel_save", Boolean.FALSE);

        }
    }

    boolean checkDataValid() {
        return true;
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (StringUtils.equals("bar_save_true", evt.getItemKey())) {
            // Skips saving when the preceding "donothing" operation was cancelled by validation.
            if ((boolean) getModel().getContextVariable("cancel_save")) {
                return;
            }
            IDataModel model = getModel();
            List<PropertyConfigInfo> propertyConfigInfos = getCommonBusinessConfig();
            String objectName = ENTITY_KEY_BUSINESS_PROPERTIES.equalsIgnoreCase(getView().getEntityId()) ? "ebg" : "receipt";
            // All deletes and inserts run in one new transaction. Any failure marks it for
            // rollback, so earlier deletes are undone, and it is rethrown as a service exception.
            TXHandle h = TX.requiresNew();
            try {
                for (PropertyConfigInfo propertyConfigInfo : propertyConfigInfos) {
                    // Old rows for this config and page are removed before inserting, so each save
                    // fully replaces the stored set rather than merging with it.
                    delete(propertyConfigInfo.getPropertyConfigID(), objectName);
                    // Every item from getConfigItems is written under each config's ID. For
                    // example, 2 configs and 3 items give 2 deletes and 6 inserted rows.
                    List<PropertyConfigItemInfo> configItems = getConfigItems();
                    String customID = RequestContext.get().getTenantId();
                    configItems.stream().forEach(configItemInfo -> {
                        String value = "";
                        if (ConfigInputType.DATE.getInputType().equals(configItemInfo.getInputType())) {
                            Date date = (Date) model.getValue(configItemInfo.getKey());
                            value = DateUtil.formatDate(date, DATE_FORMAT);
                        } else {
                            value = (String) model.getValue(configItemInfo.getKey());
                        }
                        // Values are trimmed before saving. A null value, such as an empty date
                        // that formats to null, is stored as is.
                        value = value != null ? value.trim() : value;
                        OperationResult operationResult = save(configItemInfo, propertyConfigInfo.getPropertyConfigID(), objectName, value, customID);
                        // Throwing inside the lambda aborts the loop and reaches the catch block,
                        // which rolls everything back.
                        if (!operationResult.isSuccess()) {
                            throw new KDException(new ErrorCode("BusinessPropertyFormPlugin", operationResult.getMessage()), new Object[0]);
                        }
                    });
                }
            } catch (Exception ex) {
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常",
                        "BusinessPropertyFormPlugin_8", "ebg-aqap-formplugin",
                        new Object[0]), ex);
            } finally {

                h.close();
            }

        }
    }

    void delete(String objectId, String objectName) {
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("object_id", "=", objectId);
        qFilters[1] = new QFilter("object_name", "=", objectName);
        DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, qFilters);
    }

    OperationResult save(PropertyConfigItemInfo configItemInfo, String objectId, String objectName, String value, String customId) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", configItemInfo.getKey());
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", objectName);
        // Each row is tagged with the current tenant ID passed in by itemClick. The loading query
        // does not filter on this column.
        dataEntity.set("custom_id", customId);
        OperationResult operationResult = SaveServiceHelper.saveOperate(ENTITY_KEY_OBJECT_PROPERTIES, new DynamicObject[]{dataEntity}, OperateOption.create());
        return operationResult;
    }

    public void beforeClosed(BeforeClosedEvent e) {
        // Turns off the unsaved-changes check, so closing the page never prompts, because values
        // are saved explicitly through the toolbar.
        e.setCheckDataChange(false);
        getModel().setDataChanged(false);
    }

}
