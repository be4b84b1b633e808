/* Stand-in for the host platform (kd.bos): a table column in save metadata; property "p" is column "fp". */
package kd.bos.dataentity.metadata.database;

public class DbMetadataColumn {

    private final String name;

    public DbMetadataColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Columns here have no default value. */
    public Object getDefaultValue() {
        return null;
    }
}
