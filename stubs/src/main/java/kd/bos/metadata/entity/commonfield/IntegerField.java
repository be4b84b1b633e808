/* Stand-in for the host platform (kd.bos): design metadata of an integer field. */
package kd.bos.metadata.entity.commonfield;

import java.math.BigDecimal;

public class IntegerField extends Field {

    private BigDecimal defValue;
    private boolean zeroShow;
    private String dataScope;

    public BigDecimal getDefValue() {
        return defValue;
    }

    public void setDefValue(BigDecimal defValue) {
        this.defValue = defValue;
    }

    public boolean isZeroShow() {
        return zeroShow;
    }

    public void setZeroShow(boolean zeroShow) {
        this.zeroShow = zeroShow;
    }

    /** Allowed range, e.g. "[1,10]". */
    public String getDataScope() {
        return dataScope;
    }

    public void setDataScope(String dataScope) {
        this.dataScope = dataScope;
    }
}
