package kd.ebg.aqap.formplugin.plugin.banklogin;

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
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.services.BankConfigService;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.constant.CertSource;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.CertTypeUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankVersionRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.ConfigProperty;
import kd.ebg.aqap.formplugin.util.ConfigTypeMapUtil;
import kd.ebg.aqap.formplugin.util.FieldType;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRelRepository;
import kd.ebg.egf.common.utils.AESUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Bill plugin that also implements ClickListener, so that it can receive both toolbar item clicks
 * (itemClick) and clicks on the generated upload buttons (beforeClick). The instance fields hold
 * repository beans and a memoized item list, but anything that has to be read back in a later
 * event is put in the page cache.
 */
public class BankLoginFormPlugin extends AbstractBillPlugIn implements ClickListener {

    EBGLogger ebgLogger = EBGLogger.getInstance().getLogger(BankLoginFormPlugin.class);
    /**
     * Entity holding one stored row per config item. afterLoadData reads it by number together
     * with config_type "ebg", the same config type that itemClick passes when deleting and saving
     * rows.
     */
    private static final String ENTITY_KEY = "aqap_bank_login_config";
    /**
     * Entity whose records back the "ip" item. saveIPConfigAsDefault looks them up or creates them
     * by number, and buildBaseDataProp points the dynamic ip property at this entity.
     */
    final static String ENTITY_WHITE_LIST = "aqap_white_list";
    /**
     * Memo filled by getBankLoginInfoList on its first non-empty fetch. After that it is returned
     * whatever bank version is passed, so every caller in this plugin instance works on the same
     * item list, with receipt-type items already filtered out.
     */
    private List<BankLoginInfo> myBankLoginInfoList = new ArrayList<BankLoginInfo>(16);
    /**
     * Holds the same key as the "conentpanel" literal that createDynamicPanel and beforeBindData
     * use to fetch the container the generated panels go into.
     */
    private static final String CONTAINER_KEY_CONTAINER = "conentpanel";
    /**
     * Beans are fetched from the Spring context when the plugin instance is constructed, so each
     * of them must be registered there before the form opens.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
    private EbcBankVersionRepository ebcBankVersionRepository = SpringContextUtil.getBean(EbcBankVersionRepository.class);
    private BankLoginConfigService bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);
    private UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
    private BankLoginConfigRepository bankLoginConfigRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
    private BankLoginRelRepository bankLoginRelRepository = SpringContextUtil.getBean(BankLoginRelRepository.class);
    private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private BankConfigService bankConfigService = SpringContextUtil.getBean(BankConfigService.class);

    /**
     * Shown in a password field in place of its stored value. On save, a field that still equals
     * this mask counts as unchanged, and the stored value from the page cache is written back
     * instead of the mask.
     */
    private final String pdMask = "******";
    /**
     * Prefix for page-cache keys of the form "password_" + config id. The key is created (empty)
     * by addFieldsetPanelApItems for password items only, so its presence marks a field as a
     * password; afterLoadData then puts the stored value there.
     */
    private final String cacheKeyPre = "password_";

    /**
     * Page-cache key for the comma-joined list of upload button keys built by
     * getAttachmentPanelKey; an empty string is cached when the version has no upload items.
     */
    private static final String ATTACHMENTPANELKEY = "attachmentPanelKey";

