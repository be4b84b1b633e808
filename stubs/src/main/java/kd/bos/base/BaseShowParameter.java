/* Stand-in for the host platform (kd.bos): parameters for opening one bill (base data) form, with the
 * primary key of the object shown. */
package kd.bos.base;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    /** A bill opened with a key is edited, without one it is new. */
    public OperationStatus getBillStatus() {
        return getStatus();
    }
}
