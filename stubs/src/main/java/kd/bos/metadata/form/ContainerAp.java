/* Stand-in for the host platform (kd.bos): design of a panel holding other controls. */
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

public abstract class ContainerAp extends ControlAp {

    private final List<ControlAp> items = new ArrayList<>();
    private boolean collapsible;
    private int grow;
    private int shrink;

    public List<ControlAp> getItems() {
        return items;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    /** A container holding the runtime controls of the items. */
    @Override
    public Control buildRuntimeControl() {
        Container c = new Container();
        c.setKey(getKey());
        for (ControlAp item : items) {
            c.getItems().add(item.buildRuntimeControl());
        }
        return c;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> m = super.createControl();
        m.put("collapsible", collapsible);
        m.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return m;
    }
}
