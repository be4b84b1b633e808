/* Stand-in for the host platform (kd.bos): listener of clicks on tree nodes. */
package kd.bos.form.control.events;

public interface TreeNodeClickListener {

    void treeNodeClick(TreeNodeEvent evt);
}
