/* Stand-in for the host platform (kd.bos): a tree control: the nodes added, the focused node and the
 * settings made on it. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeQueryListener;

/**
 * Records nodes, listeners and settings in memory; expand keeps only the last id, and focusNode
 * copies id, parent id and text.
 */
public class TreeView extends Control {

    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();
    private final List<TreeNodeQueryListener> queryListeners = new ArrayList<>();
    private final Map<String, Object> settings = new HashMap<>();
    private final TreeState treeState = new TreeState();

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void updateNode(TreeNode node) {
        // Nodes with the same non-null id are dropped and the new one is appended at the end; a
        // null id removes nothing.
        nodes.removeIf(n -> n.getId() != null && n.getId().equals(node.getId()));
        nodes.add(node);
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() {
        return clickListeners;
    }

    public void addTreeNodeQueryListener(TreeNodeQueryListener listener) {
        queryListeners.add(listener);
    }

    public void expand(String nodeId) {
        settings.put("expand", nodeId);
    }

    /** The node becomes the focused node of the tree state. */
    public void focusNode(TreeNode node) {
        Map<String, Object> focus = new HashMap<>();
        focus.put("id", node.getId());
        focus.put("parentid", node.getParentid());
        focus.put("text", node.getText());
        treeState.focusNode = focus;
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void setDraggable(boolean draggable) {
        settings.put("draggable", draggable);
    }

    public void setDroppable(boolean droppable) {
        settings.put("droppable", droppable);
    }

    public void setMulti(boolean multi) {
        settings.put("multi", multi);
    }

    public void setRootVisible(boolean rootVisible) {
        settings.put("rootVisible", rootVisible);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    /** What the client reports of the tree: the focused node (id, parentid, text). */
    public static class TreeState {
        private Map<String, Object> focusNode;

        public Map<String, Object> getFocusNode() {
            return focusNode;
        }
    }
}
