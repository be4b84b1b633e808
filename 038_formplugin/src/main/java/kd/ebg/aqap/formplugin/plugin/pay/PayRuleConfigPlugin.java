/*
 * Supports a pay rule configuration form. When data is bound, the form computes a sort number,
 * builds the number and name from the chosen group and interface on new records, and locks the
 * header fields on edit. The interface lookup is filtered to the selected group and the pay
 * business type. Clicking the value cell opens a modal editor for the selected entry row; the row
 * index is kept in the page cache so the close callback can write the returned value back.
 * Choosing a match key fills the condition combo with the operators that suit it. Adding or
 * deleting entry rows validates the rows, locks earlier rows and rebuilds the key combo so that
 * keys already used are hidden.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.formplugin.util.StringUtils;

/**
 * The interface lookup and value-click listeners implemented here are attached in
 * registerListener; nothing is called on this object for them until then.
 */
public class PayRuleConfigPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, AfterF7SelectListener, ClickListener {

    @Override
    public void afterBindData(EventObject e) {
        BaseView view = (BaseView) e.getSource();

        OperationStatus status = view.getFormShowParameter().getStatus();
        // Keeps the open status as a string in the page cache under this key, so it is still
        // available on later requests of the same page.
        this.getPageCache().put("eb_pay_interface_status", status.name());

        //设置排序字段值
        if (status == OperationStatus.EDIT) {
            // 编辑
            String number = this.getModel().getDataEntity().getString("number");
            // In edit mode the stored record is looked up by its number. Its sort_num is handed to
            // getSortNum, which keeps any positive value as it is.
            if (StringUtils.isNotEmpty(number)) {
                QFilter filter = QFilter.of("number=?", number);
                // Only sort_num is selected from the stored configuration records.
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_pay_rule_config", "sort_num", filter.toArray());
                if (dynamicObjects != null) {
                    int sort_num = dynamicObjects[0].getInt("sort_num");
                    this.getSortNum(sort_num);
                }
            }
            // On edit, the identity fields and the group and interface lookups are locked, so a
            // saved rule cannot be moved to another group or interface.
            this.getView().setEnable(false, "number", "name","group","bd_interface");
        } else if (status == OperationStatus.ADDNEW) {
            // Passing -1 makes getSortNum compute the number instead of taking a given one.
            this.getSortNum(-1);
            this.showName();

            BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");
            // The group lookup stays editable only while no group number is set; if the new form
            // already has a group, it is locked.
            String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
            this.getView().setEnable(StringUtils.isEmpty(bankVersionID), new String[]{"group"});
        }

        // The number and name are always read-only, whatever the status, because showName writes
        // them.
        this.getView().setEnable(false, "number", "name");
    }

    /**
     * A positive num is written to sort_num as it is. Otherwise the value starts at 1. If a group
     * is chosen and a stored record has this form's number, that record's sort_num is reused; if
     * not, the result is the count of stored configs in the group plus one. For example, a group
     * with 3 configs gives 4. With no group, the result stays 1.
     */
    private int getSortNum(int num) {

        if (num > 0) {
            this.getModel().setValue("sort_num", num);
            return num;
        }
        BasedataEdit group = (BasedataEdit) this.getControl("group");
        String bankVersionID = group.getModel().getDataEntity().getString("group.number");
        int sort_num = 1;
        if (StringUtils.isNotEmpty(bankVersionID)) {
            String number = this.getModel().getDataEntity().getString("number");
            boolean flag = true;
            if (StringUtils.isNotEmpty(number)) {
                // 编辑
               QFilter  filter = QFilter.of("number=?", number);
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_pay_rule_config",
                        "sort_num", filter.toArray());
                // The length check means a number with no stored record falls through to the
                // per-group count.
                if (dynamicObjects != null && dynamicObjects.length > 0) {
                    flag = false;
                    sort_num = dynamicObjects[0].getInt("sort_num");
                }
            }
            if (flag) {
                // 新增
                QFilter filter = QFilter.of("group.number=?", bankVersionID);
                // An empty field list is used because only the number of matching records is
                // needed here.
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_pay_rule_config", "", filter.toArray());
                if (dynamicObjects != null) {
                    sort_num = dynamicObjects.length + 1;
                    this.getModel().getDataEntity().get("aqap_pay_rule");
                    this.getView().updateView("aqap_pay_rule");
                }
            }

        }
        // The computed value is written even when no group is set, so a new form shows 1.
        this.getModel().setValue("sort_num", sort_num);
        this.getView().updateView("sort_num");

