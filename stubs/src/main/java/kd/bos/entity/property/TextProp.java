/* Stand-in for the host platform (kd.bos): a text property. */
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private boolean password;
    private int maxLenth;

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }
}
