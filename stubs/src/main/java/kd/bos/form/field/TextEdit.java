/* Stand-in for the host platform (kd.bos): a text edit, bound to the text property of its key unless
 * given another. */
package kd.bos.form.field;

import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;

public class TextEdit extends FieldEdit {

    @Override
    public FieldProp getProperty() {
        if (super.getProperty() == null) {
            TextProp property = new TextProp();
            property.setName(getKey());
            setProperty(property);
        }
        return super.getProperty();
    }
}