    /**
     * Page-cache key for the "btn_<id>-<name>" pairs built by getUploadNameMap, which supply the
     * captions of the upload dialogs.
     */
    private static final String UPLOAD_FILED_NAME_MAP_KEY = "upload_filed_name_map_key";

    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        // Only the exclusive and business_type fields get special handling; any other field change
        // just falls through to the visibility refresh at the end.
        if (StringUtils.equals("exclusive", fieldKey)) {
            //联动专属页签的数据
            String isExclusive = (String) this.getModel().getValue("exclusive");
            // Turning exclusive mode on is refused, and the field reset to "false", in two cases:
            // bank accounts are attached to this number, or a relation row already names this
            // number as the master of some exclusive record. Both refusals return before the
            // visibility refresh at the end of the method.
            if ("true".equals(isExclusive)) {
                //专属前置机，只有不存在账户的前置机才能用
                String bankLoginID = (String)this.getModel().getValue("number");
                if(ebcBankAcntRepository.exitsAcntByBankLogin(bankLoginID)){
                    this.getModel().setValue("exclusive", "false");
                    this.getView().showTipNotification(ResManager.loadKDString("当前前置机关联了银行账户，无法启用为专属前置机，请先删除或者移交相关账户至其他主前置机！", "BankLoginFormPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                    return;
                }
                DynamicObject dynamicObject = bankLoginRelRepository.findByMasterNumber(bankLoginID);
                if(dynamicObject!=null){
                    this.getModel().setValue("exclusive", "false");
                    String exclusive_number = dynamicObject.getString("exclusive_number");
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("当前前置机被专属前置机%s","BankLoginFormPlugin_22", "ebg-aqap-formplugin", new Object[0]),exclusive_number)
                            +String.format(ResManager.loadKDString("所关联，无法启用为专属前置机，请先到%s的前置机配置页[所属主前置机编号]选择其他主前置机，取消关联关系","BankLoginFormPlugin_23", "ebg-aqap-formplugin", new Object[0]),exclusive_number));
                    return;
                }
                // An accepted switch to exclusive mode pre-selects the pay business type.
                // Switching back to "false" clears both business_type and master_number so that no
                // stale relation is saved.
                this.getModel().setValue("business_type",CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_PAY);
            } else if("false".equals(isExclusive)){
                this.getModel().setValue("business_type","");
                this.getModel().setValue("master_number","");
            }
        } else if (StringUtils.equals("business_type", fieldKey)) {
            //业务类型改变清空已选的下拉关联的主前置机编号。
            this.getModel().setValue("master_number", "");
            // Rebuilds the master_number options from scratch. They stay empty while business_type
            // is blank; otherwise each selectable ID from getCanSelectBankLoginIDs becomes an item
            // whose caption and value are both that ID.
            List<ComboItem> data = new ArrayList<>(16);
            ComboEdit comboEdit = (ComboEdit) this.getControl("master_number");
            if (!"".equals(this.getModel().getValue("business_type"))){//非排除逻辑
                List<String> canSelectBankLoginIDs = getCanSelectBankLoginIDs();
                if (CollectionUtil.isNotEmpty(canSelectBankLoginIDs)) {
                    for (String bankLoginID : canSelectBankLoginIDs) {
                        data.add(new ComboItem(new LocaleString(bankLoginID), bankLoginID));
                    }
                }
            }
            comboEdit.setComboItems(data);
        }
        // Reached for every change except the two refused exclusive cases above, so conditional
        // items react to edits of the fields they depend on.
        setFieldShowOrHide();
    }

    /**
     * Only the "CMB_OPA" version (compared ignoring case) gets its CLOUD_TYPE field filled, from
     * the cloud type name that bankConfigService reports.
     */
    private void showCmbOpaCloudType(String bankVersion) {
        if ("CMB_OPA".equalsIgnoreCase(bankVersion)) {
            this.getModel().getDataEntity().set("CLOUD_TYPE", bankConfigService.getCmbOpaCloudTypeName());
        }
    }


    /**
     * Recomputes visibility in three steps: the exclusive-config panel and its business_type and
     * master_number fields, then every item carrying a ShowByFieldAndVal condition, then the PGP
     * panel for CMB_OPA. It reads only current model values, so it is safe to call again after any
     * change.
     */
    public void setFieldShowOrHide() {
        String bankVersion = this.getModel().getDataEntity().getString("group.number");
        DynamicObject[] dynamicObjects = ebcBankLoginRepository.getEnableBankLoginByBankVersionID(bankVersion);
        // The exclusive panel is hidden when the version has no enabled bank login, or has exactly
        // one and that one is this record. Example: enabled [V-1] with current number V-1 hides
        // the panel; [V-1, V-2] shows it, because another master could exist.
        boolean notShowFlex =(
                dynamicObjects == null
                ||dynamicObjects.length == 0
                ||(dynamicObjects.length == 1
                        &&((String)this.getModel().getValue("number")).equals(dynamicObjects[0].getString("number")
                        )
                )
        );
        this.getView().setVisible(!notShowFlex, new String[]{MetaDataConfigType.EXCLUSIVE_CONFIG.getName()});
        if(!notShowFlex){
            String isExclusive = "";
            try {
                // If the exclusive value cannot be read, it stays "" and the business_type and
                // master_number fields are hidden.
                isExclusive = (String) this.getModel().getValue("exclusive");
            }
            catch (Exception e) {
            }
            this.getView().setVisible("true".equals(isExclusive), new String[]{"business_type","master_number"});
        }

        Map<String, Object> data = new HashMap<>();
        List<String> collapsibleFields = new ArrayList<>(16);
        collapsibleFields.add("business_type");
        collapsibleFields.add("master_number");
        collapsibleFields.add("exclusive");
        //控件可折叠配置
        data.put("cf", collapsibleFields);
        this.getView().updateControlMetadata(MetaDataConfigType.EXCLUSIVE_CONFIG.getName(), data);

        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(bankVersion);
        List<BankLoginInfo> newBankLoginInfos = new ArrayList<>(16);
        newBankLoginInfos.addAll(bankLoginInfos);
        // Only items with a ShowByFieldAndVal condition are touched here; the others keep the
        // visibility they were created with.
        newBankLoginInfos = newBankLoginInfos.stream().filter(
                b -> b.getShowByFieldAndVal() != null).collect(Collectors.toList());
        if (newBankLoginInfos != null) {
            // 按依赖字段的值控制配置项的显示，"!"开头表示不等于该值时显示
            for (BankLoginInfo bankLoginInfo : newBankLoginInfos) {
                String val = "";
                try {
                    ShowByFieldAndVal showByFieldAndVal = bankLoginInfo.getShowByFieldAndVal();
                    String fieldName = showByFieldAndVal.getFieldName();
                    val = (String) this.getModel().getValue(fieldName);
                    String showVal = showByFieldAndVal.getFieldVal();
                    // Example: fieldVal "!0" shows the item while the dependent field holds
                    // anything but "0"; fieldVal "0" shows it only while the field equals "0".
                    // Upload items switch their "btn_" button together with the text field.
                    if (showVal.startsWith("!")) {
                        showVal = showVal.replaceFirst("!", "");
                        this.getView().setVisible(!val.equals(showVal), new String[]{bankLoginInfo.getBankConfigId()});
                        if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType())) {
                            this.getView().setVisible(!val.equals(showVal), new String[]{"btn_" + bankLoginInfo.getBankConfigId()});
                        }
                        continue;
                    }
                    this.getView().setVisible(val.equals(showVal), new String[]{bankLoginInfo.getBankConfigId()});
                    if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType())) {
                        this.getView().setVisible(val.equals(showVal), new String[]{"btn_" + bankLoginInfo.getBankConfigId()});
                    }
                } catch (Exception ex) {
                    // 忽略掉这个配置
                }

            }
        }

        // Exact-case match here, unlike showCmbOpaCloudType. The PGP panel is hidden when the
        // cloud type name equals the loaded text of CLOUD_TYPE_KEY_Y.
        if("CMB_OPA".equals(bankVersion)){
            // 云类型为Y时不显示PGP配置
            String typeName = bankConfigService.getCmbOpaCloudTypeName();
            this.getView().setVisible(!BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString().equals(typeName), new String[]{MetaDataConfigType.PGP_CONFIG.getName()});
        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    public void getEntityType(GetEntityTypeEventArgs e) {
        // Runs createDynamicPanel while hasAddToContainer is not yet in the page cache, so the
        // panels get added to the container once. Setting the flag straight afterwards keeps the
        // later call from beforeBindData from adding them a second time.
        createDynamicPanel();
        this.getPageCache().put("hasAddToContainer", "true");
        MainEntityType oldMainType = (MainEntityType) e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            // The original type is cloned rather than modified, so the per-version dynamic
            // properties go only onto the type of this form instance. A clone failure is wrapped
            // in a KDException and stops the form from opening.
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode("BankLoginFormPlugin", exp.getMessage()), new Object[0]);
        }

        //动态添加属性
        this.registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);

    }

    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }


    public void afterCreateNewData(EventObject e) {
        // New record: the aqap_bank row for the version supplies the localized base name and,
        // further down, the group and type values. The code expects that row to exist.
        String bankVersion = getBankVersion();
        DynamicObject data = BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number, name", new QFilter[]{new QFilter("number", "=", bankVersion)});
        String bankVersionNameCN = (String) data.get("name.zh_CN");
        String bankVersionNameEN = (String) data.get("name.en_US");


        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
        // getBankLoginInfoList returns null rather than an empty list when the version has no
        // items; the form then only shows a tip and stays unfilled.
        if (bankLoginInfos == null){
            this.getView().showTipNotification(ResManager.loadKDString("前置机配置项不存在", "BankLoginFormPlugin_32", "ebg-aqap-formplugin", new Object[0]));
            return;
        }
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            //获取默认值
            if (StringUtils.isNotEmpty(bankLoginInfo.getBankConfigValue())) {

                // The "ip" default is a white-list number, so it is turned into that record's id
                // (creating the record if needed) and set through setValue on the basedata field.
                // Other defaults are written as plain text onto the data entity.
                if ("ip".equalsIgnoreCase(bankLoginInfo.getBankConfigId())) {
                    Long id = saveIPConfigAsDefault(bankLoginInfo.getBankConfigValue());
                    if (id > 0) {
                        this.getModel().setValue(bankLoginInfo.getBankConfigId(), id);
                    }

                } else {
                    this.getModel().getDataEntity().set(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigValue());
                }
            }
        });
        //配置默认值
        this.getModel().setValue("custom_id", RequestContext.get().getTenantId());

        // Example: version "ABC" with suffix "3" gives number "ABC-3", and the names become the
        // Chinese and English bank names with "3" appended.
        String maxVersionValue = getMaxVersionValue(bankVersion);
        this.getModel().getDataEntity().set("number", bankVersion + "-" + maxVersionValue);


        LocaleString bankVersionName = new LocaleString();
        bankVersionName.setLocaleValue_zh_CN(bankVersionNameCN + maxVersionValue);
        bankVersionName.setLocaleValue_en(bankVersionNameEN + maxVersionValue);


        this.getModel().getDataEntity().set("name", bankVersionName);
        // group receives the aqap_bank object loaded above, which is what setFieldShowOrHide later
        // reads through "group.number".
        this.getModel().getDataEntity().set("group", data);
        //银行渠道类型
        DynamicObject channelData = BusinessDataServiceHelper.loadSingle("aqap_bank", "id , type", new QFilter[]{new QFilter("number", "=", bankVersion)});
        String typeCN = (String) channelData.get("type.zh_CN");
        String typeEN = (String) channelData.get("type.en_US");
        LocaleString type = new LocaleString();
        type.setLocaleValue_en(typeEN);
        type.setLocaleValue_zh_CN(typeCN);
        this.getModel().getDataEntity().set("type", type);

        // CLOUD_TYPE is filled before the visibility pass, and the group set above lets that pass
        // find the bank version.
        showCmbOpaCloudType(bankVersion);
        setFieldShowOrHide();
    }


    public String getMaxVersionValue(String bankVersion) {
        // The value is cached in the page cache, so after the first call the bankVersion argument
        // no longer matters.
        String result = this.getPageCache().get("maxVersionValue");
        if (!StringUtil.isNullOrEmpty(result)) {
            return result;
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        Long pkId = (Long)baseShowParameter.getPkId();
        // A form opened without a primary key is a new record, so it takes the version's maximum
        // value for the current tenant from the service. An opened record gets its value from the
        // repository by id.
        if (pkId == null) {
            Integer maxVersionValue = bankLoginConfigService.getMaxVersionValue(bankVersion, RequestContext.get().getTenantId());
            result = maxVersionValue + "";
        } else {
            result = ebcBankLoginRepository.getBankLoginNumberByID(pkId);
        }
        this.getPageCache().put("maxVersionValue", result);
        return result;
    }

    /**
     * 按编号查找白名单记录，不存在时新建，返回其id
     */
    private Long saveIPConfigAsDefault(String value) {
        // Callers treat a result above 0 as a usable id. When several white-list rows share the
        // number, the first row returned supplies the id.
        Long id = 0L;
        QFilter filter = QFilter.of("number = ?", value);
        DynamicObjectCollection collection = QueryServiceHelper.query(ENTITY_WHITE_LIST,
                "id", filter.toArray());
        boolean isExist = collection.size() > 0;

        // A missing entry is created with name equal to number, status "C" and enable "1". Its id
        // is read from the object SaveServiceHelper returns, because the object built here has no
        // id before saving.
        if (!isExist) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_WHITE_LIST);

            dynamicObject.set("number", value);
            dynamicObject.set("name", value);
            dynamicObject.set("status", "C");
            dynamicObject.set("enable", "1");
            Object[] obj = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            dynamicObject = (DynamicObject) obj[0];
            id = dynamicObject.getLong("id");

        } else {
            id = ((DynamicObject) collection.get(0)).getLong("id");
        }

        return id;

    }

    public void afterLoadData(EventObject e) {
        // Records without a number (such as a new, unfilled form) get no values here, only the
        // cloud-type and visibility refresh at the end.
        String bankLogin = (String) this.getModel().getValue("number");
        if (StringUtils.isNotEmpty(bankLogin)) {
            QFilter qFilter = QFilter.of("number=? and config_type=?", bankLogin, "ebg");
            DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY, "id, bank_config_id, bank_config_value", qFilter.toArray());
            //用于记录数据库中已存在的配置项
            if (datas.size() > 0) {
                // Collects the config ids whose stored row was applied without error, so the
                // default fill below leaves those ids alone.
                Set<String> dbDataSet = new HashSet<>(1);
                datas.stream().forEach(data -> {
                    String configid = data.getString("bank_config_id");
                    String value = data.getString("bank_config_value");
                    // 是否是密码输入框
                    String cacheKey = this.cacheKeyPre + configid;
                    // The cache key exists only for password items, because
                    // addFieldsetPanelApItems creates it. The stored value moves into the cache
                    // and the field shows the mask instead. Example: stored value "x1" is cached
                    // and "******" is displayed; an empty stored value stays empty.
                    if (this.getView().getPageCache().get(cacheKey) != null) {
                        this.getView().getPageCache().put(cacheKey, value);
                        if (StringUtils.isNotEmpty(value)) {
                            value = this.pdMask;
                        }
                    }
                    // A row that cannot be applied, for example because no property is registered
                    // for its id, is skipped and not added to dbDataSet, so that id may still get
                    // its default.
                    try {
                        if ("ip".equalsIgnoreCase(configid)) {
                            Long id = saveIPConfigAsDefault(value);
                            if (id > 0) {
                                this.getModel().setValue(configid, id);
                            }

                        } else {
                            this.getModel().getDataEntity().set(configid, value);
                        }
                        //记录数据库已存在的配置项值、用于处理当编辑新增了配置项时，bankLoginInfo中有值，但是数据库中没有的情形
                        dbDataSet.add(configid);
                    } catch (Exception e1) {
                        //ignore
                    }
                    //获取默认值
                    getBankLoginInfoList(getBankVersion()).stream().forEach(bankLoginInfo -> {
                        if (!dbDataSet.contains(bankLoginInfo.getBankConfigId()) && StringUtils.isNotEmpty(bankLoginInfo.getBankConfigValue())) {
                            //数据库中没有值，但是有配置了默认值
                            if ("ip".equalsIgnoreCase(bankLoginInfo.getBankConfigId())) {
                                Long id = saveIPConfigAsDefault(bankLoginInfo.getBankConfigValue());
                                if (id > 0) {
                                    this.getModel().setValue(bankLoginInfo.getBankConfigId(), id);
                                }
                            } else {
                                this.getModel().getDataEntity().set(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigValue());
                            }
                        }
                    });
                });

            } else {
                // A numbered record with no stored rows is filled with defaults, the same way
                // afterCreateNewData fills a new record.
                List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());
                //获取默认值
                bankLoginInfos.stream().forEach(bankLoginInfo -> {
                    if (StringUtils.isNotEmpty(bankLoginInfo.getBankConfigValue())) {
                        if ("ip".equalsIgnoreCase(bankLoginInfo.getBankConfigId())) {
                            Long id = saveIPConfigAsDefault(bankLoginInfo.getBankConfigValue());
                            if (id > 0) {
                                this.getModel().setValue(bankLoginInfo.getBankConfigId(), id);
                            }
                        } else {
                            this.getModel().getDataEntity().set(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigValue());
                        }
                    }
                });
            }
        }

        // Runs even when nothing was loaded, so CLOUD_TYPE and field visibility match the current
        // data.
        showCmbOpaCloudType(getBankVersion());
        setFieldShowOrHide();
    }

    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        this.getBankVersion();
        //动态创建field
        List<FlexPanelAp> flexPanelApList = this.createDynamicPanel();

        if (CollectionUtil.isEmpty(flexPanelApList)) {
            return;
        }

        //获取前面创建好的容器控件
        Container myFldPanel = (Container) this.getView().getControl("conentpanel");
        //fieldsetpanel动态创建其子控件
        flexPanelApList.stream().forEach(fieldsetPanelAp -> {
            ((Container) fieldsetPanelAp.buildRuntimeControl()).getItems().stream().forEach(item -> {
                myFldPanel.getItems().add(item);
            });
            this.getView().createControlIndex(myFldPanel.getItems());
        });


    }

    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        // Supplies a control object for every generated key the view asks for, since these keys
        // are not in the form's static metadata.
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(this.getBankVersion());

        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return;
        }
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            // The key is compared with the lowercased config id, or with "btn_" + the lowercased
            // id for upload buttons. The control itself is created with the id in its original
            // case.
            if (StringUtils.equals(bankLoginInfo.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey()) ||
                    StringUtils.equals("btn_" + bankLoginInfo.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey())) {
                // An upload item matches under two keys. Only the "btn_" key yields a Button with
                // operation key "upload"; the field key itself falls through to the text branch
                // below.
                if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType()) && e.getKey().startsWith("btn_")) {
                    Button button = new Button();
                    button.setKey("btn_" + bankLoginInfo.getBankConfigId());
                    button.setOperationKey("upload");
                    button.setView(this.getView());
                    e.setControl(button);
                } else if (ConfigInputType.SELECT.getInputType().equals(bankLoginInfo.getInputType())) {
                    ComboEdit edit = new ComboEdit();
                    edit.setKey(bankLoginInfo.getBankConfigId());
                    edit.setView(this.getView());
                    e.setControl(edit);
                } else if (ConfigInputType.MUL_SELECT.getInputType().equals(bankLoginInfo.getInputType())) {
                    MulComboEdit edit = new MulComboEdit();
                    edit.setKey(bankLoginInfo.getBankConfigId());
                    edit.setView(this.getView());
                    e.setControl(edit);
                } else if (ConfigInputType.SWITCH.getInputType().equals(bankLoginInfo.getInputType())) {
                    FieldEdit edit = new FieldEdit();
                    edit.setKey(bankLoginInfo.getBankConfigId());
                    edit.setView(this.getView());
                    e.setControl(edit);
                } else {
                    //暂时只修改ip
                    if (e.getKey().equalsIgnoreCase("ip")) {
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

            }
        });

    }

    public String getBankVersion() {
        //获取银行信息
        if (this.getView() == null) {
            return "";
        }
        BaseShowParameter baseShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("tree_parent_id");
        if (jsonObject == null) {
            Long bankLoginid = (Long) baseShowParameter.getPkId();
            if (bankLoginid != null) {
                return ebcBankLoginRepository.getBankVersionByBankLoginID(bankLoginid);
            } else {
                String bankVersion = (String) baseShowParameter.getCustomParam("bankVersion");
                return bankVersion;
            }
        } else {
            return getBankVersion(jsonObject);
        }
    }

    public String getBankVersion(JSONObject jsonObject) {
        // The "value" entry of the tree node is taken as the group key that the version repository
        // resolves to a version number.
        String groupKey = jsonObject.getString("value");
        String bankVersion = ebcBankVersionRepository.getBankVersionByID(groupKey);
        return bankVersion;
    }

    private List<FlexPanelAp> createDynamicPanel() {
        List<FlexPanelAp> result = new ArrayList<FlexPanelAp>(1);
        // Read before any building, so a call made while the flag is absent adds every panel to
        // the container, and a call made after only returns the rebuilt metadata.
        String hasAddToContainer = this.getPageCache().get("hasAddToContainer");
        FlexPanelAp headPanelAp = new FlexPanelAp();
        headPanelAp.setKey("headAp");
        //根据银行版本号，获取该版本配置的配置项
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(getBankVersion());

        // No items gives an empty list, which beforeBindData treats as nothing to add.
        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return result;
        }

        Map<String, List<BankLoginInfo>> map = new HashMap<String, List<BankLoginInfo>>(16);
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            // Items are grouped by type, and a null type goes to "default". Example: types [null,
            // "X", null] give {"default": [1st, 3rd], "X": [2nd]}; ConfigTypeMapUtil.sort then
            // fixes the order of the panels.
            String bankType = bankLoginInfo.getType() == null ? "default" : bankLoginInfo.getType();
            List<BankLoginInfo> bankLoginInfoList = map.get(bankType);
            if (bankLoginInfoList == null) {
                bankLoginInfoList = new ArrayList<BankLoginInfo>(1);
                map.put(bankType, bankLoginInfoList);
            }
            bankLoginInfoList.add(bankLoginInfo);
        });

        FlexPanelAp flex;
        Container container = (Container) this.getView().getControl("conentpanel");
        List<String> typeSortList = ConfigTypeMapUtil.sort(map);
        for (String type : typeSortList) {
            flex = createFlexPanelAp(type);
            addFieldsetPanelApItems(flex, map.get(type));
            if (hasAddToContainer == null) {
                //originalItems中添加创建好的控件在页面显示
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }
        return result;
    }

    List<BankLoginInfo> getBankLoginInfoList(String bankVersion) {
        // Any non-empty memo is returned as is, whatever the argument.
        if (!CollectionUtil.isEmpty(myBankLoginInfoList)) {
            return myBankLoginInfoList;
        }
        List<BankLoginInfo> bankLoginInfos = infoService.getBankLoginInfoList(bankVersion);
        // An empty result is not memoized, so the next call asks infoService again, and callers
        // get null rather than an empty list.
        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return null;
        }
        // Items whose type maps to "receipt" are dropped here, so no panel, property or save row
        // is produced for them on this form.
        myBankLoginInfoList = bankLoginInfos.stream().filter(c -> !"receipt".equalsIgnoreCase(MetaDataConfigType.getTypeByName(c.getType()))).collect(Collectors.toList());
        return myBankLoginInfoList;
    }

    public FlexPanelAp createFlexPanelAp(String type) {
        FlexPanelAp flex = new FlexPanelAp();
        // The panel key is the item type, which is also the key that setFieldShowOrHide uses for
        // the EXCLUSIVE_CONFIG and PGP_CONFIG panels when it shows or hides them.
        flex.setKey(type);
        flex.setCollapsible(true);
        // The "default" group gets the localized "基础配置" caption; other types take the description
        // that MetaDataConfigType holds for that name.
        flex.setName(new LocaleString("default".equalsIgnoreCase(type) ?
                ResManager.loadKDString("基础配置", "BankLoginFormPlugin_5", "ebg-aqap-formplugin", new Object[0]) :
                MetaDataConfigType.getDescByName(type)));
        flex.setGrow(1);
        flex.setShrink(0);
        Style style = new Style();
        Border border = new Border();
        border.setTop("10px #E2E7EF solid");
        style.setBorder(border);
        flex.setStyle(style);

        // A tips icon is attached only when MetaDataConfigType holds a non-empty remark for the
        // type.
        if (!StringUtils.isEmpty(MetaDataConfigType.getRemarkByName(type))) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setTitle(new LocaleString(ResManager.loadKDString("说明", "BankLoginFormPlugin_6", "ebg-aqap-formplugin", new Object[0])));
            String remark = MetaDataConfigType.getRemarkByName(type);

            tips.setContent(new LocaleString(remark));
            tips.setLink(false);
            flex.setCtlTips(tips);
        }

        return flex;
    }

    List<String> getCanSelectBankLoginIDs() {
        List<String> result = new ArrayList<>();
        String bankVersion = getBankVersion();
        //获取所有可用主前置机，排除编辑状态下当前的主前置机编号，剩下可供专属前置机选择的主前置机
        List<String> bankLoginIDs = ebcBankLoginRepository.getEnableMasterBankLoginIDsByBankVersionID(bankVersion);
        if (CollectionUtil.isEmpty(bankLoginIDs)) {
            return result;
        }
        // The current record's own number, version + "-" + the cached suffix, is removed so that a
        // record cannot choose itself as master.
        String bankLoginID = bankVersion + "-" + this.getMaxVersionValue(bankVersion);
        bankLoginIDs.remove(bankLoginID);
        String businessType;
        try {
            businessType = (String) this.getModel().getValue("business_type");
        }catch (Exception ex){
            // If business_type cannot be read, the list is returned without the relation check
            // below.
            return bankLoginIDs;
        }
        // Masters that already serve this business type for a different exclusive record are
        // removed; a relation to this record's own number keeps its master. Example: masters [V-1,
        // V-2, V-3], own number V-4, relations (V-2 to V-5) and (V-3 to V-4) give [V-1, V-3].
        DynamicObjectCollection dynamicObjects = bankLoginRelRepository.findByConfigTypeAndMasterNumberIn(businessType, bankLoginIDs);
        if(dynamicObjects!=null&&dynamicObjects.size()>0){
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (!dynamicObject.getString("exclusive_number").equals(bankLoginID)){
                    bankLoginIDs.remove(dynamicObject.getString("master_number"));
                }
            }
        }
        return bankLoginIDs;
    }

    public void addFieldsetPanelApItems(FlexPanelAp flex, List<BankLoginInfo> bankLoginInfos) {
        // Select, multi-select, switch, integer and textarea items get their own field builder and
        // skip the rest of the loop. Password, upload and any other type fall through to the text
        // or ip field built at the bottom.
        for (BankLoginInfo bankLoginInfo : bankLoginInfos) {
            FieldAp fieldAp = null;
            boolean isPassword = false;
            String name = FieldUtil.getName(bankLoginInfo.getMlBankConfigName(), bankLoginInfo.getBankConfigName());
            String desc = FieldUtil.getDesc(bankLoginInfo.getMlDesc(), bankLoginInfo.getMlDescs(), bankLoginInfo.getDesc());
            if (ConfigInputType.SELECT.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                List<String> sourceVlues = bankLoginInfo.getSourceValues();
                List<String> sourceNames = FieldUtil.getSourceNames(bankLoginInfo.getMlSourceNames(), bankLoginInfo.getSourceNames());
                fieldAp = FieldUtil.createComboField(name, bankLoginInfo.getBankConfigId()
                        , bankLoginInfo.isReadOnly()
                        , !bankLoginInfo.isNullable()
                        , desc
                        , sourceVlues, sourceNames);
                flex.getItems().add(fieldAp);
                continue;
            } else if (ConfigInputType.MUL_SELECT.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                List<String> sourceVlues = bankLoginInfo.getSourceValues();
                List<String> sourceNames = FieldUtil.getSourceNames(bankLoginInfo.getMlSourceNames(), bankLoginInfo.getSourceNames());
                // The master_number options from the item definition are replaced with the IDs
                // selectable right now, each used as both value and caption.
                if ("master_number".equals(bankLoginInfo.getBankConfigId())) {
                    sourceVlues.clear();
                    sourceNames.clear();
                    sourceVlues.addAll(getCanSelectBankLoginIDs());
                    sourceNames.addAll(getCanSelectBankLoginIDs());
                }
                fieldAp = FieldUtil.createMulComboField(name, bankLoginInfo.getBankConfigId()
                        , bankLoginInfo.isReadOnly()
                        , !bankLoginInfo.isNullable()
                        , desc
                        , sourceVlues, sourceNames);
                flex.getItems().add(fieldAp);
                continue;
            } else if (ConfigInputType.SWITCH.getInputType().equals(bankLoginInfo.getInputType())) {
                fieldAp = FieldUtil.createDynamicFieldBase(name, bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), FieldType.SWITCH, desc);
                flex.getItems().add(fieldAp);
                continue;
            } else if (ConfigInputType.INTEGER.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                fieldAp = FieldUtil.createDynamicFieldBase(name, bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), FieldType.INTEGER, desc);
                // The item's minimum and maximum numbers become the allowed range of the integer
                // field.
                FieldUtil.setIntegerFieldApDataScope(fieldAp, bankLoginInfo.getMinValueNum(), bankLoginInfo.getMaxValueNum());
                flex.getItems().add(fieldAp);
                continue;
            } else if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                // A password item only sets isPassword here and then continues to the text field
                // below. Its cache key is created empty only when absent, so a stored value
                // already put there by afterLoadData survives a rebuild of the panels.
                isPassword = true;
                String cacheKey = this.cacheKeyPre + bankLoginInfo.getBankConfigId();
                if (this.getView().getPageCache().get(cacheKey) == null) {
                    this.getView().getPageCache().put(cacheKey, "");
                }

            } else if (ConfigInputType.TEXTAREA.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                fieldAp = FieldUtil.createDynamicFieldBase(name, bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), FieldType.TEXTAREA, desc);
                flex.getItems().add(fieldAp);
                continue;
            }

            // "ip" in any case becomes a basedata field onto the white-list entity; every other
            // item becomes a text field limited to the item's maxLength.
            if (bankLoginInfo.getBankConfigId().equalsIgnoreCase("ip")) {
                fieldAp = FieldUtil.createBasedataField(name, bankLoginInfo.getBankConfigId(), !bankLoginInfo.isNullable(), bankLoginInfo.isReadOnly(), bankLoginInfo.getBankConfigValue(), isPassword);
                FieldUtil.setFieldApTips(fieldAp, desc);
                flex.getItems().add(fieldAp);
            } else {
                ConfigProperty configProperty = new ConfigProperty();
                configProperty.setName(name);
                configProperty.setKey(bankLoginInfo.getBankConfigId());
                configProperty.setMustInput(!bankLoginInfo.isNullable());
                configProperty.setReadOnly(bankLoginInfo.isReadOnly());
                configProperty.setDefValue(bankLoginInfo.getBankConfigValue());
                configProperty.setPassword(isPassword);
                configProperty.setHidden(false);
                fieldAp = FieldUtil.createTextField(configProperty);
                FieldUtil.setFieldApTips(fieldAp, desc);
                FieldUtil.setFieldApMaxLength((TextField) fieldAp.getField(), bankLoginInfo.getMaxLength());

                flex.getItems().add(fieldAp);

                // An upload item gets its button right after its text field, under the key that
                // FieldUtil.createButtonAp builds from the config id.
                if ("upload".equalsIgnoreCase(bankLoginInfo.getInputType())) {
                    ButtonAp buttonAp = FieldUtil.createButtonAp(bankLoginInfo.getBankConfigId());
                    flex.getItems().add(buttonAp);
                }

            }
        }
    }

    /**
     * The property is marked dbIgnore, and itemClick writes its value through
     * bankLoginConfigRepository instead.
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
     * Builds a basedata property pointing at the white-list entity and displaying its number, plus
     * a companion reference-id property named key + "_id" (for "ip" that is "ip_id"). Both are
     * dbIgnore and are registered on the type, the first as a complex property and the second as a
     * plain property.
     */
    private void buildBaseDataProp(MainEntityType mainEntityType, String key, String name) {

        BasedataProp basedataProp = new BasedataProp();
        basedataProp.setName(key);
        basedataProp.setDisplayName(new LocaleString(name));
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");

        basedataProp.setBaseEntityId(ENTITY_WHITE_LIST);
        basedataProp.setComplexType(EntityMetadataCache.getDataEntityType(ENTITY_WHITE_LIST));
        basedataProp.setDisplayProp("number");

        String keyRef = key + "_id";

        DynamicSimpleProperty refIdProp = (DynamicSimpleProperty) basedataProp.createRefIDProp();
        refIdProp.setPrimaryKey(false);
        refIdProp.setName(keyRef);
        refIdProp.setDbIgnore(true);

        basedataProp.setRefIdProp(refIdProp);
        basedataProp.setRefIdPropName(keyRef);

        mainEntityType.registerComplexProperty(basedataProp);
        mainEntityType.addProperty(refIdProp);
    }

    private void registDynamicProps(MainEntityType newMainType) {

        // Each item must get a property here; otherwise afterLoadData's set calls for its id fail
        // and the row is skipped.
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(getBankVersion());

        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return;
        }
        bankLoginInfos.stream().forEach(bankLoginInfo -> {
            // Switch items are registered as text properties, so their values are read and saved
            // as strings like every other item.
            if (ConfigInputType.SWITCH.getInputType().equals(bankLoginInfo.getInputType())) {
                FieldProp prop = new TextProp();
                prop.setName(bankLoginInfo.getBankConfigId());
                prop.setDisplayName(new LocaleString(bankLoginInfo.getBankConfigName()));
                prop.setDbIgnore(true);
                prop.setAlias("");
                newMainType.registerSimpleProperty(prop);
            } else {
                if (bankLoginInfo.getBankConfigId().equalsIgnoreCase("ip")) {
                    this.buildBaseDataProp(newMainType, bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName());
                    // After registering the ip property, the metadata of the "ip" control and its
                    // item is updated with "qan" set to false.
                    Map<String, Object> prop = new HashMap<String, Object>(2);
                    prop.put("qan", false);
                    Map<String, Object> editor = new HashMap<String, Object>(1);
                    editor.put("qan", false);
                    prop.put("item", editor);
                    this.getView().updateControlMetadata("ip", prop);
                } else {
                    String inputType = bankLoginInfo.getInputType();
                    String bankConfigId = bankLoginInfo.getBankConfigId();
                    TextProp textProp = buildTextPorp(bankConfigId, bankLoginInfo.getBankConfigName());
                    // Password items get a text property flagged as password; masking and
                    // encryption are handled by afterLoadData and itemClick.
                    if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(inputType)) {
                        textProp.setPassword(true);
                    }
                    newMainType.registerSimpleProperty(textProp);
                }

            }

        });

    }


    public void registerListener(EventObject e) {
        super.registerListener(e);
        //按钮绑定监听事件，方便保存
        Toolbar toolbar = this.getView().getControl("tbmain");
        if (toolbar != null) {
            toolbar.addItemClickListener(this);
        }

        // Each generated upload button sends its clicks to beforeClick, which opens the upload
        // dialog; keys without a control on the view are skipped.
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        attachmentPanelKeys.stream().forEach(key -> {
            Button button = this.getView().getControl(key);
            if (button != null) {
                button.addClickListener(this);
            }
        });
    }

    String getExclusive(){
        // A value that cannot be read comes back as ""; a null value comes back as null. Callers
        // compare with "true".equals, which handles both.
        String exclusive = "";
        try {
            exclusive = (String) this.getModel().getValue("exclusive");
        }
        catch (Exception ex) {
            //取值失败时按空处理
        }
        return exclusive;
    }

    boolean isAddBankLoginRepeat(){
        // Only records in ADDNEW status are checked. It reports true when the number fixed at form
        // creation already belongs to a stored bank login.
        String statusName = this.getView().getFormShowParameter().getStatus().name();
        // 是否是新增
        if ("ADDNEW".equalsIgnoreCase(statusName)) {
            String bankLoginID = (String)this.getModel().getValue("number");
            DynamicObject bankLogin = ebcBankLoginRepository.getBankLoginByBankLoginID(bankLoginID);
            if (bankLogin != null) {
                return true;
            }
        }
        return false;
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only the "save" operation is validated. Each failure shows a tip, cancels the operation
        // and sets updOrAdd_cancel to TRUE before returning, and itemClick skips the save when it
        // sees that flag.
        FormOperate formOperate = ((FormOperate) (args.getSource()));
        if (kd.bos.dataentity.utils.StringUtils.equals("save", formOperate.getOperateKey())) {
            if(isAddBankLoginRepeat()){
                this.getView().showTipNotification(ResManager.loadKDString("当前前置机编号已经存在，请关闭此页面重新添加！", "BankLoginFormPlugin_7", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                return;
            }
            if ("true".equals(getExclusive())) {
                String business_type = (String)this.getModel().getValue("business_type");
                if (StringUtil.isNullOrEmpty(business_type)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择专属前置机业务类型", "BankLoginFormPlugin_8", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }
                String master_number = (String)this.getModel().getValue("master_number");
                if (StringUtil.isNullOrEmpty(master_number)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择所属主前置机编号", "BankLoginFormPlugin_9", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }
                //校验下是否存在账户
                String bankLoginID = (String)this.getModel().getValue("number");
                if(ebcBankAcntRepository.exitsAcntByBankLogin(bankLoginID)){
                    this.getView().showTipNotification(ResManager.loadKDString("当前前置机关联了银行账户，无法启用为专属前置机，请先删除或者移交相关账户至其他主前置机！", "BankLoginFormPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }
                // master_number can hold several comma-separated numbers from the multi-select.
                // Each non-empty one must exist, must not itself be exclusive (config_type "1"),
                // and must not already serve this business type for another exclusive record.
                String[] masters = master_number.split(",");
                for (String master : masters) {
                    if(StringUtils.isNotEmpty(master)){
                        DynamicObject bankLogin = ebcBankLoginRepository.getBankLoginByBankLoginID(master);
                        if(bankLogin==null){
                            args.setCancel(true);
                            this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                            this.getView().showTipNotification(String.format(ResManager.loadKDString("当前所选主前置机%s不存在，请查看是否已被删除","BankLoginFormPlugin_24", "ebg-aqap-formplugin", new Object[0]),master));
                            return;
                        }
                        else {
                            if("1".equals(bankLogin.getString("config_type"))){
                                args.setCancel(true);
                                this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                                this.getView().showTipNotification(ResManager.loadKDString("当前所选主前置机已改为专属前置机，请选择其他主前置机","BankLoginFormPlugin_12", "ebg-aqap-formplugin", new Object[0]));
                                return;
                            }
                        }
                        DynamicObject dynamicObject = bankLoginRelRepository.findByConfigTypeAndMasterNumber(business_type, master);
                        // A relation that already points at this record's own number is accepted,
                        // so saving an existing exclusive record again passes.
                        if(dynamicObject!=null&&!bankLoginID.equals(dynamicObject.getString("exclusive_number"))){
                            String exclusive_number = dynamicObject.getString("exclusive_number");
                            //当前业务类型%s所选主前置机%s被专属前置机%s所关联，无法启用为专属前置机，请先取消关联。

                            this.getView().showTipNotification(String.format(ResManager.loadKDString("当前%s","BankLoginFormPlugin_25", "ebg-aqap-formplugin", new Object[0]),business_type)+
                                    String.format(ResManager.loadKDString("业务类型所选主前置机%s","BankLoginFormPlugin_26", "ebg-aqap-formplugin", new Object[0]),master)+
                                    String.format(ResManager.loadKDString("被专属前置机%s","BankLoginFormPlugin_27", "ebg-aqap-formplugin", new Object[0]),exclusive_number)+
                                            String.format(ResManager.loadKDString("所关联，无法启用为专属前置机，请先到%s的前置机配置页[所属主前置机编号]选择其他主前置机，取消关联关系","BankLoginFormPlugin_23", "ebg-aqap-formplugin", new Object[0]),exclusive_number)
                                    );
                            args.setCancel(true);
                            this.getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                            return;
                        }
                    }
                }
                //0表示普通前置机，1表示专属前置机
                this.getModel().setValue("config_type", "1");
            } else {
                this.getModel().setValue("config_type", "0");
            }
        }
        // Reached by any operation that was not cancelled above, including operations other than
        // save, leaving the flag FALSE for the next toolbar save.
        this.getModel().putContextVariable("updOrAdd_cancel", Boolean.FALSE);
    }

    public IFormView getView() {
        return super.getView();
    }

    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        IDataModel model = this.getModel();
        String bankLogin = (String)model.getValue(("number"));
        String bankVersion = ((String) model.getDataEntity().get(("group.number")));
        // The item list comes from the memo, so the rows saved below match the fields the form
        // built.
        List<BankLoginInfo> bankLoginInfos = getBankLoginInfoList(bankVersion);
        String configType = "ebg";

        // The save runs only for the bar_save item, and only after beforeDoOperation has set
        // updOrAdd_cancel; its unboxed value must be FALSE.
        if (StringUtils.equals("bar_save", evt.getItemKey()) && !(Boolean) this.getModel().getContextVariable("updOrAdd_cancel")) {
            // Config rows, relations and certificates are written in their own new transaction.
            // Any exception marks it for rollback, is logged and is rethrown as a service
            // exception; the handle is closed in every case.
            TXHandle h = TX.requiresNew();

            try {
                String statusName = ((BaseShowParameter) this.getView().getFormShowParameter()).getStatus().name();
                String customID = RequestContext.get().getTenantId();

                // 是否是编辑
                if ("EDIT".equalsIgnoreCase(statusName)) {
                    bankLoginConfigRepository.delete(bankLogin, configType);
                    //删除可能存在的关联数据，以防切换为普通前置机
                    bankLoginRelRepository.deleteByExclusiveNumber(bankLogin);
                }

                if("true".equals(getExclusive())){
                    String business_type = (String)this.getModel().getValue("business_type");
                    String master_number = (String)this.getModel().getValue("master_number");

                    // One relation row is saved per non-empty master number, each tying this
                    // record to that master under the chosen business type.
                    String[] masters = master_number.split(",");
                    for (int i = 0; i < masters.length; i++) {
                        if(StringUtils.isNotEmpty(masters[i])){
                            bankLoginRelRepository.save(masters[i], business_type, bankLogin);
                        }
                    }
                }
                // Loaded once before the loop and keyed by bank_config_id, to decide per upload
                // item whether to update or add a certificate.
                Map<String, DynamicObject> cerMap = this.getCerDataMap();
                bankLoginInfos.stream().forEach(bankLoginInfo -> {
                    String key = bankLoginInfo.getBankConfigId();
                    String value = "";
                    // The ip item is stored as the white-list record's number, not its id, which
                    // is the form afterLoadData expects when it looks the number up again.
                    if ("ip".equalsIgnoreCase(key)) {
                        DynamicObject ipObject = (DynamicObject) model.getValue(key);
                        value = ipObject != null ? ipObject.getString("number") : null;
                    } else {
                        value = (String) model.getValue(key);
                    }
                    value = value != null ? value.trim() : value;

                    // 是否是密码输入框
                    if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(bankLoginInfo.getInputType())) {
                        if (this.getView().getPageCache().get(this.cacheKeyPre + bankLoginInfo.getBankConfigId()) != null) {
                            if (this.pdMask.equalsIgnoreCase(value)) {
                                value = this.getView().getPageCache().get(this.cacheKeyPre + bankLoginInfo.getBankConfigId());
                            } else {
                                if(StringUtils.isNotEmpty(value)) {

                                    value = AESUtil.encrypt(value);
                                }
                            }
                        }
                    }

                    String name = FieldUtil.getName(bankLoginInfo.getMlBankConfigName(), bankLoginInfo.getBankConfigName());
                    bankLoginConfigRepository.save(bankLoginInfo.getBankConfigId(), name, bankLoginInfo.isNullable(), bankLogin.isEmpty(), bankLogin, bankVersion, value, customID, configType);
                    // A certificate is written only when the upload dialog left content in the
                    // page cache under id + "content". It is updated when one already exists for
                    // the id and added otherwise; the field value, which is the file name, is
                    // passed along.
                    if ("upload".equals(bankLoginInfo.getInputType())) {
                        if (cerMap.get(key) != null) {
                            if (this.getPageCache().get(key + "content") != null) {
                                updateCer(cerMap.get(key), bankLoginInfo, bankVersion, bankLogin, customID, JSONObject.parseObject(this.getPageCache().get(key + "content"), CertInfo.class), value);
                            }
                        } else {
                            if (this.getPageCache().get(key + "content") != null) {
                                addCer(bankLoginInfo, bankVersion, bankLogin, customID, JSONObject.parseObject(this.getPageCache().get(key + "content"), CertInfo.class), value);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                h.markRollback();
                ebgLogger.monitorInfo(String.format(ResManager.loadKDString("前置机配置数据库保存异常：%s", "BankLoginFormPlugin_28", "ebg-aqap-formplugin", new Object[0]),ex.getMessage()));
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常", "BankLoginFormPlugin_17", "ebg-aqap-formplugin", new Object[0]), ex);
            } finally {
                h.close();
            }
        } else if (StringUtils.equals("test_telnet", evt.getOperationKey())) {
            //测试银企连接
            String ip = "";
            Integer port = null;
            // Example: ip set and exchangePort "abc" makes parseInt throw; the error is logged
            // with ip already filled, port stays null and the not-supported tip is shown.
            try {
                DynamicObject dynamicObject = (DynamicObject) model.getValue("ip");
                ip = dynamicObject.getString("number");
                port = Integer.parseInt((String) this.getModel().getValue("exchangePort"));
            } catch (Exception ex) {
                ebgLogger.error(String.format(ResManager.loadKDString("%s测试连接获得ip或端口报错", "BankLoginFormPlugin_29", "ebg-aqap-formplugin", new Object[0]), bankLogin), ex);
            }
            if (StringUtil.isNullOrEmpty(ip)) {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("测试连接失败，%s未配置ip", "BankLoginFormPlugin_30", "ebg-aqap-formplugin", new Object[0]), bankLogin));
                return;
            }
            if (port == null) {
                this.getView().showTipNotification(MultiLang.getNotSupportTestTip());
                return;
            }
            // Only when both ip and port are present does bankLoginConfigService check the
            // connection; a failure shows a tip instead of an error.
            if (bankLoginConfigService.checkConnection(ip, port)) {
                this.getView().showSuccessNotification(String.format(ResManager.loadKDString("%s测试连接成功！", "BankLoginFormPlugin_31", "ebg-aqap-formplugin", new Object[0]), bankLogin));
            } else {
                this.getView().showTipNotification(MultiLang.getCheckLinkErrorTip(bankLogin));
            }
        }

    }

    DynamicObject[] getCerDatas() {
        // Certificates are fetched by the current number and tenant, so they follow the record's
        // number in the model.
        String bankLoginID = (String) this.getModel().getValue("number");
        String customID = RequestContext.get().getTenantId();
        return userCertRepository.getBankLoginCerDatas(bankLoginID, customID);
    }

    Map<String, DynamicObject> getCerDataMap() {
        DynamicObject[] cerDatas = getCerDatas();
        Map<String, DynamicObject> map = new HashMap<String, DynamicObject>(16);
        if (cerDatas != null && cerDatas.length > 0) {
            // Keyed by bank_config_id; when two certificates share an id, the later one in the
            // array wins.
            for (DynamicObject cerData : cerDatas) {
                map.put((String) cerData.get("bank_config_id"), cerData);
            }
        }
        return map;
    }

    OperationResult addCer(BankLoginInfo bankLoginInfo, String bankVersion, String bankLogin, String customID, CertInfo certInfo, String fileName) {
        // Certificate type is derived from the bank version and the source is fixed to SYSTEM,
        // replacing whatever the dialog returned.
        certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        return userCertRepository.addBankLoginCert(bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName(), bankVersion, bankLogin, customID, certInfo.getFileContent(), fileName, certInfo.isAlert(), certInfo.getAlertDay(), certInfo.getExpireTime(), certInfo.getCertPassword(), certInfo.getCertSource(), certInfo.getCertType());
    }

    void updateCer(DynamicObject cerData, BankLoginInfo bankLoginInfo, String bankVersion, String bankLogin, String customID, CertInfo certInfo, String fileName) {
        certInfo.setCertType(CertTypeUtil.getCertType(bankVersion) + "");
        certInfo.setCertSource(CertSource.SYSTEM.getSource() + "");
        // The alert flag and alert days are taken from the stored certificate rather than the new
        // upload, so an update keeps the user's alert settings.
        certInfo.setAlert(cerData.getBoolean("is_alert"));
        certInfo.setAlertDay(cerData.getString("alert_day"));
        userCertRepository.updateBankLoginCert(cerData, bankLoginInfo.getBankConfigId(), bankLoginInfo.getBankConfigName(), bankVersion, bankLogin, customID, certInfo.getFileContent(), fileName, certInfo.isAlert(), certInfo.getAlertDay(), certInfo.getExpireTime(), certInfo.getCertPassword(), certInfo.getCertSource(), certInfo.getCertType());
    }


    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        // The keys come from the page cache after the first call, so only buttons that existed
        // when that list was built open the dialog.
        List<String> attachmentPanelKeys = getAttachmentPanelKey();
        if (CollectionUtil.isNotEmpty(attachmentPanelKeys)) {
            for (String uploadKey : attachmentPanelKeys) {
                if (StringUtils.equals(source.getKey(), uploadKey)) {
                    // The caption is the item name looked up for the clicked button key, or "" if
                    // no name is found.
                    showUploadPage(this.getUploadNameMap(uploadKey), uploadKey, true);
                }
            }

        }


    }

    /**
     * Opens aqap_cert_parse as a modal dialog. The field key is both a custom parameter and the
     * close-callback action id, and closedCallBack uses that id to find the field again. Only a
     * call with isUpload false opens it in view mode with the certificate type parameter.
     */
    void showUploadPage(String pageCaption, String fieldKey, boolean isUpload) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("aqap_cert_parse");
        StyleCss style = new StyleCss();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if(!isUpload){
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCustomParam("type", CertType.BANKLOGIN_CER.getType());
        }
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
        this.getView().showForm(showParameter);
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Any callback that returns data is read as a CertInfo JSON string. Its action id "btn_X"
        // becomes field key X; the parsed content is cached under X + "content" for itemClick and
        // field X shows the file name.
        if (closedCallBackEvent.getReturnData() != null) {
            CertInfo certInfo = JSONObject.parseObject((String) closedCallBackEvent.getReturnData(), CertInfo.class);
            String fieldKey = closedCallBackEvent.getActionId();
            fieldKey = fieldKey.replaceFirst("btn_", "");
            //加入pagecache
            this.getPageCache().put(fieldKey + "content", JSONObject.toJSONString(certInfo));
            this.getModel().setValue(fieldKey, certInfo.getFileName());
        }
    }


    List<String> getAttachmentPanelKey() {
        // A cached empty string yields an empty list, so a version without upload items does not
        // rebuild the list on every call.
        if (this.getPageCache().get(ATTACHMENTPANELKEY) != null) {
            String keys = this.getPageCache().get(ATTACHMENTPANELKEY);
            return StringUtil.isNil(keys) ? new ArrayList<>(1) : Arrays.asList(keys.split(","));
        }

        List<String> result = new ArrayList<>(1);
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        String str = "";
        if (CollectionUtil.isNotEmpty(infos)) {
            // Example: upload items with ids "a" and "b" give ["btn_a", "btn_b"], cached as
            // "btn_a,btn_b".
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream().filter(info -> "upload".equals(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                String uploadKey;
                for (BankLoginInfo uploadInfo : fileUploadConfigItemInfoList) {
                    uploadKey = "btn_" + uploadInfo.getBankConfigId();
                    str += uploadKey + ",";
                    result.add(uploadKey);
                }
                str = str.substring(0, str.length() - 1);
            }
        }
        this.getPageCache().put(ATTACHMENTPANELKEY, str);
        return result;
    }

    String getUploadNameMap(String key) {
        // The cached pair list is reused for every key, so the item names are read once per page.
        if (this.getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY) != null) {
            String keys = this.getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY);
            return this.getUploadName(keys, key);
        }
        List<BankLoginInfo> infos = getBankLoginInfoList(getBankVersion());
        String str = "";

        if (CollectionUtil.isNotEmpty(infos)) {
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream().filter(info -> "upload".equals(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                StringBuilder sb = new StringBuilder();
                for (BankLoginInfo uploadInfo : fileUploadConfigItemInfoList) {
                    String name = FieldUtil.getName(uploadInfo.getMlBankConfigName(), uploadInfo.getBankConfigName());
                    // Each pair is "btn_<id>-<name>". Example: "btn_cert-Bank cert,btn_key-Key"
                    // makes getUploadName(…, "btn_key") return "Key".
                    sb.append("btn_").append(uploadInfo.getBankConfigId()).append('-').append(name).append(',');
                }
                str = sb.toString();
                str = str.substring(0, str.length() - 1);
            }
        }
        this.getPageCache().put(UPLOAD_FILED_NAME_MAP_KEY, str);
        return this.getUploadName(str, key);

    }

    /**
     * Keys are compared ignoring case with the text before the first "-". Only the segment after
     * that "-" is returned, so a name "a-b" comes back as "a", and a name containing a comma is
     * split into separate pairs.
     */
    String getUploadName(String str, String key) {
        if (StringUtil.isNil(str)) {
            return "";
        }
        String[] arr = str.split(",");
        for (String s : arr) {
            String[] k = s.split("-");
            if (k[0].equalsIgnoreCase(key)) {
                return k[1];
            }
        }
        return "";
    }

    /**
     * Turns off the unsaved-change check and clears the model's changed flag, so closing the form
     * does not ask to save.
     */
    public void beforeClosed(BeforeClosedEvent e) {
        e.setCheckDataChange(false);
        this.getModel().setDataChanged(false);
    }

}
