package kd.ebg.aqap.proxy.swift.model;

/**
 * A bank identifier code: institution (4), country (2), location (2) and an optional branch (3).
 */
public class BIC {
    private String value;

    public BIC(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getInstitution() {
        return part(0, 4);
    }

    public String getCountry() {
        return part(4, 6);
    }

    public String getLocation() {
        return part(6, 8);
    }

    /** The branch code, or null for an eight-character BIC. */
    public String getBranch() {
        return part(8, 11);
    }

    private String part(int start, int end) {
        // Null when the value is null or too short for the part. A 10-character value gives a
        // location but no branch. The value is neither trimmed nor checked.
        return this.value == null || this.value.length() < end ? null : this.value.substring(start, end);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
