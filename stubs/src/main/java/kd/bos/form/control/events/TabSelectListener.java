/* Stand-in for the host platform (kd.bos): listener of tab selection. */
package kd.bos.form.control.events;

public interface TabSelectListener {

    void tabSelected(TabSelectEvent evt);
}
