/*
 * Builds a bank business parameter form at runtime from the parameter list that InfoService
 * returns for a bank version, and loads and saves those parameters as separate key/value rows. The
 * bank version comes from the show parameters. getEntityType registers one non-stored property per
 * parameter on a cloned entity type, and createDynamicPanel groups the items into ordered fieldset
 * panels that beforeBindData copies into the content container and onGetControl backs with edit
 * controls. After create or load, values come from saved rows or configured defaults, and
 * visibility follows hide flags, the salary switch and per-item dependencies. The toolbar save
 * rewrites every row in a new transaction, the parameter list is cached per instance in
 * myPropertyConfigInfo, and a page-cache flag keeps panel controls from being added to the
 * container twice.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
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
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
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

/**
 * 银行账户业务参数控制
 */
public class BankBusinessConfigFormPlugin extends AbstractBillPlugIn implements ClickListener {

    /**
     * Entity with one row per bank business configuration; its group.number field is the bank
     * version used to look up the parameter list and to refuse a second configuration for the same
     * version on a new record.
     */
    private static final String ENTITY_KEY_BANK_BUSINESS = "aqap_bank_business";
    /**
     * Key/value store for parameter values: each row holds attr_key, attr_value, object_id (the
     * bank version), object_name (the configuration's property name) and custom_id (the tenant
     * id).
     */
    private static final String ENTITY_KEY_BUSINESSPROERTY_CONFIG = "aqap_object_properties";
    private static final String ENTITY_KEY_BANK = "aqap_bank";
    /**
     * Pattern used both to parse stored date values on load and to format them on save, so stored
     * dates carry no time part.
     */
    private static final String DATE_FORMAT ="yyyy-MM-dd";
    /**
     * Container control that receives the child controls of the runtime-built fieldset panels.
     */
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";

    /**
     * Configuration fetched once per plugin instance by getBankBusinessConfig; later calls reuse
     * it, so every method going through that method sees the same item list.
     */
    private PropertyConfigInfo myPropertyConfigInfo;
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    private EBGLogger logger = EBGLogger.getInstance().getLogger(BankBusinessConfigFormPlugin.class);

