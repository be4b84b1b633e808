/* Stand-in for the host platform (kd.bos): a column and the value to be saved into it. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;

public interface IColumnValuePair {

    DbMetadataColumn getColumn();

    Object getValue();
}
