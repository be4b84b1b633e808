/*
 * Runs a dialog for editing the rows of the "entryentity" grid, where each row pairs an
 * "aqap_custom_note" record with a logic value. When the dialog opens, afterCreateNewData reads a
 * JSON list from the "customnoteselectdetail" show parameter and rebuilds the grid, loading each
 * note by its id. When the user clicks "btnok", getMaps checks every row and turns it into a map
 * with the keys id, field, name and logic. That list goes back to the parent view and the dialog
 * closes. The "bankversion" parameter is copied into the page cache under "bank_version".
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class DetailNoteConfigFormPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String bankVersion = (String) getView().getFormShowParameter().getCustomParam("bankversion");
        getPageCache().put("bank_version",bankVersion);
        String customnoteselectdetail = (String) getView().getFormShowParameter().getCustomParam("customnoteselectdetail");
        if(!StringUtils.isEmpty(customnoteselectdetail)){
            // Each element must have an "id" and a "logic" entry, because updateEntryData reads
            // both of them for every row.
            List<Map<String, Object>> list = SerializationUtils.fromJsonStringToList(customnoteselectdetail, Map.class);
            if(CollectionUtil.isNotEmpty(list)){
                updateEntryData("entryentity", list);
            }
        }
    }



    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[]{"btnok"});
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("btnok".equals(key)) {
            List<Map<String, Object>> paraList = this.getMaps("entryentity");
            // getMaps returns null after showing an error and returns an empty list when the grid
            // has no rows. In both cases the dialog stays open and nothing is returned to the
            // parent.
            if (CollectionUtil.isEmpty(paraList)) {
                return;
            }
            getView().returnDataToParent(paraList);
            getView().close();
        }
    }

    private List<Map<String, Object>> getMaps(String entityName) {
        // Holds the distinct logic values seen so far. For example, if row 0 and row 1 have
        // different logic values, the set size becomes 2 at row 1 and the whole result is
        // rejected.
        Set<String> logicSet = new HashSet(2);
        DynamicObjectCollection entryEntityData = this.getModel().getEntryEntity(entityName);
        List<Map<String, Object>> paraList = new ArrayList(entryEntityData.size());
        for (int i = 0; i < entryEntityData.size(); ++i) {
            DynamicObject dynamicObject = entryEntityData.get(i);
            // Validation stops at the first bad row, so a row with missing input blocks the rows
            // after it from being collected.
            if (!this.checkValid(dynamicObject)) {
                return null;
            }
            // checkValid has already rejected a blank logic value, so toString here works on a
            // non-blank value.
            logicSet.add(dynamicObject.get("logic").toString());
            if (logicSet.size() > 1) {
                getView().showErrorNotification(ResManager.loadKDString("逻辑配置只能选择相同的，请检查", "DetailNoteConfigFormPlugin_0", "ebg-aqap-formplugin"));
                return null;
            }
            // The map carries the note's id, number (under "field") and name together with the row
            // logic, so the parent can rebuild the grid later from "id" and "logic".
            Map<String, Object> para = new HashMap(5);
            DynamicObject fieldName = (DynamicObject) dynamicObject.get("field_name");
            String number = fieldName.get("number").toString();
            String name = fieldName.get("name").toString();
            para.put("id", fieldName.get("id").toString());
            para.put("field", number);
            para.put("name", name);
            para.put("logic", dynamicObject.get("logic").toString());
            paraList.add(para);
        }
        return paraList;
    }

    private boolean checkValid(DynamicObject dynamicObject) {
        // Both field_name and logic are required for a row to be valid.
        if (StringUtils.isBlank(dynamicObject.get("field_name")) || StringUtils.isBlank(dynamicObject.get("logic"))) {
            getView().showErrorNotification(ResManager.loadKDString("请填写必录项", "DetailNoteConfigFormPlugin_1", "ebg-aqap-formplugin"));
            return false;
        }
        return true;
    }

    /**
     * Replaces all existing rows with one row per map, in list order. An empty list leaves the
     * grid untouched.
     */
    private void updateEntryData(String entryName, List<Map<String, Object>> dataList) {
        if (!dataList.isEmpty()) {
            // The deletes and sets happen inside beginInit and endInit, so the model treats the
            // whole refill as one initialisation step.
            this.getModel().beginInit();
            this.getModel().deleteEntryData(entryName);
            this.getModel().batchCreateNewEntryRow(entryName, dataList.size());

            DynamicObjectCollection entryEntityData = this.getModel().getEntryEntity(entryName);
            for (int i = 0; i < dataList.size(); ++i) {
                Map<String, Object> item = dataList.get(i);
                DynamicObject dynamicObject = entryEntityData.get(i);
                // The id is parsed as a long, so a non-numeric id throws a NumberFormatException.
                // Each row runs its own lookup.
                QFilter filter = QFilter.of("id=?", Long.valueOf(item.get("id").toString()));
                DynamicObject field = BusinessDataServiceHelper.loadSingle("aqap_custom_note", "id,number,name,bank_version", filter.toArray());
                // If no note matches the id, loadSingle's result is stored as is and the row's
                // field stays unset.
                dynamicObject.set("field_name", field);
                dynamicObject.set("logic", item.get("logic"));
            }
            this.getModel().endInit();
            // Redraws the grid so that the rows filled in init mode are shown.
            this.getView().updateView(entryName);
        }
    }
}
