/*
 * Backs the form that adds a transaction detail extension field for one bank version. When opened
 * with addnew set to "1", it gathers the business codes declared by that version's detail and
 * history detail service classes. It then offers, as interface choices, only the codes that have
 * no extension field yet. On save it requires a field name and an interface and rejects a
 * bankVersionID|extraField number that already exists. If those checks pass it writes a new
 * detail_extra_field_r record and lets the platform's own save continue. Closing the form returns
 * "create_success" so that the list which opened it refreshes.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillPlugin;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.DetailExtraField;
import kd.ebg.aqap.common.model.repository.DetailExtraFieldRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/* 扩展字段保存 */
public class saveExtraFieldPlugin extends AbstractFormPlugin implements IBillPlugin {

    /**
     * Used both to test whether an interface already has an extension field and whether a number
     * is taken; both repositories come from the Spring context when the plugin is created.
     */
    private DetailExtraFieldRepository detailExtraFieldRepository = SpringContextUtil.getBean(DetailExtraFieldRepository.class);

    /**
     * Supplies the bank version record stored in the new row's group field.
     */
    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);

    public void afterLoadData(EventObject e) {

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if ("btn_save".equals(formOperate.getOperateKey())) {
            // Only the first entry row is read and saved; any further rows are ignored.
            DynamicObjectCollection collection = (DynamicObjectCollection) this.getModel().getEntryEntity("entryentity");
            DynamicObject d = collection.get(0);
            String finalField = d.getString("extra_field");
            // A null or empty name cancels the save before the interface and duplicate checks run.
            if (!StringUtils.isNotEmpty(finalField)) {
                getView().showTipNotification(ResManager.loadKDString("扩展字段为必填项","saveExtraFieldPlugin_0",
                        "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            this.saveData(args);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

    }

    /**
     * Runs from beforeBindData on the add form only. Business codes from both interface kinds are
     * collected into a map used as a set. Each code without an existing extension field then
     * becomes a combo item whose value and caption are the code itself.
     */
    void setDefaultData(){
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        List<ComboItem> data = new ArrayList<>();
        Map<String,Integer> bizCodes = new HashMap<>();
        // getImpl returns the classes that implement the given interface for this bank version ID.
        List<Class<? extends IBankService>> detailClasses = BankBundleManager.getInstance().getImpl((String)paramMap.get("bankVersionID"), IDetail.class);
        List<Class<? extends IBankService>> hisDetailClasses = BankBundleManager.getInstance().getImpl((String)paramMap.get("bankVersionID"), IHisDetail.class);
        for(Class<? extends IBankService> cls:detailClasses){
            try{
                // Each class is instantiated with its no-arg constructor just to read its business
                // code; any exception, including a null code, skips that class.
                String p = ((IBankService)cls.newInstance()).getBizCode();
                // One class may declare several codes separated by semicolons, spaces or commas,
                // e.g. "A;B,C" yields A, B and C; adjacent separators yield empty strings, which
                // are kept as codes as well.
                String[] codes = p.split("[; ,]");
                for(String pp:codes){
                    // Codes shared by several classes collapse to one entry, so each is offered
                    // once.
                    if(!bizCodes.containsKey(pp)){
                        bizCodes.put(pp,1);
                    }
                }
            }catch (Exception ex){

            }

        }
        for(Class<? extends IBankService> cls:hisDetailClasses){
            try{
                String p = ((IBankService)cls.newInstance()).getBizCode();
                String[] codes = p.split("[; ,]");
                for(String pp:codes){
                    if(!bizCodes.containsKey(pp)){
                        bizCodes.put(pp,1);
                    }
                }
            }catch (Exception ex){

            }

        }

        // HashMap key order is not fixed, so the combo items come out in no set order.
        for(String b:bizCodes.keySet()){
            // Codes that already carry an extension field for this bank version are left out of
            // the choices.
            if(!detailExtraFieldRepository.hasInterface((String)paramMap.get("bankVersionID"),b)){
                data.add(new ComboItem(new LocaleString(b),b));
            }
        }
        ComboEdit comboEdit = this.getControl("combofield");
        comboEdit.setComboItems(data);
    }

    /**
     * Validation cancels the operation itself on failure; when addnew is not "1", nothing is
     * written even after the checks pass.
     */
    void saveData(BeforeDoOperationEventArgs args) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String bankVersionID = paramMap.get("bankVersionID").toString();
        String isNew = paramMap.get("addnew").toString();
        if (this.isRight(bankVersionID, args)) {
            if ("1".equalsIgnoreCase(isNew)){
                save(bankVersionID);
                this.getView().showTipNotification(MultiLang.getAddNewSuccessTip());
            }

        }
    }

    /**
     * Builds the new record from the form and header parameters: tenant id as custom_id, current
     * user and time as modifier fields, and the chosen combo value as the interface.
     */
    void save(String bankVersionID) {
        String customID = RequestContext.get().getTenantId();
        String modifier = RequestContext.get().getUserName();

        String detailInterface = (String) this.getModel().getValue("combofield");
        DynamicObject interfaceData = BusinessDataServiceHelper.newDynamicObject("detail_extra_field_r");
        IEntryOperate iDataEntityOperate = null;
        iDataEntityOperate = this.getModel();
        DynamicObjectCollection collection = (DynamicObjectCollection) iDataEntityOperate.getEntryEntity("entryentity");
        DynamicObject d = collection.get(0);
        String finalField = d.getString("extra_field");
        String des = d.getString("description");


        // The key the list splits on and the duplicate check searches; e.g. BV01 and memo give
        // "BV01|memo".
        interfaceData.set("number", bankVersionID + "|" + finalField);
        interfaceData.set("group", bankVersionRepository.loadDynamicObjectByBankVersionID(bankVersionID));
        interfaceData.set("detail_interface", detailInterface);
        interfaceData.set("custom_id", customID);
        interfaceData.set("extra_field", finalField);
        interfaceData.set("description", des);
        interfaceData.set("spare", "");
        interfaceData.set("bank_version_id", bankVersionID);

        interfaceData.set("updatename", modifier);
        interfaceData.set("modifytime", new Date());
        //执行保存

        SaveServiceHelper.save(new DynamicObject[]{interfaceData});
    }

    /**
     * Checks run in order, first that an interface is chosen and then that the number is not a
     * duplicate; the first failure shows an error, cancels and returns false.
     */
    private boolean isRight(String bankVersionID, BeforeDoOperationEventArgs args) {

        IEntryOperate iDataEntityOperate = null;
        iDataEntityOperate = this.getModel();
        DynamicObject iEntryOperate = iDataEntityOperate.getEntryRowEntity("entryentity", 0);
        String extraField = iEntryOperate.getString("extra_field");
        String combofield = (String) this.getModel().getDataEntity().get("combofield");

        if (StringUtil.isNil(combofield)) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败，交易明细接口必选","saveExtraFieldPlugin_1",
                    "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }

        if (this.isRepeat(bankVersionID)) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败，扩展字段重复","saveExtraFieldPlugin_2",
                    "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }
        return true;
    }

    //判断扩展字段是否重复
    private Boolean isRepeat(String bankVersionID) {
        IEntryOperate iDataEntityOperate;
        iDataEntityOperate = this.getModel();
        DynamicObject iEntryOperate = iDataEntityOperate.getEntryRowEntity("entryentity", 0);
        // Any existing record with this number counts as a duplicate, unlike the edit form, which
        // excludes the record being edited.
        String number = bankVersionID + "|" + iEntryOperate.getString("extra_field");

        List<DetailExtraField> result = detailExtraFieldRepository.findByNumber(number);

        return result.size() > 0;
    }


    /**
     * Fills the header from the list's parameters; the displayed modified date is the current time
     * formatted here, not the passed parameter. addnew is read with toString, so the caller must
     * always supply it.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();

        this.getModel().setValue("bankversion", paramMap.get("bankName"));
        this.getModel().setValue("bankversionid", paramMap.get("bankVersionID"));
        this.getModel().setValue("modifier", paramMap.get("modifier"));
        this.getModel().setValue("modifieddate", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if ("1".equalsIgnoreCase(paramMap.get("addnew").toString())){
            setDefaultData();
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Skips the unsaved-changes prompt; returning "create_success" every time makes the list
        // refresh whether or not anything was saved.
        e.setCheckDataChange(false);
        this.getView().returnDataToParent("create_success");
    }
}
