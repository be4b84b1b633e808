/* Stand-in for the host platform (kd.bos): event before a quick add from an F7 edit; it can be cancelled. */
package kd.bos.form.field.events;

import java.util.EventObject;

public class BeforeQuickAddNewEvent extends EventObject {

    private boolean cancel;

    public BeforeQuickAddNewEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
