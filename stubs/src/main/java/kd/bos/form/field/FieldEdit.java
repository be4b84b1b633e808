/* Stand-in for the host platform (kd.bos): an edit control bound to a field. */
package kd.bos.form.field;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    private FieldProp property;

    public String getFieldKey() {
        return key;
    }

    public FieldProp getProperty() {
        return property;
    }

    public void setProperty(FieldProp property) {
        this.property = property;
    }
}
