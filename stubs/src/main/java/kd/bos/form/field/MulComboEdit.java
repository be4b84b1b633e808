/* Stand-in for the host platform (kd.bos): a multi-select drop-down. */
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
