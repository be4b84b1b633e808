/* Stand-in for the host platform (kd.bos): a date edit. */
package kd.bos.form.field;

public class DateEdit extends FieldEdit {
}
