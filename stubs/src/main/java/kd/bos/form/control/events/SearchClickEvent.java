/* Stand-in for the host platform (kd.bos): a click on search in a filter panel, with the values entered. */
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.Map;

public class SearchClickEvent extends EventObject {

    private final Map<String, Object> filterValues;

    public SearchClickEvent(Object source, Map<String, Object> filterValues) {
        super(source);
        this.filterValues = filterValues;
    }

    public Map<String, Object> getFilterValues() {
        return filterValues;
    }
}
