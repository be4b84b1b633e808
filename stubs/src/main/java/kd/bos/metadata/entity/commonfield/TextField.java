/* Stand-in for the host platform (kd.bos): design metadata of a text field. */
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field {

    private String defValue;
    private int maxLength;
    private boolean password;
    private int editStyle;

    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public int getEditStyle() {
        return editStyle;
    }

    public void setEditStyle(int editStyle) {
        this.editStyle = editStyle;
    }
}
