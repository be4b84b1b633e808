/* Stand-in for the host platform (kd.bos): listener of clicks on grid rows. */
package kd.bos.form.control.events;

import java.util.EventObject;

public interface RowClickEventListener {

    default void entryRowClick(EventObject evt) {
    }
}
