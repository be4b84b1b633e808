/* Stand-in for the host platform (kd.bos): the grid of a list form: its query filters, sort state and
 * how often it was refreshed. */
package kd.bos.list;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.AbstractGrid;

public class BillList extends AbstractGrid {

    private final FilterParameter queryFilterParameter = new FilterParameter();
    private final EntryState entryState = new EntryState();
    private int refreshCount;

    public FilterParameter getQueryFilterParameter() {
        return queryFilterParameter;
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    /** State of the grid as the client sends it: the sort ("field asc"), or null. */
    public static class EntryState {
        private String sortInfo;

        public String getSortInfo() {
            return sortInfo;
        }

        public void setSortInfo(String sortInfo) {
            this.sortInfo = sortInfo;
        }
    }
}
