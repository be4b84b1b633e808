/* Stand-in for the host platform (kd.bos): design metadata of a multi-select drop-down field. */
package kd.bos.metadata.entity.commonfield;

public class MulComboField extends ComboField {
}
