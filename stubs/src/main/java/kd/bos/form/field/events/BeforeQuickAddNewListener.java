/* Stand-in for the host platform (kd.bos): listener before a quick add from an F7 edit. */
package kd.bos.form.field.events;

public interface BeforeQuickAddNewListener {

    void beforeQuickAddNew(BeforeQuickAddNewEvent evt);
}
