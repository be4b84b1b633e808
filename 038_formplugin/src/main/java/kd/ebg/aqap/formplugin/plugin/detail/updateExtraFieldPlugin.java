/*
 * Backs the form that edits one existing transaction detail extension field, identified by the
 * bankVersionID|extraField number the list passes in. Before binding, it loads that record and
 * offers its interface as the only combo choice. It also rebuilds the entry grid with one row
 * holding the stored name and description. On save it checks the interface, the name's characters
 * and uniqueness, then deletes the record under the old number and writes a new one from the form.
 * As a result, renaming a field changes its number. Closing returns "create_success" to the list.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailExtraField;
import kd.ebg.aqap.common.model.repository.DetailExtraFieldRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class updateExtraFieldPlugin extends AbstractFormPlugin implements IBillPlugin {

    /**
     * Looks up records by number, both to load the edited record and to detect duplicates.
     */
    private DetailExtraFieldRepository detailExtraFieldRepository = SpringContextUtil.getBean(DetailExtraFieldRepository.class);

    /**
     * Supplies the bank version record stored in the rewritten row's group field.
     */
    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if ("btn_save".equals(formOperate.getOperateKey())) {
            // Validation cancels the operation on failure; on success the record is replaced here
            // and the platform's save then continues.
            this.saveData(args);
        }
    }

    /**
     * The interface cannot be changed on this form: the combo holds only the stored value, which
     * is also set directly on the data entity so the checks see it.
     */
    void setDefaultDataWhenUpdate() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String bankVersionIDAndExtraField = paramMap.get("number").toString();


        // The passed number is expected to match a record; only the first result is used.
        List<DetailExtraField> tmp = detailExtraFieldRepository.findByNumber(bankVersionIDAndExtraField);
        DetailExtraField detailExtraField = tmp.get(0);
        String p = detailExtraField.getDetail_interface();
        List<ComboItem> data = new ArrayList<>();
        data.add(new ComboItem(new LocaleString(p), p));
        ComboEdit comboEdit = this.getControl("combofield");
        comboEdit.setComboItems(data);
        this.getModel().getDataEntity().set("combofield",p);
        IEntryOperate iDataEntityOperate = null;
        iDataEntityOperate = this.getModel();
        // Clearing the grid before adding one row puts the stored values in row 0, which the
        // checks and save read.
        iDataEntityOperate.deleteEntryData("entryentity");
        int row =  iDataEntityOperate.createNewEntryRow("entryentity");
        this.getModel().setValue("extra_field",detailExtraField.getExtra_field(),row);
        this.getModel().setValue("description",detailExtraField.getDes(),row);
    }

    void saveData(BeforeDoOperationEventArgs args) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String bankVersionID = paramMap.get("bankVersionID").toString();
        // The number as it was when the form opened, used to remove the old record.
        String bankVersionIdAndExtraField = paramMap.get("number").toString();
        // The old row is deleted only once validation passes, so a rejected save keeps it.
        if (this.isRight(bankVersionID, args)) {
            deleteOne(bankVersionIdAndExtraField);
            save(bankVersionID);
            this.getView().showTipNotification(MultiLang.getAddNewSuccessTip());
        }
    }

    /**
     * Same record layout as the add form; tenant id, current user and time are taken afresh on
     * every save.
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


        // Rebuilt from the current field name, so a rename gives a new number, e.g. BV01|memo
        // becomes BV01|note.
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
     * Checks run in order: interface chosen, name made only of ASCII letters and digits, number
     * unique; the first failure shows an error, cancels and returns false.
     */
    private boolean isRight(String bankVersionID, BeforeDoOperationEventArgs args) {

        IEntryOperate iDataEntityOperate = null;
        iDataEntityOperate = this.getModel();
        DynamicObject iEntryOperate = iDataEntityOperate.getEntryRowEntity("entryentity", 0);
        String extraField = iEntryOperate.getString("extra_field");
        String combofield = (String) this.getModel().getDataEntity().get("combofield");

        if (StringUtil.isNil(combofield)) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败，交易明细接口必选","updateExtraFieldPlugin_0",
                    "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }

        // The pattern needs at least one character, so an empty name fails; "memo1" passes,
        // "memo_1" does not.
        if (!extraField.matches("^[a-z0-9A-Z]+$")) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败，扩展字段只能包含字母和数字","updateExtraFieldPlugin_1",
                    "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }

        if (this.isRepeat(bankVersionID)) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败，扩展字段重复","updateExtraFieldPlugin_2",
                    "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        }
        return true;
    }

    /**
     * Removes every detail_extra_field_r record stored under the given number.
     */
    void deleteOne(String bankversionidAndExtraField)
    {

        QFilter[] qFilters = new QFilter[1];
        qFilters[0] = new QFilter("number", "=", bankversionidAndExtraField);

        DeleteServiceHelper.delete("detail_extra_field_r",qFilters);
    }

    //判断扩展字段是否重复
    private Boolean isRepeat(String bankVersionID) {
        IEntryOperate iDataEntityOperate;
        iDataEntityOperate = this.getModel();
        DynamicObject iEntryOperate = iDataEntityOperate.getEntryRowEntity("entryentity", 0);
        // Same key form as the saved number, so the lookup finds exactly the record the save would
        // collide with.
        String number = bankVersionID + "|" + iEntryOperate.getString("extra_field");

        List<DetailExtraField> result = detailExtraFieldRepository.findByNumber(number);


        // An unchanged field name finds the edited row itself, which is no duplicate.
        return result.size() > 0 && !number.equals(this.getView().getFormShowParameter().getCustomParams().get("number"));
    }


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();

        this.getModel().setValue("bankversion", paramMap.get("bankName"));
        this.getModel().setValue("bankversionid", paramMap.get("bankVersionID"));
        this.getModel().setValue("modifier", paramMap.get("modifier"));
        this.getModel().setValue("modifieddate", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Unlike the add form, the stored record is loaded on every open, with no addnew check.
        setDefaultDataWhenUpdate();
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // The unsaved-changes prompt is switched off, so closing never asks about discarding
        // edits.
        e.setCheckDataChange(false);
        // Closing always reports success so that the parent list refreshes, including after a
        // save that was rejected.
        this.getView().returnDataToParent("create_success");
    }
}
