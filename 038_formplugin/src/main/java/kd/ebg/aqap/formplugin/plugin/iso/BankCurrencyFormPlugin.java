/*
 * Keeps bank currency mapping records consistent while they are edited. Picking an ISO currency
 * copies its number and name into the record. The ISO field's F7 lookup list is opened with
 * setShowApproved(false). A save on a newly added record is cancelled when the same bank version
 * already has a mapping with that number. registerListener must attach the F7 listener, or
 * beforeF7Select never runs.
 */
package kd.ebg.aqap.formplugin.plugin.iso;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * 银行币别映射表单插件
 */
public class BankCurrencyFormPlugin extends AbstractListPlugin implements BeforeF7SelectListener {

    /**
     * Key of the ISO basedata field; propertyChanged, beforeF7Select and registerListener all
     * match on it.
     */
    private static final String FIELD_KEY_ISO = "iso";

    /**
     * Entity searched for existing mappings when checking for duplicates on save.
     */
    private static final String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";
    /**
     * ISO币别更改，自动填入编码、名称
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        if(StringUtils.equals(FIELD_KEY_ISO, fieldKey)) {
            // Both values are read through the iso reference path, so number and name always
            // follow whichever ISO currency is now selected.
            IDataModel model = this.getModel();
            model.setValue("number", model.getDataEntity().get("iso.number"));
            model.setValue("name", model.getDataEntity().get("iso.name"));
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        if(StringUtils.equals(fieldKey,FIELD_KEY_ISO)) {
            // The cast assumes the F7 for this field always opens a list form.
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration beforeF7Select is never called; the null check covers forms
        // that lack the iso control.
        BasedataEdit fieldEdit = this.getView().getControl(FIELD_KEY_ISO);
        if(fieldEdit != null) {
            fieldEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        if(StringUtils.equals("save", formOperate.getOperateKey())) {
            FormShowParameter showParameter = this.getView().getFormShowParameter();
            String statusName = showParameter.getStatus().name();
            // Only new records are checked, because an edited record would otherwise find its own
            // stored row and block its own save.
            if("ADDNEW".equalsIgnoreCase(statusName)) {
                String bankVersion = (String)getModel().getDataEntity().get("bank_version.number");
                String number = (String)this.getModel().getValue("number");
                // The two filters are combined with AND: for example, bank version B1 with number
                // USD matches only a row that has both values.
                QFilter[] qFilters = {
                    new QFilter("bank_version.number", "=", bankVersion),
                    new QFilter("number", "=", number)
                };
                DynamicObjectCollection bankBusinessDatas =
                    QueryServiceHelper.query(ENTITY_KEY_BANK_CURRENCY, "id", qFilters);
                if(CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                    this.getView().showTipNotification(ResManager
                                                           .loadKDString("当前银行已经存在此币别映射记录，请勿重复添加！",
                                                                         "BankCurrencyFormPlugin_0",
                                                                         "ebg-aqap-formplugin"));
                    // Cancelling stops the save, so no duplicate mapping is written.
                    args.setCancel(true);
                    return;
                }
            }
        }
    }
}
