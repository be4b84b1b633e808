/* Stand-in for the host platform (kd.bos): the view of an open form. There is no UI: the view keeps
 * its parameters, model, page cache and controls, and records what plug-ins do on it (messages,
 * forms shown, operations invoked, visibility, data returned to the parent, the confirm asked last, ...).
 * Its controls come from the form's layout, the class path file layouts/<formId>.txt: one control a
 * line, "key Type [parentKey]", Type a control class of kd.bos.form.control, .container, .field,
 * .chart or kd.bos.list, or a list column class of kd.bos.entity.list.column (a column of the
 * list, kept apart from the controls); '#' starts a comment. The model holds each field in its
 * layout type. Closing the form fires the plug-ins' beforeClosed, then the parent plug-in's
 * closedCallBack with what the form returned. */
package kd.bos.mvc.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.PageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.FormDataModel;
import kd.bos.upload.UploadOption;

public class BaseView implements IFormView {

    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Object> shownForms = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();
    private final List<String> urls = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private ConfirmCallBackListener confirmCallBack;
    private final Map<String, String> listColumns = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    public BaseView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
        this.model = new FormDataModel(formShowParameter.getFormId());
        readLayout(formShowParameter.getFormId());
    }

    private void readLayout(String formId) {
        for (String[] parts : layoutLines(formId + ".txt", 0)) {
            if (parts.length < 2) {
                continue;
            }
            if (parts[1].endsWith("ColumnDesc")) {
                listColumns.put(parts[0], "kd.bos.entity.list.column." + parts[1]);
                continue;
            }
            ((FormDataModel) model).getFieldTypes().put(parts[0], parts[1]);
            Control control = newControl(parts[1]);
            control.setKey(parts[0]);
            addControl(control);
            if (parts.length > 2) {
                ((Container) getControl(parts[2])).getItems().add(control);
            }
        }
    }

    /**
     * The lines of the class path file layouts/&lt;name&gt;, '#' comments left out, each split at white space
     * into at most limit parts (0: all of them); none when there is no such file.
     */
    public static List<String[]> layoutLines(String name, int limit) {
        InputStream in = BaseView.class.getClassLoader().getResourceAsStream("layouts/" + name);
        if (in == null) {
            return new ArrayList<>();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            List<String[]> lines = new ArrayList<>();
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line.replaceAll("#.*", "").trim().split("\\s+", limit));
            }
            return lines;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Control newControl(String type) {
        for (String pkg : new String[]{"kd.bos.form.control.", "kd.bos.form.container.", "kd.bos.form.field.", "kd.bos.form.chart.", "kd.bos.list."}) {
            try {
                return (Control) Class.forName(pkg + type).getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // not in this package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no control type " + type);
    }

    /** Puts a control on the form (containers with their items). */
    public void addControl(Control control) {
        if (control.getView() == null) {
            control.setView(this);
        }
        controls.put(control.getKey().toLowerCase(), control);
        if (control instanceof Container) {
            ((Container) control).getItems().forEach(this::addControl);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return key == null ? null : (T) controls.get(key.toLowerCase());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends FormShowParameter> T getFormShowParameter() {
        return (T) formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getEntityId() {
        return formShowParameter.getFormId();
    }

    @Override
    public void showMessage(String message) {
        messages.add("message:" + message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add("tip:" + message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add("error:" + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add("success:" + message);
    }

    /**
     * The confirm is only recorded and its listener kept. Nothing answers it here, unlike the
     * platform, which calls the listener back when the user answers.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBack) {
        messages.add("confirm:" + message);
        confirmCallBack = callBack;
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener callBack) {
        messages.add("confirm:" + message);
        confirmCallBack = callBack;
    }

    /**
     * The form is only recorded: no form opens and none of its plug-ins run here, unlike the
     * platform, which opens it.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showUpload(UploadOption option, String callbackKey) {
        shownForms.add(option);
    }

    /**
     * Runs nothing and always reports success, unlike the platform, which runs the operation and
     * can report failure. Only "close" has an effect here.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        operations.add(operateKey);
        if ("close".equals(operateKey)) {
            close();
        }
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + row, value);
        }
    }

    /**
     * Does nothing here; the platform sends the model's values to the client.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateView(String key, int row) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.computeIfAbsent(key, k -> new LinkedHashMap<>()).putAll(metadata);
    }

    @Override
    public void createControlIndex(List<Control> items) {
        items.forEach(this::addControl);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void download(String url) {
        urls.add(url);
    }

    @Override
    public void openUrl(String url) {
        urls.add(url);
    }

    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(event));
        closed = true;
        CloseCallBack callBack = formShowParameter.getCloseCallBack();
        if (callBack != null) {
            AbstractFormPlugin parent = (AbstractFormPlugin) callBack.getPlugin();
            parent.closedCallBack(new ClosedCallBackEvent(parent.getView(), callBack.getActionId(), returnData));
        }
    }

    /** The form's plug-ins, in the order the host calls them. */
    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    /** The controls of the form (from its layout and those the plug-ins indexed). */
    public Collection<Control> getControls() {
        return controls.values();
    }

    /** Messages shown, each as "kind:text" (kind: message, tip, error, success, confirm). */
    public List<String> getMessages() {
        return messages;
    }

    /** Form parameters (and upload options) shown, in order. */
    public List<Object> getShownForms() {
        return shownForms;
    }

    public List<String> getInvokedOperations() {
        return operations;
    }

    /** Visibility set per key; a key never set is visible. */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    /** Visibility set per key, in the order set (the last setting of each key). */
    public Map<String, Boolean> getVisibility() {
        return visible;
    }

    /** Enablement set per key ("key#row" for an entry cell); a key never set is enabled. */
    public boolean isEnable(String key) {
        return enabled.getOrDefault(key, true);
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    /** URLs downloaded or opened, in order. */
    public List<String> getUrls() {
        return urls;
    }

    /** The list's columns from the layout: key -> column class name. */
    public Map<String, String> getListColumns() {
        return listColumns;
    }

    /** Who the confirm shown last calls back when answered, or null. */
    public ConfirmCallBackListener getConfirmCallBack() {
        return confirmCallBack;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }
}
