/* Stand-in for the host platform (kd.bos): the view of a list form: filter panel values, selected rows
 * and (for a tree list) its tree. */
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;

public class ListView extends BaseView {

    private final ControlFilters controlFilters = new ControlFilters();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final TreeListView treeListView = new TreeListView();

    public ListView(ListShowParameter parameter) {
        super(parameter);
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }
}
