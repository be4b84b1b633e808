/* Stand-in for the host platform (kd.bos): design metadata of an attachment field. */
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field {

    private String extendName;
    private int maxAtmCount;
    private String tableName;

    /** Allowed file extensions. */
    public String getExtendName() {
        return extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public int getMaxAtmCount() {
        return maxAtmCount;
    }

    public void setMaxAtmCount(int maxAtmCount) {
        this.maxAtmCount = maxAtmCount;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
