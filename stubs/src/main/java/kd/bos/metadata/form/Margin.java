/* Stand-in for the host platform (kd.bos): margin of a designed control (CSS values). */
package kd.bos.metadata.form;

public class Margin {

    private String left;
    private String right;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
