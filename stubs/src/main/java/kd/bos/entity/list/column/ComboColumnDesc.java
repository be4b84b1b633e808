/* Stand-in for the host platform (kd.bos): a drop-down column of a list. */
package kd.bos.entity.list.column;

public class ComboColumnDesc {

    private final String key;

    public ComboColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