    /**
     * 加载自定义控件用，已经加载就不需要了
     *
     * @param e
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    /**
     * 发生数据变更，刷新相关字段的显示状态
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Salary visibility is recomputed only when the switch itself changes, while
        // dependency-based visibility is recomputed on every change because any field may be the
        // dependency of another.
        String fieldKey = e.getProperty().getName();
        if(StringUtils.equals(fieldKey,"IS_OPEN_PAY_FOR_SALARY")){
            setShowOrHideSalary();
        }

        setFieldShowOrHide();
    }

    /**
     * 根据配置项的显示条件（依赖字段及其取值）控制字段显示或隐藏
     */
    private void setFieldShowOrHide(){
        // Fetches the configuration directly from the service rather than the cached copy; only
        // items that carry a display condition take part.
        PropertyConfigInfo propertyConfigInfo=getBankConfigItems(this.getBankVersion());
        List<PropertyConfigItemInfo> newPropertyConfigItemInfos =propertyConfigInfo.getConfigItems().stream().filter(b->b.getShowByFieldAndVal()!=null).collect(Collectors.toList());

        if(newPropertyConfigItemInfos!=null){
            for(PropertyConfigItemInfo propertyConfigItemInfo:newPropertyConfigItemInfos){
                String val="";

                try{
                      // A field is shown only when its dependency's current value equals the
                      // expected value ignoring case, e.g. a dependency value TRUE with expected
                      // value true shows it; a null or non-string dependency value throws inside
                      // the try and the field keeps its current visibility.
                      ShowByFieldAndVal showByFieldAndVal= propertyConfigItemInfo.getShowByFieldAndVal();
                      val= (String) this.getModel().getValue(showByFieldAndVal.getFieldName());
                      String showVal= showByFieldAndVal.getFieldVal();
                      // Control keys are the lowercase form of the configuration key, so the key
                      // is lowercased with a fixed locale before the lookup.
                      this.getView().setVisible(val.equalsIgnoreCase(showVal),propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
                } catch (Exception exp2) {}
            }
        }

    }


    private PropertyConfigInfo getBankConfigItems( String bankVersion){
        return  infoService.getBankBusinessConfig(bankVersion);
    }

    /**
     * 是否发工资业务显示处理
     */
    private void setShowOrHideSalary() {
        // A failed read, for example when the property is not registered for this bank version,
        // leaves the value empty, so neither branch below runs and visibility is untouched.
        String isOpenSalary="";

        try {
            isOpenSalary=  (String) this.getModel().getValue("IS_OPEN_PAY_FOR_SALARY");
        } catch (Exception e){}


        // Only the strings true and false, ignoring case, change the six salary fields; any other
        // value leaves them as they are.
        if ("true".equalsIgnoreCase(isOpenSalary)) {
            this.getView().setVisible(true,
                    "SALARY_SELECT".toLowerCase(Locale.ENGLISH),
                    "SALARY_SAME_BANK".toLowerCase(Locale.ENGLISH),
                    "SALARY_OTHER_BANK".toLowerCase(Locale.ENGLISH),
                    "SALARY_BATCH_SIZE".toLowerCase(Locale.ENGLISH),
                    "SALARY_DETAIL".toLowerCase(Locale.ENGLISH),
                    "SALARY_DETAIL_BANK".toLowerCase(Locale.ENGLISH));
        }  else if ("false".equalsIgnoreCase(isOpenSalary) ) {
            this.getView().setVisible(false,
                    "SALARY_SELECT".toLowerCase(Locale.ENGLISH),
                    "SALARY_SAME_BANK".toLowerCase(Locale.ENGLISH),
                    "SALARY_OTHER_BANK".toLowerCase(Locale.ENGLISH),
                    "SALARY_BATCH_SIZE".toLowerCase(Locale.ENGLISH),
                    "SALARY_DETAIL".toLowerCase(Locale.ENGLISH),
                    "SALARY_DETAIL_BANK".toLowerCase(Locale.ENGLISH));

        }
    }

    /**
     * 获取EntityType，自定义实体
     *
     * @param e
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        //对Panel进行处理。后续的动态控件交给它管理。
        String bankVersion = getBankVersion();

        // Builds the panels and, because the flag is not yet in the page cache, adds them to the
        // container; setting the flag right after makes later calls, such as the one in
        // beforeBindData, only rebuild the panel list without adding controls again.
        createDynamicPanel(bankVersion);

        getPageCache().put("hasAddToContainer", "true");//标识已经将动态sector添加到container中去了

        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            //克隆对象，得到新的实体类型
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException e1) {
            // A clone failure is rethrown as a platform exception carrying the original message.
            throw new KDException(e1, new ErrorCode("BankBusinessConfigPlugin", e1.getMessage()));
        }
        //动态注册属性
        registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);

    }

    @Override
    public void createNewData(BizDataEventArgs args) {
        super.createNewData(args);
    }

    /**
     * Builds the display text for detail_unique_rule_show from the keys of the bank's detail
     * unique-rule map, joined by pipes in the map's iteration order: keys A and B give A|B| after
     * the loop and A|B once the trailing pipe is cut. A null or empty map returns the localized
     * text for none instead, so the cut never runs on an empty string.
     */
    String getUniqueRule() {
        String bankVersionId = this.getBankVersion();
        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollectorImpl(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();

        if (map == null || map.isEmpty()) {
            return ResManager.loadKDString("无","BankBusinessConfigFormPlugin_0", "ebg-aqap-formplugin");
        }
        StringBuilder uniqueRule = new StringBuilder();

        String split = "|";
        for (Map.Entry<String, String> entryKey : map.entrySet()) {
            uniqueRule.append(entryKey.getKey()).append(split);
        }

        String result = uniqueRule.toString();
        result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * 打开新建 页面 数据对象创建后，当时状态是新增，要准备默认值
     *
     * @param eventObject
     */
    @Override
    public void afterCreateNewData(EventObject eventObject) {
        // Stamps the tenant id into custom_id before any defaults are applied.
        getModel().setValue("custom_id", RequestContext.get().getTenantId());
        PropertyConfigInfo propertyConfigInfo=getBankBusinessConfig(this.getBankVersion());

        List<PropertyConfigItemInfo> propertyConfigItemInfos = propertyConfigInfo.getConfigItems();
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            // Defaults win over the unique-rule text: detail_unique_rule_show gets the computed
            // rule only when that item has no default values.
            if (CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                // Text areas get all defaults joined by newlines, e.g. [a, b, c] becomes a,
                // newline, b, newline, c with no trailing newline; every other input type takes
                // only the first default.
                if(ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(propertyConfigItemInfo.getInputType())){
                    StringBuilder sb=new StringBuilder();
                    List<String> list=propertyConfigItemInfo.getDefaultValues();
                    for(int i=0;i<list.size();i++){
                        sb.append(list.get(i));
                        if(i<list.size()-1){
                            sb.append("\n");
                        }
                    }
                    this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), sb.toString());
                }else{
                    this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(),
                            propertyConfigItemInfo.getDefaultValues().get(0));
                }

            } else if ("detail_unique_rule_show".equalsIgnoreCase(propertyConfigItemInfo.getKey())) {
                this.getModel().getDataEntity().set("detail_unique_rule_show", getUniqueRule());
            }
            //如果字段不需要显示，则进行隐藏
            if (propertyConfigItemInfo.isHide()) {
                // Items flagged hide are hidden for new data here; afterLoadData repeats the same
                // step for loaded data.
                this.getView().setVisible(false, propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
            }
        });
        // Salary visibility, the custom note summary and dependency visibility run after the
        // defaults are set, so they read the default values.
        this.setShowOrHideSalary();
        this.updateCustomNote();
        setFieldShowOrHide();
    }

    private void updateCustomNote() {
        // The page cache holds the last selection returned by the custom note dialog, written in
        // closedCallBack; with nothing cached the summary field is left alone.
        String customnoteStr = this.getView().getPageCache().get("customnote");
        if (StringUtils.isEmpty(customnoteStr)) {
            return;
        }
        List<Map<String, Object>> list = SerializationUtils.fromJsonStringToList(customnoteStr, Map.class);
        if (CollectionUtil.isNotEmpty(list)) {
            StringBuilder sb = new StringBuilder();
            // Each entry adds its field followed by a comma when its logic is and, otherwise a
            // slash, and the final separator is cut. Example: [{field: A, logic: and}, {field: B,
            // logic: or}] gives A,B/ and then A,B, so the separator after an entry reflects that
            // entry's own logic.
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> item = list.get(i);
                sb.append(item.get("field"));

                String logic = (String) item.get("logic");
                if (logic.equalsIgnoreCase("and")) {
                    sb.append(",");
                } else {
                    sb.append("/");
                }
            }
            getModel().setValue("detail_note_select", sb.substring(0, sb.length() - 1));
        }
    }

    /**
     * 表单数据加载完 ,修改模式下获取配置好DB，置入提示信息
     *
     * @param e
     */
    @Override
    public void afterLoadData(EventObject e) {
        // Loads the saved parameter values for this bank version and configuration name, then
        // fills defaults for keys with no saved value.
        String bankVersion = getBankVersion();

        PropertyConfigInfo  propertyConfigInfo= getBankBusinessConfig(bankVersion);
        //准备一个配置名称 ，类型的 map
        Map<String,String>  fieldTypeMap=new HashMap<>(16);
        // Maps each configuration key to its input type so stored strings for date fields can be
        // converted back to dates.
        propertyConfigInfo.getConfigItems().stream().forEach(p->fieldTypeMap.put(p.getKey(),p.getInputType()));

        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BUSINESSPROERTY_CONFIG,
                "attr_key, attr_value",
                new QFilter[]{
                        new QFilter("object_id", "=", bankVersion),
                        new QFilter("object_name", "=", propertyConfigInfo.getPropertyName())
                });
        // Collects the keys whose stored value was applied; keys missing from this set fall back
        // to defaults below.
        Set<String> dbDataSet=new HashSet<>(1);
        if (CollectionUtil.isNotEmpty(datas)) {
            datas.stream().forEach(data -> {
                String configid = data.getString("attr_key");
                String value = data.getString("attr_value");
                try {
                    // Date values are stored as yyyy-MM-dd text and parsed back into Date objects
                    // because the property registered for those keys is a DateProp.
                    if(ConfigInputType.DATE.getInputType().equals(fieldTypeMap.get(configid))){//只有日期 控件您进行格式化转换。其他的，直接根据控件，进行显示，控件本身。
                          /*
                          * 这个写法是必须的，这个是存在数据库的  ,但是按日期方式显示时，时分秒也要确定
                          * */
                        Date date = DateUtil.string2Date(value,DATE_FORMAT);
                        this.getModel().getDataEntity().set(configid, date);

                    }else if ("detail_unique_rule_show".equalsIgnoreCase(configid)) {//这个是变化的值，每次进来 ，都要获取一次，特殊一点的，初始化，不能放在 create后
                        // The unique-rule text is recomputed from the bank metadata instead of
                        // using the stored value.
                        this.getModel().getDataEntity().set("detail_unique_rule_show", getUniqueRule());
                    } else{
                        this.getModel().getDataEntity().set(configid, value);
                    }

                    // A key is recorded only if parsing and setting it did not throw; a key that
                    // fails is left out, so it gets its default below when one exists.
                    dbDataSet.add(configid);
                } catch (Exception e1) {
                }
            });
        }
        // Same default handling as afterCreateNewData, limited to keys without an applied stored
        // value; the unique-rule text is also recomputed here when that key had no row and no
        // defaults.
        propertyConfigInfo.getConfigItems().stream().forEach(propertyConfigItemInfo -> {
            if (!dbDataSet.contains(propertyConfigItemInfo.getKey()) && CollectionUtil.isNotEmpty(propertyConfigItemInfo.getDefaultValues())) {
                if(ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(propertyConfigItemInfo.getInputType())){
                    StringBuilder sb=new StringBuilder();
                    List<String> list=propertyConfigItemInfo.getDefaultValues();
                    for(int i=0;i<list.size();i++){
                        sb.append(list.get(i));
                        if(i<list.size()-1){
                            sb.append("\n");
                        }
                    }
                    this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), sb.toString());
                }else{
                    this.getModel().getDataEntity().set(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getDefaultValues().get(0));
                }


            } else if ("detail_unique_rule_show".equalsIgnoreCase(propertyConfigItemInfo.getKey())) {
                this.getModel().getDataEntity().set("detail_unique_rule_show", getUniqueRule());
            }
            //如果字段不需要显示，则进行隐藏
            if (propertyConfigItemInfo.isHide()) {
                this.getView().setVisible(false, propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH));
            }
        });
        this.setShowOrHideSalary();//注意顺序，显示后才能隐藏。
        this.setFieldShowOrHide();
    }

    /**
     * 将动态创建的面板中的控件加入容器
     *
     * @param e
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String bankVersion = getBankVersion();
        // Rebuilds the panel metadata, without adding it to the container again since
        // getEntityType already set the flag, and copies each panel's runtime child controls into
        // the container.
        List<FieldsetPanelAp> fieldsetPanelApList = createDynamicPanel(bankVersion);
        Container myFldPanel = this.getView().getControl(CONTAINER_KEY_CONTAINER);
        fieldsetPanelApList.stream().forEach(
                fieldsetPanelAp -> {
                    myFldPanel.getItems().addAll(((Container) fieldsetPanelAp.buildRuntimeControl()).getItems());
                }
        );
        // Indexes the added controls so the view can resolve them by key.
        this.getView().createControlIndex(myFldPanel.getItems());

    }

    /**
     * beforeBindData之后，afterBindData之前执行
     *
     * @param e
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        //取得的是系统能自动获取到的空间，缺失的才会到这里来
        super.onGetControl(e);
        // Supplies a control for dynamic keys the view cannot resolve itself: each lowercase
        // configuration key is compared with the requested key, and a DateEdit is built for date
        // items and a TextEdit for every other type, matching the property types registered in
        // registDynamicProps.
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(this.getBankVersion());
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            if (StringUtils.equals(propertyConfigItemInfo.getKey().toLowerCase(Locale.ENGLISH), e.getKey())) {
                if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                    DateEdit edit = new DateEdit();
                    edit.setKey(propertyConfigItemInfo.getKey());
                    edit.setView(this.getView());
                    e.setControl(edit);
                } else {
                    TextEdit textEdit = new TextEdit();
                    textEdit.setKey(propertyConfigItemInfo.getKey());
                    textEdit.setView(this.getView());
                    e.setControl(textEdit);
                }
            }

        });
    }

    /**
     * 取得银行版本
     *
     * @return
     */
    public String getBankVersion() {
        // Without a view there is no show parameter to read, so an empty version is returned.
        if (this.getView() == null) {
            return "";
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        // When tree_parent_id is present, its JSON value field holds the id of an aqap_bank row,
        // which is resolved to that row's number.
        JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("tree_parent_id");
        //银企通配置界面打开的
        if (jsonObject == null) {
            // Without that parameter, an existing record's primary key gives the version through
            // its group; a new record relies on the bankVersion custom parameter.
            Long bankBusinessid = (Long) baseShowParameter.getPkId();
            if (bankBusinessid != null) {//查看和编辑
                return getBankVersionByBusinessId(bankBusinessid);
            } else {//新增
                return (String) baseShowParameter.getCustomParam("bankVersion");
            }
        }
        //从存款、贷款、号段新增界面打开的
        return getBankVersion(jsonObject);
    }

    /**
     * Reads the bank row id from the JSON value field and resolves it to the bank number.
     */
    public String getBankVersion(JSONObject jsonObject) {
        String groupKey = jsonObject.getString("value");
        return getBankVersion(groupKey);
    }

    /**
     * Parses the id as a long and returns the number of the first matching aqap_bank row; a
     * non-numeric id throws NumberFormatException and no matching row makes get(0) throw.
     */
    public String getBankVersion(String id) {
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BANK,
                "number",
                new QFilter[]{
                        new QFilter("id", "=", Long.parseLong(id))
                });
        String bankVersion = (String) datas.get(0).get("number");
        return bankVersion;
    }

    /**
     * Looks up the bank business record by id and returns its group's number as the bank version;
     * the record must exist because the first row is read directly.
     */
    public String getBankVersionByBusinessId(Long id) {
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS,
                "group.number",
                new QFilter[]{
                        new QFilter("id", "=", id)
                });
        String bankVersion = (String) datas.get(0).get("group.number");
        return bankVersion;
    }

    /**
     * 动态创建Panel
     *
     * @return
     */
    private List<FieldsetPanelAp> createDynamicPanel(String bankVersion) {
        //这里把分组顺序定好
        Map<String,Integer> sortRule=new HashMap<>(8);
        // Fixed rank per group: default first, then the four named configuration types in this
        // order; any other type ranks 999.
        sortRule.put("default",0);
        sortRule.put(BankPropertyConfigType.SAFE_PREVENT_DUP.getName(),1);
        sortRule.put(BankPropertyConfigType.BAL_DETAIL_PARAM.getName(),2);
        sortRule.put(BankPropertyConfigType.PAY_BIZ_PARAM.getName(),3);
        sortRule.put(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName(),4);

        List<FieldsetPanelAp> result = new ArrayList<>(1);
        String hasAddToContainer = getPageCache().get("hasAddToContainer");

        List<PropertyConfigItemInfo> configItemInfos = getPropertyConfigItemInfoList(bankVersion);

        //这里实现排序 ，需要自定义排序
         Map<String, List<PropertyConfigItemInfo>> map =
                 new TreeMap<>((a,b)->{
                       // Orders groups by rank and breaks ties by name, so unknown types come last
                       // in alphabetical order. Example: default, a type ranked 3, and unknown
                       // types X and W give default, the ranked type, W, X. Without the name
                       // fallback the TreeMap would treat two unknown types as the same key and
                       // merge their items.
                       if(sortRule.getOrDefault(a,999)-sortRule.getOrDefault(b,999)==0){
                           return a.compareTo(b);
                       }else{
                           return sortRule.getOrDefault(a,999)-sortRule.getOrDefault(b,999);
                       }

                 });
        configItemInfos.stream().forEach(
                propertyConfigItemInfo -> {
                    // Items without a type go into the default group.
                    String type = (propertyConfigItemInfo.getType() == null) ? "default" : propertyConfigItemInfo.getType();
                    List<PropertyConfigItemInfo> propertyConfigItemInfos = map.computeIfAbsent(
                            type,
                            k -> new ArrayList<PropertyConfigItemInfo>(1));
                    propertyConfigItemInfos.add(propertyConfigItemInfo);
                }
        );
        Container container = this.getView().getControl(CONTAINER_KEY_CONTAINER);
        for (Map.Entry<String, List<PropertyConfigItemInfo>> entry : map.entrySet()) {
            // One collapsible fieldset per group, built in the map's sorted order.
            FieldsetPanelAp flex = createFieldsetPanelAp(entry.getKey());
            this.addFieldsetPanelApItems(flex, entry.getValue());
            //把flex添加到控件中
            if (hasAddToContainer == null) {
                // Controls are added to the container only while the page-cache flag is absent,
                // that is on the first build for this page.
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }

    /**
     * 给flex添加item
     *
     * @param flex                   目标flex
     * @param propertyConfigItemInfos 属性列表
     */
    public void addFieldsetPanelApItems(FieldsetPanelAp flex, List<PropertyConfigItemInfo> propertyConfigItemInfos) {
        propertyConfigItemInfos.stream().forEach(
                p -> {
                    // Name, description and option names come from FieldUtil, which receives the
                    // multi-language values together with the plain ones.
                    String name = FieldUtil.getName(p.getMlName(), p.getName());
                    String desc = FieldUtil.getDesc(p.getMlDesc(), p.getDesc());
                    List<String> sourceNames = FieldUtil.getSourceNames(p.getMlSourceNames(), p.getSourceNames());
                    FieldAp fieldAp;
                    // The field kind is chosen in order: any item with option names, or of select
                    // type, becomes a combo whatever its other settings; then integer with its
                    // min/max range, date, multi-line text whose length limit comes from the max
                    // value, click text, and finally a plain text field for every other type.
                    if (CollectionUtil.isNotEmpty(sourceNames) ||
                            ConfigInputType.SELECT.getInputType().equalsIgnoreCase(p.getInputType())) {
                        fieldAp = FieldUtil.createComboField(name, p.getKey(), p.isReadonly(), p.isMustInput(), desc, p.getSourceValues(), sourceNames);
                    } else if (ConfigInputType.INTEGER.getInputType().equalsIgnoreCase(p.getInputType())) {
                        fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.INTEGER, desc);
                        FieldUtil.setIntegerFieldApDataScope(fieldAp, p.getMinValueNum(), p.getMaxValueNum());
                    } else if (ConfigInputType.DATE.getInputType().equalsIgnoreCase(p.getInputType())) {
                        fieldAp = FieldUtil.createDynamicFieldBase(name, p.getKey(), p.isMustInput(), p.isReadonly(), FieldType.DATE, desc);
                    } else if (ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(p.getInputType())) {
                         // Only the combo, integer, date and click-text branches apply the
                         // required flag; the text area and plain text branches set just read-only
                         // and tips.
                         fieldAp =FieldUtil.createMultiTextField (name,p.getKey(),p.getMaxValueNum());
                        FieldUtil.setFieldApReadOnly(fieldAp,p.isReadonly());
                        FieldUtil.setFieldApTips(fieldAp,desc);
                    } else if (ConfigInputType.CLICK_TEXT.getInputType().equalsIgnoreCase(p.getInputType())) {
                        fieldAp = FieldUtil.createClickTextField (name,p.getKey());
                        FieldUtil.setFieldApReadOnly(fieldAp,p.isReadonly());
                        FieldUtil.setFieldApMustInput(fieldAp,p.isMustInput());
                        FieldUtil.setFieldApTips(fieldAp,desc);
                    }else {
                        fieldAp = FieldUtil.createTextField(name, p.getKey());
                        FieldUtil.setFieldApReadOnly(fieldAp,p.isReadonly());
                        FieldUtil.setFieldApTips(fieldAp,desc);
                    }
                    flex.getItems().add(fieldAp);
                }
        );

    }


    /**
     * Builds an empty collapsible fieldset keyed by the group type, titled with the localized
     * basic parameters text for the default group or the type's description otherwise, with a top
     * border and a grow 1, shrink 0 layout.
     */
    public FieldsetPanelAp createFieldsetPanelAp(String type) {
        FieldsetPanelAp flex = new FieldsetPanelAp();
        flex.setKey(type);
        flex.setCollapsible(true);
        flex.setName(new LocaleString("default".equalsIgnoreCase(type) ? ResManager.loadKDString("基础参数","BankBusinessConfigFormPlugin_1", "ebg-aqap-formplugin") : BankPropertyConfigType.getDescByName(type)));
        flex.setGrow(1);
        flex.setShrink(0);
        Style style = new Style();
        Border border = new Border();
        border.setTop("10px #E2E7EF solid");
        style.setBorder(border);
        flex.setStyle(style);
        return flex;
    }

    /**
     * Returns the cached configuration's item list, or null when the service returned no
     * configuration.
     */
    public List<PropertyConfigItemInfo> getPropertyConfigItemInfoList(String bankVersion) {
        PropertyConfigInfo propertyConfigInfo = getBankBusinessConfig(bankVersion);
        if (null != propertyConfigInfo) {
            return propertyConfigInfo.getConfigItems();
        }
        return null;
    }

    /**
     * Text property for one dynamic parameter, named by its configuration key.
     */
    private TextProp buildTextPorp(String key, String name) {
        TextProp textProp = new TextProp();
        textProp.setName(key);
        textProp.setDisplayName(new LocaleString(name));
        textProp.setDbIgnore(true);//参数，保存在另一张表，不需要平台进行增加字段操作。
        textProp.setAlias("");
        return textProp;
    }

    /**
     * 动态注册属性
     *
     * @param newMainType
     */
    private void registDynamicProps(MainEntityType newMainType) {
        // Registers one simple property per configuration item: date items as DateProp, all others
        // as text. Both are marked dbIgnore with an empty alias, so the model holds their values
        // while itemClick writes them to the key/value entity.
        List<PropertyConfigItemInfo> propertyConfigItemInfos = getPropertyConfigItemInfoList(getBankVersion());
        propertyConfigItemInfos.stream().forEach(propertyConfigItemInfo -> {
            if (ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())) {
                DateProp prop = new DateProp();
                prop.setName(propertyConfigItemInfo.getKey());
                prop.setDisplayName(new LocaleString(propertyConfigItemInfo.getName()));
                prop.setDbIgnore(true);
                prop.setAlias("");
                newMainType.registerSimpleProperty(prop);
            } else {
                TextProp textProp = buildTextPorp(propertyConfigItemInfo.getKey(), propertyConfigItemInfo.getName());
                newMainType.registerSimpleProperty(textProp);
            }
        });

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Main toolbar clicks are routed to itemClick, which saves the parameters, and clicks on
        // detail_note_select reach click, which opens the custom note dialog.
        Toolbar toolbar = this.getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }
        this.addClickListeners("detail_note_select");
    }

    /**
     * 点击明细备注选择字段，弹出自定义备注配置界面
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Opens the custom note configuration form modally with the bank version and the current
        // note detail; its result comes back in closedCallBack under the action id
        // custom_note_select.
        if ("detail_note_select".equalsIgnoreCase(key)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("aqap_custom_note_config");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);

            CloseCallBack callBack = new CloseCallBack(this, "custom_note_select");
            formShowParameter.setCloseCallBack(callBack);
            formShowParameter.setCustomParam("bankversion", getBankVersion());
            formShowParameter.setCustomParam("customnoteselectdetail", this.getModel().getValue("detail_note_select_detail"));

            this.getView().showForm(formShowParameter);
            return;
        }

    }

    /**
     * 保存前校验：新增时同一银行版本不能重复配置；明细备注为空时清空备注明细
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // For a save on a new record, an existing bank business row with the same group number
        // cancels the operation with a tip.
        if (kd.bos.dataentity.utils.StringUtils.equals("save", formOperate.getOperateKey())) {
            String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
            if ("ADDNEW".equalsIgnoreCase(statusName)) {
                String bankVersion = (String) this.getModel().getDataEntity().get("group.number");
                DynamicObjectCollection bankBusinessDatas = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS, "id",
                        new QFilter("group.number", "=", bankVersion).toArray());
                if (CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                    this.getView().showTipNotification(MultiLang.getAddNewRepeatTip());
                    args.setCancel(true);
                    return;
                }
            }
            // When the note summary is empty the note detail is cleared too, keeping the two
            // consistent; the property check skips this for versions without that field.
            boolean hasDetailNote= this.getModel().getDataEntity().containsProperty("detail_note_select");
            if(hasDetailNote){
                String value=(String) this.getModel().getDataEntity().get("detail_note_select");
                if(StringUtils.isEmpty(value)){
                    this.getModel().getDataEntity().set("detail_note_select_detail", "");
                }

            }

        }

    }

    /**
     * 点击保存按钮
     *
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // Parameter values are written here because their properties are marked dbIgnore and so
        // are not stored with the bill.
        if (StringUtils.equals("bar_save", evt.getItemKey())) {
            //点击保存
            String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getBillStatus().name();
            IDataModel model = this.getModel();
            String bankVersion = (String) model.getDataEntity().get("group.number");
            PropertyConfigInfo propertyConfigInfo= getBankBusinessConfig(bankVersion);
            // A new transaction holds the delete and all inserts so that any failure rolls them
            // back together.
            TXHandle h = TX.requiresNew();
            try {
                // For a new record, an existing configuration for the version ends the method
                // without writing anything, mirroring the check in beforeDoOperation.
                if ("ADDNEW".equalsIgnoreCase(statusName)) {
                    DynamicObjectCollection bankBusinessDatas = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS, "id",
                            new QFilter("group.number", "=", bankVersion).toArray());
                    if (CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                        return;
                    }
                }else if ("EDIT".equalsIgnoreCase(statusName)) {
                    // When editing, all rows for this version and configuration name are deleted
                    // first and then rewritten, so keys no longer in the configuration do not
                    // remain.
                    DeleteServiceHelper.delete( ENTITY_KEY_BUSINESSPROERTY_CONFIG, new QFilter[]{
                        new QFilter("object_id", "=", bankVersion),
                        new QFilter("object_name", "=", propertyConfigInfo.getPropertyName())
                    });
                }

                List<PropertyConfigItemInfo> configItems = propertyConfigInfo.getConfigItems();
                configItems.stream().forEach(propertyConfigItemInfo -> {
                    String value = null;
                    // Dates are formatted to yyyy-MM-dd text, the same format afterLoadData
                    // parses, and other values are read as strings; values are then trimmed, e.g.
                    // " 10 " becomes 10, while null stays null.
                    if(ConfigInputType.DATE.getInputType().equals(propertyConfigItemInfo.getInputType())){
                        Date date=(Date)model.getValue(propertyConfigItemInfo.getKey());
                        value=DateUtil.formatDate(date,DATE_FORMAT);
                    }else{
                        value = (String) model.getValue(propertyConfigItemInfo.getKey());
                    }
                    value = value != null ? value.trim() : value;
                    OperationResult saveResult = this.save(propertyConfigItemInfo, bankVersion, propertyConfigInfo.getPropertyName(), value);
                    // A null or failed result throws with the item key or the save message, which
                    // the catch below turns into a rollback.
                    if (saveResult == null || !saveResult.isSuccess()) {
                        throw new KDException(new ErrorCode("BankBusinessConfigPlugin",
                                saveResult == null ? propertyConfigItemInfo.getKey() : saveResult.getMessage()));
                    }
                });
            } catch (Exception ex) {
                // On any failure the transaction is marked for rollback, the message is logged and
                // a service exception is thrown; finally closes the handle in every case,
                // including the early return for an existing record.
                h.markRollback();
                logger.monitorInfo(String.format(ResManager.loadKDString("银行参数配置数据库保存异常：%s","BankBusinessConfigFormPlugin_4", "ebg-aqap-formplugin"), ex.getMessage()));
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常","BankBusinessConfigFormPlugin_3", "ebg-aqap-formplugin"), ex);
            } finally {
                h.close();
            }

            return;
        }
    }

    PropertyConfigInfo getBankBusinessConfig(String bankVersion) {
        // Returns the first configuration fetched by this plugin instance; later calls ignore the
        // bankVersion argument.
        if (myPropertyConfigInfo != null) {
            return myPropertyConfigInfo;
        }
        myPropertyConfigInfo = infoService.getBankBusinessConfig(bankVersion);
        return myPropertyConfigInfo;
    }
    /**
     * Creates and saves one key/value row for a single parameter: its key and value, the bank
     * version as object_id, the configuration name as object_name and the current tenant id.
     */
    OperationResult save(PropertyConfigItemInfo configItemInfo, String objectId, String objectName, String value) {
        DynamicObject dataEntity =
                BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_BUSINESSPROERTY_CONFIG);
        String customID = RequestContext.get().getTenantId();
        dataEntity.set("attr_key", configItemInfo.getKey());
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", objectId);
        dataEntity.set("object_name", objectName);
        dataEntity.set("custom_id", customID);

        OperationResult result =
                SaveServiceHelper.saveOperate(ENTITY_KEY_BUSINESSPROERTY_CONFIG, new DynamicObject[]{dataEntity}, OperateOption.create());//第一个参数是实体名
        return result;
    }


    /**
     * 关闭时不检查数据变更
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Turns off the unsaved-change prompt and clears the model's changed flag, so closing the
        // form does not ask to save.
        e.setCheckDataChange(false);
        this.getModel().setDataChanged(false);
    }


    /**
     * 自定义备注选择返回
     *
     * @param e
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Stores the dialog's returned data as JSON both in the note detail field and in the page
        // cache, then rebuilds the summary from the cache; a null return changes nothing.
        if ("custom_note_select".equals(e.getActionId())) {
            if (e.getReturnData() != null) {
                this.getModel().setValue("detail_note_select_detail", SerializationUtils.toJsonString(e.getReturnData()));
                this.getView().getPageCache().put("customnote", SerializationUtils.toJsonString(e.getReturnData()));

                this.updateCustomNote();
            }
        }
    }

    /**
     * 修改控件的控制
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Caps the note detail text property at 512 characters after binding; the casts require
        // that control to be a field edit backed by a text property.
        FieldEdit fieldEdit = (FieldEdit) this.getControl("detail_note_select_detail");
        TextProp textProp = (TextProp) fieldEdit.getProperty();
        textProp.setMaxLenth(512);
    }
}
