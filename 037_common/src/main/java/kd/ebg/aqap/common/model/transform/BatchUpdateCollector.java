/*
 * Holds one SQL string and the parameter rows collected for a batch update.
 */
package kd.ebg.aqap.common.model.transform;

import java.util.ArrayList;
import java.util.List;

public class BatchUpdateCollector {
    private String sql = "";
    private List<Object[]> listParas;

    public BatchUpdateCollector() {
        this.listParas = this.listParas = new ArrayList<>(1);// 设置初始大小为1
    }

    public void setSql(String sql) {
        this.sql=sql;
    }

    public String getSql() {
        return this.sql;
    }

    public List<Object[]> getListParas() {
        return this.listParas;
    }

    /**
     * Appends the given rows to the current list rather than replacing it; a null list throws
     * NullPointerException.
     */
    public void setListParas(List<Object[]> listParas) {
        this.listParas.addAll(listParas);
    }
}
