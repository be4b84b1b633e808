/* Stand-in for the host platform (kd.bos): a table in save metadata; entity "x" is table "t_x". */
package kd.bos.dataentity.metadata.database;

public class DbMetadataTable {

    private final String name;

    public DbMetadataTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
