package kd.ebg.aqap.proxy.swift.model;

/**
 * One tag of a SWIFT block: its name ("20", "60F", "108", "CHK") and its raw value, lines joined by "\n".
 */
public class Tag {
    private String tagName;
    private String value;

    public Tag(String tagName, String value) {
        this.tagName = tagName;
        this.value = value;
    }

    public String getTagName() {
        return this.tagName;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Rebuilds the block 4 form ":name:value". For block 3 and 5 tags this is not their braced
        // form.
        return ":" + this.tagName + ":" + this.value;
    }
}
