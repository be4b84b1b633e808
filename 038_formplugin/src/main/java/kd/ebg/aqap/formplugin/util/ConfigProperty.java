/*
 * A plain bean with one field per setting: every getter returns the stored value unchanged, and
 * nothing is validated or defaulted.
 */
package kd.ebg.aqap.formplugin.util;

/**
 * What a text field built at run time shows: key, caption, default value and its flags.
 */
public class ConfigProperty {
    private String key;
    private String name;
    private String defValue;
    /**
     * The four flags are Boolean objects, not primitives, so each stays null until set, and
     * unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean mustInput;
    private Boolean readOnly;
    private Boolean hidden;
    private Boolean password;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    public Boolean getMustInput() {
        return mustInput;
    }

    public void setMustInput(Boolean mustInput) {
        this.mustInput = mustInput;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getPassword() {
        return password;
    }

    public void setPassword(Boolean password) {
        this.password = password;
    }
}
