/* Stand-in for the host platform (kd.bos): design of a button. */
package kd.bos.metadata.form.control;

import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp {

    private String operationKey;
    private boolean followTheme;

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public boolean isFollowTheme() {
        return followTheme;
    }

    public void setFollowTheme(boolean followTheme) {
        this.followTheme = followTheme;
    }

    @Override
    public Control buildRuntimeControl() {
        Button b = new Button();
        b.setKey(getKey());
        b.setOperationKey(operationKey);
        return b;
    }
}
