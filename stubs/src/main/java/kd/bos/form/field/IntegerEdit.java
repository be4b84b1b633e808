/* Stand-in for the host platform (kd.bos): an integer edit (its field holds an Integer). */
package kd.bos.form.field;

public class IntegerEdit extends FieldEdit {
}
