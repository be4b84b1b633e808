/* Stand-in for the host platform (kd.bos): base of tree list form plug-ins. */
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.list.ITreeListView;
import kd.bos.mvc.list.ListView;

public class AbstractTreeListPlugin extends AbstractListPlugin {

    public ITreeListView getTreeListView() {
        return ((ListView) getView()).getTreeListView();
    }

    public void initTreeToolbar(EventObject e) {
    }
}
