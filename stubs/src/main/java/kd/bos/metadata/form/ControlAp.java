/* Stand-in for the host platform (kd.bos): design of a control placed on a form at run time; it is
 * turned into a runtime control (buildRuntimeControl) or into the metadata sent to the client
 * (createControl). */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;
import kd.bos.form.control.Control;

public abstract class ControlAp {

    private String id;
    private String key;
    private LocaleString name;
    private Style style;
    private String visible;
    private boolean hidden;
    private LocaleString width;
    private LocaleString height;
    private Tips ctlTips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public LocaleString getWidth() {
        return width;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    public LocaleString getHeight() {
        return height;
    }

    public void setHeight(LocaleString height) {
        this.height = height;
    }

    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    /** The control the form uses at run time. */
    public abstract Control buildRuntimeControl();

    /** The control's metadata as sent to the client: id, type, name, visibility. */
    public Map<String, Object> createControl() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", key);
        m.put("type", getClass().getSimpleName());
        m.put("name", name == null ? null : name.getLocaleValue());
        m.put("hidden", hidden);
        if (visible != null) {
            m.put("visible", visible);
        }
        return m;
    }
}
