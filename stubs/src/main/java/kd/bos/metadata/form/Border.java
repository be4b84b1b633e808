/* Stand-in for the host platform (kd.bos): border of a designed control (CSS values). */
package kd.bos.metadata.form;

public class Border {

    private String top;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