        return sort_num;
    }

    @Override
    public void registerListener(EventObject e) {
        // The interface lookup gets both the pre-filter and post-select hooks. The value text
        // field gets the click hook that opens the value dialog.
        BasedataEdit basedataEdit = (BasedataEdit) this.getView().getControl("bd_interface");
        basedataEdit.addBeforeF7SelectListener(this);
        basedataEdit.addAfterF7SelectListener(this);

        TextEdit textEdit = (TextEdit) this.getView().getControl("value");
        textEdit.addClickListener(this);
    }

    /**
     * Restricts the lookup tree to the node whose number equals the chosen group number. The list
     * is restricted to interfaces of that group whose business type number is "pay".
     */
    public void beforeF7Select(BeforeF7SelectEvent event) {
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("group");
        String bankVersionID = basedataEdit.getModel().getDataEntity().getString("group.number");
        ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
        List<QFilter> qFilterList = new ArrayList(1);
        qFilterList.add(new QFilter("number", "=", bankVersionID));
        showParameter.getTreeFilterParameter().setQFilters(qFilterList);
        showParameter.getListFilterParameter().setFilter(new QFilter("group.number", "=", bankVersionID).and(new QFilter("biz_type.number", "=", "pay")));
    }

    /**
     * Picking an interface recomputes the sort number and rebuilds the number and name. Each pick
     * draws a new sequence, so the number changes every time.
     */
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        this.getSortNum(-1);
        this.showName();
    }


    private void showName(){
        BasedataEdit group = (BasedataEdit) this.getControl("group");
        String bankVersionID = group.getModel().getDataEntity().getString("group.number");

        if (StringUtils.isNotEmpty(bankVersionID)) {

            BasedataEdit bd_interface = (BasedataEdit) this.getControl("bd_interface");
            String bankCode = bd_interface.getModel().getDataEntity().getString("bd_interface.bank_code");

            // The group number is lower-cased with the English locale so the result does not
            // depend on the server locale. For example, group "X1" and bank code "b01" give
            // "x1-b01-" followed by the sequence value.
            String number = bankVersionID.toLowerCase(Locale.ENGLISH) + "-" + bankCode + "-" + Sequence.genSequence();
            this.getModel().setValue("number", number);
            this.getView().updateView("number");


            // The name leaves out the sequence, so rules with the same group and bank code share a
            // name.
            String name = bankVersionID.toLowerCase(Locale.ENGLISH) + "-" + bankCode;
            this.getModel().setValue("name", name);

            this.getView().updateView("name");
        }
    }



    /**
     * Acts only when exactly one entry row is selected. The row index is cached before the checks,
     * so closedCallBack writes back into that row.
     */
    @Override
    public void click(EventObject event) {
        EntryGrid entryGrid = (EntryGrid) this.getControl("aqap_pay_rule");
        int[] selectRows = entryGrid.getSelectRows();
        DynamicObjectCollection entity = this.getModel().getEntryEntity("aqap_pay_rule");
        if (selectRows.length == 1) {
            this.getPageCache().put("aqap_select_row", String.valueOf(selectRows[0]));
            DynamicObject dynamicObject = (DynamicObject) entity.get(selectRows[0]);
            // Both the key and the condition must be chosen before a value can be edited; an
            // unknown or empty entry maps to UNDEFINE and stops with a tip.
            PayRuleEnum payRuleEnum = PayRuleEnum.getEnumByName(dynamicObject.getString("key"));
            PayRuleConditionEnum payRuleConditionEnum = PayRuleConditionEnum.getEnumByName(dynamicObject.getString("condition"));
            if (payRuleEnum == PayRuleEnum.UNDEFINE) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择【匹配字段】参数规则", "PayRuleConfigPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            if (payRuleConditionEnum == PayRuleConditionEnum.UNDEFINE) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择【条件】参数规则", "PayRuleConfigPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                return;
            }

            // The dialog is modal at 30% of the width and height and receives the key name and the
            // current value. The callback action id must match the one that closedCallBack tests.
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("aqap_pay_rule_value");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss styleCss = new StyleCss();
            // 控制编辑弹框大小
            styleCss.setWidth("30%");
            styleCss.setHeight("30%");
            formShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
            formShowParameter.setStatus(OperationStatus.ADDNEW);
            formShowParameter.setCustomParam("key", payRuleEnum.getName());
            formShowParameter.setCustomParam("value", dynamicObject.getString("value"));
            formShowParameter.setAppId("aqap");
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "aqap_pay_rule_value"));

            this.getView().showForm(formShowParameter);
        }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        // Callbacks from other dialogs are ignored. A null return leaves the row unchanged, for
        // example when the dialog is closed without data.
        if ("aqap_pay_rule_value".equalsIgnoreCase(e.getActionId())) {
            Object returnValue = e.getReturnData();
            if (returnValue != null) {
                String selectRowNum = this.getPageCache().get("aqap_select_row");
                if (StringUtils.isNotEmpty(selectRowNum)) {
                    // The cached index is used as it is; the row is expected to still exist at
                    // that position when the dialog closes.
                    int selectRow = Integer.parseInt(selectRowNum);
                    DynamicObjectCollection entity = this.getModel().getEntryEntity("aqap_pay_rule");
                    DynamicObject dynamicObject = (DynamicObject) entity.get(selectRow);
                    dynamicObject.set("value", returnValue);
                    this.getView().updateView("aqap_pay_rule");
                }

            }
        }

    }

    /**
     * Sets the operators allowed for a key. Sub business type, same bank, individual, merge and
     * currency get equality only. Amount gets equal, greater, greater-or-equal, less and
     * less-or-equal. USE_CN and explanation get equal, like and not-like. Any other key returns
     * early and leaves the combo's current items in place.
     */
    private void initCondition(PayRuleEnum payRuleEnum) {
        List<ComboItem> comboItems = new ArrayList<>(16);
        ComboItem item = null;

        if (payRuleEnum == PayRuleEnum.SUB_BIZ_TYPE || payRuleEnum == PayRuleEnum.SAME_BANK || payRuleEnum == PayRuleEnum.INDIVIDUAL
                || payRuleEnum == PayRuleEnum.MERGE || payRuleEnum == PayRuleEnum.CURRENCY

        ) {
            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.EQUAL.getDesc()));
            item.setValue(PayRuleConditionEnum.EQUAL.getName());
            comboItems.add(item);
        } else if (payRuleEnum == PayRuleEnum.AMOUNT) {
            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.EQUAL.getDesc()));
            item.setValue(PayRuleConditionEnum.EQUAL.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.GREATER.getDesc()));
            item.setValue(PayRuleConditionEnum.GREATER.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.GREATER_EQUAL.getDesc()));
            item.setValue(PayRuleConditionEnum.GREATER_EQUAL.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.LESS.getDesc()));
            item.setValue(PayRuleConditionEnum.LESS.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.LESS_EQUAL.getDesc()));
            item.setValue(PayRuleConditionEnum.LESS_EQUAL.getName());
            comboItems.add(item);
        } else if (payRuleEnum == PayRuleEnum.USE_CN || payRuleEnum == PayRuleEnum.EXPLANATION) {
            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.EQUAL.getDesc()));
            item.setValue(PayRuleConditionEnum.EQUAL.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.LIKE.getDesc()));
            item.setValue(PayRuleConditionEnum.LIKE.getName());
            comboItems.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString(PayRuleConditionEnum.NOT_LIKE.getDesc()));
            item.setValue(PayRuleConditionEnum.NOT_LIKE.getName());
            comboItems.add(item);
        } else {
            return;
        }

        // Replaces the condition combo's whole item list with the list built above.
        ComboEdit comboEdit = (ComboEdit) this.getControl("condition");
        comboEdit.setComboItems(comboItems);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only changes to the key column are handled. The row to refresh is taken from the first
        // entry of the change set.
        String field = e.getProperty().getName();
        if ("key".equalsIgnoreCase(field)) {
            ChangeData[] changeData = e.getChangeSet();
            int selectRow = changeData[0].getRowIndex();
            String name = (String) changeData[0].getNewValue();

            PayRuleEnum payRuleEnum = PayRuleEnum.getEnumByName(name);
            // An unrecognised key leaves the condition choices untouched.
            if (payRuleEnum != PayRuleEnum.UNDEFINE) {
                this.initCondition(payRuleEnum);

                this.getView().updateView("condition", selectRow);
            }
        }

    }

    /**
     * For newentry, every existing row must be complete. Then lockEntry(rows) disables all current
     * rows so only the new row is editable, and the key combo hides the keys already used. For
     * deleteentry, lockEntry(rows-2) runs while the row still exists. With 3 rows, row 0 is
     * disabled and rows 1 and 2 are enabled, so after the last row is deleted, row 1 is editable.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity("aqap_pay_rule");
        int rows = dynamicObjectCollection.size();// 行数

        // The first row missing a key, condition or value cancels the add and lists its blanks.
        // For example, a row with only a key set gives the prefix text, then 【条件】【值】, then the
        // "empty" suffix.
        if ("newentry".equalsIgnoreCase(operateKey) ) {// 分录增行校验
             // 检验数据准确性
             for(int i=0 ;i<rows ; i++){
                 DynamicObject dynamicObject = (DynamicObject) dynamicObjectCollection.get(i);
                 String key = dynamicObject.getString("key");// 匹配字段
                 String condition = dynamicObject.getString("condition");// 条件
                 String value = dynamicObject.getString("value");// 值

                 List<String> tips = new ArrayList(3);
                 if(StringUtils.isEmpty(key)){
                     tips.add(ResManager.loadKDString("【匹配字段】", "PayRuleConfigPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                 }
                 if(StringUtils.isEmpty(condition)){
                     tips.add(ResManager.loadKDString("【条件】", "PayRuleConfigPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                 }
                 if(StringUtils.isEmpty(value)){
                     tips.add(ResManager.loadKDString("【值】", "PayRuleConfigPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                 }
                 if(tips.size()>0){
                     StringBuilder sb = new StringBuilder();
                     sb.append(ResManager.loadKDString("分录行字段:", "PayRuleConfigPlugin_5", "ebg-aqap-formplugin", new Object[0]));
                     for(String s : tips){
                         sb.append(s);
                     }
                     sb.append(ResManager.loadKDString("为空", "PayRuleConfigPlugin_6", "ebg-aqap-formplugin", new Object[0]));

                     this.getView().showTipNotification(new LocaleString(sb.toString()).getLocaleValue());
                     args.setCancel(true);
                     return;
                 }
             }


            // 编辑框锁定
            lockEntry(rows);
            // 匹配字段刷新
            resetKeyCombo(false);

        } else if ("deleteentry".equalsIgnoreCase(operateKey)) {
            // 编辑框锁定
            lockEntry(rows-2);
            // 匹配字段刷新
            resetKeyCombo(true);
        }
    }




    /**
     * 锁定分录框设置
     *
     */
    private void lockEntry(int rows) {

        // For every field of the grid, rows with an index below rows are disabled and the rest are
        // enabled. A zero or negative rows enables every row.
        EntryGrid entryGrid = (EntryGrid) this.getControl("aqap_pay_rule");

        List<FieldEdit> fieldEdits = entryGrid.getFieldEdits();

        for(FieldEdit fieldEdit : fieldEdits){
            String fieldKey = fieldEdit.getFieldKey();
            DynamicObjectCollection dynamicObjectCollection =  this.getModel().getEntryEntity("aqap_pay_rule");
            int totalRows = dynamicObjectCollection.size();

            for(int i=0; i < totalRows ; i++){
                if(i<rows){
                    this.getView().setEnable( Boolean.valueOf(false),i,new String[] {fieldKey});
                }else{
                    this.getView().setEnable( Boolean.valueOf(true),i,new String[] {fieldKey});
                }
            }
        }
    }

    /**
     * Collects the keys of all rows. On delete with one selected row, the selected row's key is
     * removed from the list, and so is the key of the second-to-last row (row 0 when there are
     * fewer than two rows), so both show again. For example, keys [A,B,C] with row 2 selected
     * leave [A], and B and C become selectable. List.remove drops only the first match, so a
     * duplicated key stays hidden.
     */
    private void resetKeyCombo(boolean isDel) {

        List<String> names = this.getKeyName();
        if(isDel){
            EntryGrid entryGrid = (EntryGrid) this.getControl("aqap_pay_rule");
            int[] selectRows = entryGrid.getSelectRows();

            DynamicObjectCollection dynamicObjectCollection =  this.getModel().getEntryEntity("aqap_pay_rule");
            int lastRow = dynamicObjectCollection.size() - 2;

            if (selectRows.length == 1) {
                int row = selectRows[0];
                // 先移除自身
                String key = ((DynamicObject) dynamicObjectCollection.get(row)).getString("key");
                names.remove(key) ;

                // 再移除最后一行
                if(lastRow < 0){
                     key = ((DynamicObject) dynamicObjectCollection.get(0)).getString("key");
                }else{
                     key =  ((DynamicObject) dynamicObjectCollection.get(lastRow)).getString("key");
                }
                names.remove(key) ;
            }
        }
       this.resetKeyCombo(names);
    }

    /**
     * Used keys become hidden items first; all remaining enum values follow as visible items in
     * the enum list's order. A key listed twice adds two hidden items.
     */
    private void resetKeyCombo(List<String>  names) {

        ComboEdit comboEdit = (ComboEdit) this.getControl("key");
        List<ComboItem> comboItems = new ArrayList<>(16);

        List<PayRuleEnum> payRuleEnumList = new ArrayList<>(16);
        // The enum list is copied into a new list, so the removals below do not touch the list
        // returned by getPayRuleEnumList.
        payRuleEnumList.addAll(PayRuleEnum.getPayRuleEnumList() ) ;

        // 分录中已选择的字段设置为不可见
        for(String name : names){
             PayRuleEnum payRuleEnum =  PayRuleEnum.getEnumByName(name);

            payRuleEnumList.remove(payRuleEnum);

            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(payRuleEnum.getDesc()));
            comboItem.setItemVisible(false);
            comboItem.setValue(payRuleEnum.getName());
            comboItems.add(comboItem);
        }

        //将剩余的属性设置为可见
        for(PayRuleEnum payRuleEnum : payRuleEnumList){
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(payRuleEnum.getDesc()));
            comboItem.setItemVisible(true);
            comboItem.setValue(payRuleEnum.getName());
            comboItems.add(comboItem);
        }

        comboEdit.setComboItems(comboItems);
    }

    /**
     * Returns the key of every entry row in row order, blank keys included.
     */
    private List<String> getKeyName(){
        // 分录内已经选择了的字段
        List<String> names = new ArrayList<>(16);

         // 获取分录集合
        DynamicObjectCollection dynamicObjectCollection =  this.getModel().getEntryEntity("aqap_pay_rule");
        int rows = dynamicObjectCollection.size();


        for(int i=0; i<rows ; i++){
            DynamicObject dynamicObject = (DynamicObject) dynamicObjectCollection.get(i);
            String key = dynamicObject.getString("key");

            names.add(key);
        }
        return names;
    }



}
