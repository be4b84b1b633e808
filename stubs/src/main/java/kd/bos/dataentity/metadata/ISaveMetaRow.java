/* Stand-in for the host platform (kd.bos): one object to be saved, as column values. */
package kd.bos.dataentity.metadata;

import java.util.List;

public interface ISaveMetaRow {

    /** fid first, then each dirty property's column and value. */
    List<IColumnValuePair> getDirtyValues();
}
