/* Stand-in for the host platform (kd.bos): design metadata of a large text field. */
package kd.bos.metadata.entity.commonfield;

public class LargeTextField extends TextField {
}
