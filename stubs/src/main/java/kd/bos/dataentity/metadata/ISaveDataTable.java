/* Stand-in for the host platform (kd.bos): the rows to be saved into one table. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.database.DbMetadataTable;

public interface ISaveDataTable {

    DbMetadataTable getSchema();

    ISaveMetaRow[] getSaveRows();
}
