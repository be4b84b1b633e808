/* Stand-in for the host platform (kd.bos): builds the parameters to open a list form. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    /** A list of the entity shown as a modal picker. */
    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style, boolean isShowApproved) {
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId(formId);
        p.setFormId("bos_listf7");
        p.setMultiSelect(isMultiSelect);
        p.setF7Style(f7Style);
        p.setShowApproved(isShowApproved);
        p.getOpenStyle().setShowType(ShowType.Modal);
        return p;
    }
}
