/*
 * Backs the edit form of a bank purpose mapping record: it links the chosen bank interface to the
 * record's bank purpose name, narrows the F7 lookup lists, stamps the tenant on new records and
 * checks the record before saving. When the interface field changes, propertyChanged copies that
 * interface's usename onto the record. registerListener attaches beforeF7Select to the interface
 * and keyword fields, and the lookup filtering depends on that call. beforeDoOperation handles
 * only save: it checks required fields, then asks the repository for uniqueness, then sets the
 * status, and it cancels the save at the first failure. beforeClosed lets the form close without
 * an unsaved-changes prompt.
 */
package kd.ebg.aqap.formplugin.plugin.usewordkey;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewEvent;
import kd.bos.form.field.events.BeforeQuickAddNewListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.UseKeyWordMappingRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

/**
 * 银行用途映射配置编辑界面插件
 *
 */
public class UseMappingFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener, BeforeQuickAddNewListener {
    /**
     * Field keys in the form model; the interface key is also the first segment of the dotted
     * paths read from the data entity below.
     */
    private static final String FIELD_KEY_BANK_INTERFACE = "interface";         //银行登录配置
    private static final String FIELD_KEY_USE_KEY_WORD = "use_key_word";         //用途关键字
    private static final String FIELD_KEY_BANK_USE_NAME = "usename";        //银行用途名
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        //银行登录配置，将银行登录配置的银行用途名赋值给银行用途映射配置的银行用途名称字段
        if (StringUtils.equals(FIELD_KEY_BANK_INTERFACE, fieldKey)) {
            IDataModel model = this.getModel();
            // The dotted path reads usename from the referenced interface record, so the purpose
            // name follows whichever interface is now selected.
            model.setValue(FIELD_KEY_BANK_USE_NAME, model.getDataEntity().get("interface.usename"));
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A control may be missing from the layout, so each lookup is null-checked. If a field is
        // not registered here, beforeF7Select never runs for it and its list shows without these
        // settings.
        BasedataEdit bankLoginFieldEdit = this.getView().getControl(FIELD_KEY_BANK_INTERFACE);
        if (bankLoginFieldEdit != null) {
            bankLoginFieldEdit.addBeforeF7SelectListener(this);
        }
        BasedataEdit useKeyWordFieldEdit = this.getView().getControl(FIELD_KEY_USE_KEY_WORD);
        if (useKeyWordFieldEdit != null) {
            useKeyWordFieldEdit.addBeforeF7SelectListener(this);
        }
    }

    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        //银行登录配置F7前，增加银行版本过滤
        if (StringUtils.equals(fieldKey, FIELD_KEY_BANK_INTERFACE)) {
            IDataModel model = this.getModel();
            // The bank version is the number of the group reference; if it is blank, the interface
            // list gets no bank filter, and both branches still call setShowApproved(false).
            String bankVersion = (String) model.getDataEntity().get("group.number");
            if (StringUtils.isNotBlank(bankVersion)) {
                model.getDataEntityType().getName();
                // Limits the interface list to records whose bank number equals the form's group
                // number; for example, group number X shows only interfaces whose bank.number is
                // X.
                QFilter qFilter = new QFilter("bank.number", "=", bankVersion);
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
                showParameter.getListFilterParameter().setFilter(qFilter);
            } else {
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                showParameter.setShowApproved(false);
            }
        }
        // The keyword lookup gets only the setShowApproved(false) setting, with no filter.
        if (StringUtils.equals(fieldKey, FIELD_KEY_USE_KEY_WORD)) {
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }

    public void afterCreateNewData(EventObject e) {
        // The tenant id from the request context goes into custom_id, and save uses the same
        // tenant id as one key of its uniqueness check.
        getModel().setValue("custom_id", RequestContext.get().getTenantId());

    }

    public void afterLoadData(EventObject e) {
    }

    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Only the save operation is checked; every other operation passes through after the base
        // call.
        if (StringUtils.equals("save", formOperate.getOperateKey())) {
            // These values come through dotted paths into the referenced interface and keyword
            // records, so the checks below test the referenced code fields and not only whether a
            // reference is set.
            String interfaceName = (String) getModel().getDataEntity().get("interface.interface");
            String usename = (String) getModel().getDataEntity().get("usename");
            String usekeyWord = (String) getModel().getDataEntity().get("use_key_word.use_keyword");
            String bankKeyWord = (String) getModel().getDataEntity().get("bank_key_word");
            String customId = RequestContext.get().getTenantId();
            String bankVersionId = (String) getModel().getDataEntity().get("group.number");
            Long id = (Long) getModel().getDataEntity().get("id");
            // The checks run in order, and the first empty field shows its tip, cancels the save
            // and returns, so the user sees one message at a time.
            if (StringUtils.isEmpty(interfaceName)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择银行接口！", "UseMappingFormPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            if (StringUtils.isEmpty(usename)) {
                this.getView().showTipNotification(ResManager.loadKDString("银行用途名称不能为空！", "UseMappingFormPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            if (StringUtils.isEmpty(usekeyWord)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择用途关键字！", "UseMappingFormPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            if (StringUtils.isEmpty(bankKeyWord)) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写银行用途映射值！", "UseMappingFormPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
            //新增时候进行唯一性检查
            if ((id == 0) && !useKeyWordMappingRepository.isUnique(usekeyWord, customId, bankVersionId, bankKeyWord, interfaceName)) {
                this.getView().showTipNotification(ResManager.loadKDString("已存在相同的银行用途映射！", "UseMappingFormPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            //修改时进行唯一性检查
            else if ((id != 0) && !useKeyWordMappingRepository.isUnique(usekeyWord, customId, bankVersionId, bankKeyWord, interfaceName, id)) {
                this.getView().showTipNotification(ResManager.loadKDString("已存在相同的银行用途映射！", "UseMappingFormPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            // For an existing record, the stored status is loaded, and the form's status becomes A
            // only when that stored status is non-empty; a new record always gets A.
            if (id != 0) {
                UseKeyWordMappingEntity entity = useKeyWordMappingRepository.findById(id);
                String status = entity.getStatus();
                if (StringUtils.isNotEmpty(status)) {
                    getModel().getDataEntity().set("status", "A");
                }
            }
            if (id == 0) {
                getModel().getDataEntity().set("status", "A");
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        //取消数据变动检查
        e.setCheckDataChange(false);
        // Turning off the check and clearing the dirty flag together let the form close without
        // asking about unsaved changes.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void beforeQuickAddNew(BeforeQuickAddNewEvent beforeQuickAddNewEvent) {

    }


}
