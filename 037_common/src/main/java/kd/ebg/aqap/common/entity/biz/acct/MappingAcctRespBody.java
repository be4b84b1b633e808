/*
 * Response payload holding a list of MappingTable entries. The list comes through its only
 * constructor, which has no no-argument form, and can be replaced through setTables.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.io.Serializable;
import java.util.List;

public class MappingAcctRespBody implements Serializable {
    private List<MappingTable> tables;

    public MappingAcctRespBody(List<MappingTable> tables) {
        this.tables = tables;
    }

    public List<MappingTable> getTables() {
        return this.tables;
    }

    public void setTables(List<MappingTable> tables) {
        this.tables = tables;
    }
}
