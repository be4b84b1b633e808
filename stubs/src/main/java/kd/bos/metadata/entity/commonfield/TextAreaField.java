/* Stand-in for the host platform (kd.bos): design metadata of a text area field. */
package kd.bos.metadata.entity.commonfield;

public class TextAreaField extends TextField {
}
