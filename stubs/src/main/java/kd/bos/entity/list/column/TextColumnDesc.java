/* Stand-in for the host platform (kd.bos): a text column of a list. */
package kd.bos.entity.list.column;

public class TextColumnDesc {

    private final String key;

    public TextColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
