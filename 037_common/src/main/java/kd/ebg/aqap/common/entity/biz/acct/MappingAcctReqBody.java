/*
 * Serializable request payload carrying a list of MappingTable entries. The list is stored and
 * returned as given and may be null.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.io.Serializable;
import java.util.List;

public class MappingAcctReqBody implements Serializable {
    private List<MappingTable> tables;

    public MappingAcctReqBody() {
    }

    public List<MappingTable> getTables() {
        return this.tables;
    }

    public void setTables(List<MappingTable> tables) {
        this.tables = tables;
    }
}
