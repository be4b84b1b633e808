/* Stand-in for the host platform (kd.bos): a check box (its field holds a Boolean). */
package kd.bos.form.field;

public class CheckBoxEdit extends FieldEdit {
}
