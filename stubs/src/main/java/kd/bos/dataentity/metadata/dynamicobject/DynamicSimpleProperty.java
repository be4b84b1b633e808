/* Stand-in for the host platform (kd.bos): a simple property of an entity type: name, column alias,
 * whether it is stored and whether it is the primary key. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty {

    private String name;
    private String alias;
    private boolean dbIgnore;
    private boolean primaryKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
