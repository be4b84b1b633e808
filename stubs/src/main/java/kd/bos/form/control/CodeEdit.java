/* Stand-in for the host platform (kd.bos): a code editor control holding a text. */
package kd.bos.form.control;

public class CodeEdit extends Control {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
