/* Stand-in for the host platform (kd.bos): a search in a list's filter panel: the values entered and the filters made of them.
 * The values come as the panel sends them: "customfilter" and "fastfilter" lists of maps with
 * "FieldName" and "Value" lists. */
package kd.bos.form.events;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.events.SearchClickEvent;

public class FilterContainerSearchClickArgs extends EventObject {

    private final SearchClickEvent searchClickEvent;
    private final FilterParameter filterParameter;

    public FilterContainerSearchClickArgs(Object source, SearchClickEvent searchClickEvent, FilterParameter filterParameter) {
        super(source);
        this.searchClickEvent = searchClickEvent;
        this.filterParameter = filterParameter;
    }

    public SearchClickEvent getSearchClickEvent() {
        return searchClickEvent;
    }

    public FilterParameter getFilterParameter() {
        return filterParameter;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, List<Object>>> getFastFilterValues() {
        Object fast = searchClickEvent.getFilterValues().get("fastfilter");
        return fast == null ? Collections.emptyList() : (List<Map<String, List<Object>>>) fast;
    }

    /** The first value entered for the field, or null. */
    @SuppressWarnings("unchecked")
    public Object getFilterValue(String fieldName) {
        Object custom = searchClickEvent.getFilterValues().get("customfilter");
        if (custom != null) {
            for (Map<String, List<Object>> item : (List<Map<String, List<Object>>>) custom) {
                List<Object> names = item.get("FieldName");
                List<Object> values = item.get("Value");
                if (names != null && !names.isEmpty() && fieldName.equals(String.valueOf(names.get(0)))) {
                    return values == null || values.isEmpty() ? null : values.get(0);
                }
            }
        }
        return null;
    }
}
