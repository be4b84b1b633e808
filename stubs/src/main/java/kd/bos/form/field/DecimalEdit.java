/* Stand-in for the host platform (kd.bos): a decimal edit (its field holds a BigDecimal). */
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
