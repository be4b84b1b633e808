/* Stand-in for the host platform (kd.bos): the data model of an open form, holding one data object
 * whose entries are DynamicObjectCollections. There is no designed metadata, so a value with a row
 * goes to the entry that has that row (preferring one whose row already holds the key). The entity
 * type is the one the host sets (as built by the plug-ins): a value set by id on one of its basedata
 * properties becomes the referred record. A field the form's layout names (BaseView) holds its value in
 * the layout's type: IntegerEdit an Integer, DecimalEdit a BigDecimal, DateEdit a Date, CheckBoxEdit a
 * Boolean, TextEdit a String (an empty one reads as ""). A new bill gets its entity's defaults from
 * the class path file layouts/defaults.txt: "entity property value" a line, '#' starts a comment. */
package kd.bos.mvc;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.mvc.base.BaseView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormDataModel implements IDataModel {

    private MainEntityType type;
    private DynamicObject dataEntity;
    private final Map<String, Object> contextVariables = new HashMap<>();
    private boolean dataChanged;
    private boolean initializing;
    private final Map<String, String> fieldTypes = new HashMap<>();

    public FormDataModel(String entityName) {
        this.type = new MainEntityType(entityName);
        this.dataEntity = new DynamicObject(type);
    }

    /** Replaces the data object (as loading a bill does). */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** Replaces the entity type (as the host does with the one the plug-ins build). */
    public void setDataEntityType(MainEntityType type) {
        this.type = type;
    }

    /** The layout's edit type of each field key (e.g. "alert_day" -> "IntegerEdit"). */
    public Map<String, String> getFieldTypes() {
        return fieldTypes;
    }

    /** Sets the entity's default values on the new bill (layouts/defaults.txt). */
    public void setDefaults() {
        BaseView.layoutLines("defaults.txt", 3).stream()
                .filter(parts -> parts.length == 3 && parts[0].equals(dataEntity.getDynamicObjectType().getName()))
                .forEach(parts -> dataEntity.set(parts[1], parts[2]));
    }

    /** A value in its field's type as the layout names it; a field the layout does not type keeps the value as given. */
    private Object typed(String key, Object value) {
        String type = fieldTypes.get(key);
        if (value == null || type == null) {
            return value;
        }
        String text = value.toString().trim();
        switch (type) {
            case "IntegerEdit":
                return value instanceof Number ? (Object) ((Number) value).intValue() : text.isEmpty() ? null : Integer.valueOf(text);
            case "DecimalEdit":
                return text.isEmpty() ? null : new BigDecimal(text);
            case "DateEdit":
                return value instanceof LocalDate ? Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant())
                        : value instanceof LocalDateTime ? Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant()) : value;
            case "CheckBoxEdit":
                return value instanceof Number ? ((Number) value).intValue() != 0 : "true".equalsIgnoreCase(text) || "1".equals(text);
            case "TextEdit":
                return value.toString();
            default:
                return value;
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public Object getValue(String key) {
        Object value = dataEntity.get(key);
        return value == null && "TextEdit".equals(fieldTypes.get(key)) ? "" : value;
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject r = rowOf(key, row);
        Object value = r == null ? null : r.get(key);
        return value == null && "TextEdit".equals(fieldTypes.get(key)) ? "" : value;
    }

    /**
     * No propertyChanged event reaches the plug-ins here, unlike the platform, which fires one for
     * each changed value; only the data-changed flag is set.
     */
    @Override
    public void setValue(String key, Object value) {
        DynamicSimpleProperty property = type.getProperties().get(key);
        if (property instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) property).getBaseEntityId());
        }
        dataEntity.set(key, typed(key, value));
        if (!initializing) {
            dataChanged = true;
        }
    }

    /**
     * Like setValue(key, value), this fires no propertyChanged event here.
     */
    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject r = rowOf(key, row);
        if (r == null) {
            throw new IndexOutOfBoundsException("no entry row " + row + " for " + key);
        }
        r.set(key, typed(key, value));
        if (!initializing) {
            dataChanged = true;
        }
    }

    private DynamicObject rowOf(String key, int row) {
        DynamicObject found = null;
        for (Object v : dataEntity.getValues().values()) {
            if (v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).size() > row && row >= 0) {
                DynamicObject r = ((DynamicObjectCollection) v).get(row);
                if (r.containsProperty(key)) {
                    return r;
                }
                if (found == null) {
                    found = r;
                }
            }
        }
        return found;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    /**
     * No afterAddRow event reaches the plug-ins here, unlike the platform.
     */
    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] created = new int[count];
        for (int i = 0; i < count; i++) {
            created[i] = createNewEntryRow(entryKey);
        }
        return created;
    }

    @Override
    public int insertEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int at = Math.max(0, Math.min(row, rows.size()));
        rows.addNew();
        rows.add(at, rows.remove(rows.size() - 1));
        return at;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }

    @Override
    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }
}
