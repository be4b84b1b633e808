package kd.ebg.aqap.formplugin.plugin.util;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * Opens forms and lists from the admin screens.
 */
public class ShowPageUtil {

    /** Opens the form as a dialog with the parameters (none when null). */
    public static void showFormPage(String formId, Map<String, Object> params, IFormView view) {
        // No status or close callback here, so the caller is not told when the dialog closes.
        view.showForm(formParameter(formId, params));
    }

    /** Opens the form as a dialog in the status; when it closes the plug-in is called back with the form id. */
    public static void showFormPage(String formId, Map<String, Object> params, OperationStatus status, IFormView view,
                                    AbstractFormPlugin plugin) {
        FormShowParameter parameter = formParameter(formId, params);
        parameter.setStatus(status);
        // The form id doubles as the callback's action id, so the plug-in's close handler can tell
        // which dialog closed.
        parameter.setCloseCallBack(new CloseCallBack(plugin, formId));
        view.showForm(parameter);
    }

    /** Opens the list of the entity in a new tab with the parameters. */
    public static void showListPage(String formId, Map<String, Object> params, IFormView view) {
        ListShowParameter parameter = new ListShowParameter();
        // Lists open through the generic bos_list form; the entity goes in as the bill form id.
        parameter.setFormId("bos_list");
        parameter.setBillFormId(formId);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        // A new main tab, whereas forms here always open modal.
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }

    /**
     * Shared by both form overloads. A null params map leaves the default custom params untouched.
     */
    private static FormShowParameter formParameter(String formId, Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
