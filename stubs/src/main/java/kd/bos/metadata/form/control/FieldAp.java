/* Stand-in for the host platform (kd.bos): design of a field's edit on a form: the field and how it
 * is shown (mask, lock states, colour). */
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp {

    private Field field;
    private String mask;
    private String lock;
    private String backColor;
    private boolean fireUpdEvt;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public boolean isFireUpdEvt() {
        return fireUpdEvt;
    }

    public void setFireUpdEvt(boolean fireUpdEvt) {
        this.fireUpdEvt = fireUpdEvt;
    }

    /** The edit that fits the field's kind. */
    @Override
    public Control buildRuntimeControl() {
        FieldEdit edit;
        if (field instanceof MulComboField) {
            edit = new MulComboEdit();
        } else if (field instanceof ComboField) {
            edit = new ComboEdit();
        } else if (field instanceof BasedataField) {
            edit = new BasedataEdit();
        } else if (field instanceof DateField) {
            edit = new DateEdit();
        } else if (field instanceof TextField) {
            edit = new TextEdit();
        } else {
            edit = new FieldEdit();
        }
        edit.setKey(getKey());
        return edit;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> m = super.createControl();
        m.put("lock", lock);
        m.put("mask", mask);
        m.put("field", field == null ? null : field.getClass().getSimpleName());
        return m;
    }
}
