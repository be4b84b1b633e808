/* Stand-in for the host platform (kd.bos): the tree part of a tree list form. */
package kd.bos.list;

import kd.bos.mvc.list.TreeListModel;

public interface ITreeListView {

    TreeListModel getTreeModel();
}
