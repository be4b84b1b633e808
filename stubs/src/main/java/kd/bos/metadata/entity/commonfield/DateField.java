/* Stand-in for the host platform (kd.bos): design metadata of a date field. */
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field {
}
