/* Stand-in for the host platform (kd.bos): the tree part of a tree list form: root node, selected
 * nodes (as the client sends them: maps with id, parentid, text) and the tree's model. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ITreeListView;

public class TreeListView implements ITreeListView {

    private final TreeNode root = new TreeNode("", "0", "root");
    private final List<Map<String, Object>> selectedNodes = new ArrayList<>();
    private final TreeListModel treeModel = new TreeListModel();

    public TreeNode getRoot() {
        return root;
    }

    public List<Map<String, Object>> getSelectedNodes() {
        return selectedNodes;
    }

    @Override
    public TreeListModel getTreeModel() {
        return treeModel;
    }
}
