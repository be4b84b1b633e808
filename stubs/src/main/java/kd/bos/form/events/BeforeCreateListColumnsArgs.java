/* Stand-in for the host platform (kd.bos): event before a list builds its columns. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

public class BeforeCreateListColumnsArgs extends EventObject {

    private final List<Object> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<Object> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<Object> getListColumns() {
        return listColumns;
    }
}
