/* Stand-in for the host platform (kd.bos): a date property. */
package kd.bos.entity.property;

public class DateProp extends FieldProp {
}
