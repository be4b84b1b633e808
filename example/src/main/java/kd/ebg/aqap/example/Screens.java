/*
 * Drives the platform's form plug-ins without a client. run reads a JSON input, starts a BankFront
 * that answers with the input's reply files, and stores records, bank logins and accounts. It then
 * opens the screen with open, plays each action through act, and finally queries the entities
 * named under show. open, act and operate fire the host's events in the host's order, and
 * answerDialogs closes each dialog a plug-in opened with the input's answer. A Screen gathers the
 * view, plug-ins, rows, stored rows, requests the bank front received and screens opened by "open"
 * actions, and shown turns it into plain JSON. The static loginIDs is shared by store, record and
 * Screen, and it is restored after a nested run.
 */
package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import bankfront.BankFront;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

/**
 * The host's part for the admin screens: opens one screen as the host platform does and performs
 * the user's actions on it. It stores the host data of the input (records, bank logins, accounts),
 * creates the screen's plug-ins with a view and a model (controls from the form's layout in
 * 038's resources), fires the host's events in order, performs each action, answers the dialogs
 * the input answers, and gives what the screen shows and what was stored.
 * Usage: {@code <input.json>}; the input keys are listed in the README.
 */
public class Screens {

    /**
     * Plug-in names in the input are simple class names in this package; a name X loads
     * kd.ebg.aqap.formplugin.plugin.X.
     */
    private static final String PLUGIN_PACKAGE = "kd.ebg.aqap.formplugin.plugin.";

    /** The numbers the input's logins got: other customers' logins of the bank version may hold the first ones. */
    private static List<String> loginIDs = new ArrayList<>();

    /** One opened screen: its view, its plug-ins, the list rows it showed last and the error that stopped it. */
    public static class Screen {
        public BaseView view;
        public List<AbstractFormPlugin> plugins = new ArrayList<>();
        /**
         * Stays null until a list screen has been queried; in each row, references appear as ids
         * and entries as lists, through plain.
         */
        public List<Map<String, Object>> rows;
        /**
         * Keyed by entity in the order the input's show map lists them.
         */
        public Map<String, List<Map<String, Object>>> stored = new LinkedHashMap<>();
        public RuntimeException error;
        /**
         * Each request the bank front received, decoded with the input's charset.
         */
        public List<String> received = new ArrayList<>();
        /**
         * The list store made for this screen's run. A nested run later replaces the static field,
         * but this reference keeps this screen's own logins.
         */
        public List<String> logins = loginIDs;
        /**
         * Counts how many of the view's shown forms answerDialogs has already examined, so no form
         * is answered twice over several calls.
         */
        private int answered;
        /**
         * The bank front's port, used when an action's value "to" is "front".
         */
        private int port;
        private MainEntityType entityType;
        private Path inputFile;
        /** The parameters the parent page passed, when this screen was opened from another ("open"). */
        private Map<String, Object> given;
        public List<Screen> opened = new ArrayList<>();
        /**
         * True only for a non-list screen whose input names an entity; only then does save write
         * the record and opening apply the model's defaults.
         */
        private boolean bill;

        public List<String> messages() {
            return view.getMessages();
        }

        /** What the screen shows: messages, forms opened, urls, operations invoked, list rows, values. */
        public Map<String, Object> shown() {
            // Keys print in the order they are put; rows, cellColours, returned, labels, error,
            // bankFrontReceived and opened are added only when they have something.
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("messages", view.getMessages());
            shown.put("forms", view.getShownForms().stream().map(Screens::describe).collect(Collectors.toList()));
            shown.put("urls", view.getUrls());
            shown.put("operations", view.getInvokedOperations());
            Map<String, Object> combos = new LinkedHashMap<>();
            // Shows only combos that have items, each as the list of its item values.
            view.getControls().stream().filter(c -> c instanceof ComboEdit && !((ComboEdit) c).getComboItems().isEmpty())
                    .forEach(c -> combos.put(c.getKey(), ((ComboEdit) c).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList())));
            shown.put("comboItems", combos);
            Map<String, Object> trees = new LinkedHashMap<>();
            view.getControls().stream().filter(c -> c instanceof TreeView && !((TreeView) c).getNodes().isEmpty())
                    .forEach(c -> trees.put(c.getKey(), ((TreeView) c).getNodes().stream().map(TreeNode::getText).collect(Collectors.toList())));
            shown.put("treeNodes", trees);
            // Lists the keys of controls whose visibility was set to false.
            shown.put("hidden", view.getVisibility().entrySet().stream().filter(v -> !v.getValue()).map(Map.Entry::getKey).collect(Collectors.toList()));
            if (rows != null) {
                shown.put("rows", rows);
                // Cell colours come from the list control billlistap, each written as row, field
                // key and fore colour separated by spaces.
                BillList billList = view.getControl("billlistap");
                if (billList != null && !billList.getCellStyles().isEmpty()) {
                    shown.put("cellColours", billList.getCellStyles().stream()
                            .map(c -> c.getRow() + " " + c.getFieldKey() + " " + c.getForeColor()).collect(Collectors.toList()));
                }
            }
            shown.put("values", plain(view.getModel().getDataEntity()));
            shown.put("stored", stored);
            if (view.getReturnData() != null) {
                shown.put("returned", view.getReturnData());
            }
            // When two labels share a key the first one's text is kept; the LinkedHashMap keeps
            // the controls' order.
            Map<String, String> labels = view.getControls().stream().filter(c -> c instanceof Label && ((Label) c).getText() != null)
                    .collect(Collectors.toMap(Control::getKey, c -> ((Label) c).getText(), (a, b) -> a, LinkedHashMap::new));
            if (!labels.isEmpty()) {
                shown.put("labels", labels);
            }
            if (error != null) {
                shown.put("error", String.valueOf(error));
            }
            if (!received.isEmpty()) {
                shown.put("bankFrontReceived", received);
            }
            if (!opened.isEmpty()) {
                // Nested screens are shown recursively, each with its own full map.
                shown.put("opened", opened.stream().map(Screen::shown).collect(Collectors.toList()));
            }
            return shown;
        }
    }

    /**
     * Exits with status 2 unless given exactly one argument; a screen error prints its stack
     * trace, but the screen is printed anyway.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: <input.json>");
            System.exit(2);
        }
        AqapApplication.start();
        Screen screen = run(Paths.get(args[0]));
        if (screen.error != null) {
            screen.error.printStackTrace();
        }
        // WriteMapNullValue keeps keys whose value is null, so empty fields still appear;
        // WriteDateUseDateFormat prints dates as formatted text rather than milliseconds.
        System.out.println(JSON.toJSONString(screen.shown(), SerializerFeature.PrettyFormat,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat));
        // The bank logins' thread pools keep the JVM up: end it here.
        System.exit(0);
    }

    public static Screen run(Path inputFile) throws IOException {
        return run(inputFile, null);
    }

    /**
     * given is null for a top-level run, and holds the parent form's custom parameters for a
     * screen opened by an "open" action.
     */
    private static Screen run(Path inputFile, Map<String, Object> given) throws IOException {
        // Dates are replaced before parsing; OrderedField keeps the input's key order, which is
        // the order in which data rows, params and show entries are handled.
        JSONObject input = JSON.parseObject(dated(Files.readString(inputFile)), Feature.OrderedField);
        // The charset defaults to UTF-8 and is used both to encode the reply files and to decode
        // what the front receives.
        Charset charset = Charset.forName(input.getString("charset") == null ? "UTF-8" : input.getString("charset"));
        List<byte[]> replies = new ArrayList<>();
        for (Object file : input.getJSONArray("replies") == null ? new JSONArray() : input.getJSONArray("replies")) {
            replies.add(dated(Files.readString(inputFile.resolveSibling(file.toString()))).getBytes(charset));
        }
        // With no reply files the front still gets a single empty reply.
        if (replies.isEmpty()) {
            replies.add(new byte[0]);
        }
        // The front closes when this block ends, after its received requests have been read below.
        try (BankFront front = new BankFront(0, charset, replies)) {
            // store receives the real port, so a login field whose value is "front" points at this
            // front.
            store(input, front.getPort());
            Screen screen = new Screen();
            screen.port = front.getPort();
            screen.inputFile = inputFile;
            screen.given = given;
            // A runtime failure in open or in any action stops the remaining actions, but the show
            // queries still run and the screen is still returned with its error.
            try {
                open(screen, input);
                for (Object action : input.getJSONArray("actions") == null ? new JSONArray() : input.getJSONArray("actions")) {
                    act(screen, input, (JSONObject) action);
                }
            } catch (RuntimeException e) {
                screen.error = e;
            }
            JSONObject show = input.getJSONObject("show");
            if (show != null) {
                // an entity's fields, or {"fields", "where": {property: value}}
                show.forEach((entity, shown) -> {
                    // A plain string value is a field list with no filter; an object gives fields
                    // and a where map, and each where entry becomes an equality filter passed
                    // through param.
                    JSONObject where = shown instanceof JSONObject ? ((JSONObject) shown).getJSONObject("where") : new JSONObject();
                    String fields = shown instanceof JSONObject ? ((JSONObject) shown).getString("fields") : shown.toString();
                    QFilter[] filters = where.entrySet().stream().map(w -> new QFilter(w.getKey(), "=", param(w.getValue()))).toArray(QFilter[]::new);
                    // The stored rows are ordered by id and converted with plain.
                    screen.stored.put(entity, QueryServiceHelper.query(entity, fields, filters, "id")
                            .stream().map(Screens::plain).collect(Collectors.toList()));
                });
            }
            screen.received = front.getReceived().stream().map(b -> new String(b, charset)).collect(Collectors.toList());
            return screen;
        }
    }

    /** "${today}" ("${today-3}", "${today+1}") in an input or reply file is the date of the run (less or more days), yyyy-MM-dd. */
    private static String dated(String text) {
        // On a run day D, "${today}" becomes D, "${today-3}" D minus three days and "${today+1}"
        // the next day, all in ISO yyyy-MM-dd form.
        Matcher days = Pattern.compile("\\$\\{today([+-]\\d+)?}").matcher(text);
        // The sign is captured with the number, and Long.parseLong reads "-3" as -3 and "+1" as 1.
        return days.replaceAll(m -> LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
    }

    /**
     * Stores the host data: records by entity ("data"), bank logins with their items ("logins":
     * bankVersionID, fields (a field "front" is the bank front stand-in's port) and config_type,
     * default "0") and accounts ("accounts", under the login named by "bank_login_id", or by "login":
     * the index of one of the input's logins).
     */
    private static void store(JSONObject input, int port) {
        // The current request's tenant becomes the customer id of every login and account stored
        // here, and record uses it to choose among records with the same number.
        String customID = RequestContext.get().getTenantId();
        JSONObject data = input.getJSONObject("data");
        if (data != null) {
            data.forEach((entity, rows) -> {
                for (Object row : (JSONArray) rows) {
                    DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
                    ((JSONObject) row).forEach((k, v) -> object.set(k, value(k, v)));
                    // Each record is saved on its own, in the input's order, so a later row can
                    // refer to an earlier one by "@entity:number".
                    SaveServiceHelper.save(new DynamicObject[]{object});
                }
            });
        }
        // A fresh list on every call, so "@login:N" and an account's "login" index only this
        // input's logins, counted from 0.
        loginIDs = new ArrayList<>();
        for (Object login : input.getJSONArray("logins") == null ? new JSONArray() : input.getJSONArray("logins")) {
            String bankVersionID = ((JSONObject) login).getString("bankVersionID");
            Map<String, String> values = new LinkedHashMap<>();
            // Begins with the bank version's configured items; the input's fields then replace
            // them by key or add new ones.
            BankBundleManager.getInstance().getBankLoginConfig(bankVersionID)
                    .forEach(c -> values.put(c.getKey().getBankConfigId(), c.getBankConfigValue()));
            ((JSONObject) login).getJSONObject("fields").forEach((k, v) -> values.put(k, "front".equals(v) ? String.valueOf(port) : String.valueOf(v)));
            BankLoginConfigService service = BankLoginConfigService.getInstance();
            // The login's number is the bank version id, a hyphen and this version value, as in
            // the key, loginIDs and the lookup below.
            int version = service.getMaxVersionValue(bankVersionID, customID);
            List<BankLoginConfig> configs = new ArrayList<>();
            values.forEach((k, v) -> {
                BankLoginConfig config = new BankLoginConfig();
                // Each item's key combines the customer, the login number and the item name.
                config.setKey(new BankLoginConfigKey(customID, bankVersionID + "-" + version, k));
                config.setBankConfigName(k);
                config.setBankConfigValue(v);
                configs.add(config);
            });
            service.save(configs, bankVersionID, BankBundleManager.getInstance().getBankVersionName(bankVersionID), version, customID);
            loginIDs.add(bankVersionID + "-" + version);
            // as the login screen saves it: a master login ("0") unless the input says exclusive ("1")
            DynamicObject saved = BusinessDataServiceHelper.loadSingle("aqap_bank_login", "id, config_type",
                    new QFilter[]{new QFilter("number", "=", bankVersionID + "-" + version)});
            // The login record saved by the service is reloaded by its number so that its
            // config_type can be set.
            saved.set("config_type", ((JSONObject) login).getOrDefault("config_type", "0"));
            SaveServiceHelper.save(new DynamicObject[]{saved});
        }
        for (Object acnt : input.getJSONArray("accounts") == null ? new JSONArray() : input.getJSONArray("accounts")) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(BankAcntRepository.ENTITY);
            ((JSONObject) acnt).forEach((k, v) -> row.set(k, value(k, v)));
            // "login" only chooses one of the input's logins: it leaves the row's values, and that
            // login's number goes into bank_login_id in its place.
            if (((JSONObject) acnt).containsKey("login")) {
                row.getValues().remove("login");
                row.set("bank_login_id", loginIDs.get(((JSONObject) acnt).getIntValue("login")));
            }
            String loginID = row.getString("bank_login_id");
            row.set("custom_id", customID);
            // The bank version is the login number up to its last hyphen, so "B-3" gives "B" and
            // hyphens inside the version id are kept.
            row.set("bank_version_id", loginID.substring(0, loginID.lastIndexOf('-')));
            // bank_login refers to the login record with that number.
            row.set("bank_login", BusinessDataServiceHelper.loadSingle("aqap_bank_login", "id",
                    new QFilter[]{new QFilter("number", "=", loginID)}));
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }

    /**
     * An input value as stored: a string "@entity:number" refers to that record (e.g. "group":
     * "@aqap_bank:EBG_SIM"), {"zh_CN": text} is a multi-language text, "yyyy-MM-dd HH:mm:ss" a
     * date-time ("now" the time of the run), another object or an array is kept as its JSON text,
     * anything else as it is.
     */
    private static Object value(String key, Object v) {
        // The reference is resolved first, so a string in the "@entity:number" form that names no
        // record throws even where it would otherwise have stayed text.
        DynamicObject record = record(v);
        if ("now".equals(v)) {
            return LocalDateTime.now();
        }
        // Only a full date with seconds becomes a LocalDateTime; a date without a time stays a
        // string.
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return LocalDateTime.parse((String) v, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("zh_CN")) {
            return new LocaleString(((JSONObject) v).getString("zh_CN"));
        }
        // Checked in this order: record reference, "now", date-time, multi-language text, then any
        // other JSON object or array as its JSON text.
        return record != null ? record : v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : v;
    }

    /** The record a string "@entity:number" (or "$entity:number") names, else null; "@login:N" is the input's N-th login (from 0). */
    private static DynamicObject record(Object v) {
        // "@login:1" becomes "@aqap_bank_login:" plus the second stored login number; substring(7)
        // skips the sign, the five letters and the colon.
        if (v instanceof String && ((String) v).matches("[@$]login:\\d+")) {
            v = ((String) v).charAt(0) + "aqap_bank_login:" + loginIDs.get(Integer.parseInt(((String) v).substring(7)));
        }
        // The entity part must be lower-case letters or underscores; any other string, and
        // anything that is not a string, is not a reference.
        if (!(v instanceof String) || !((String) v).matches("[@$][a-z_]+:.*")) {
            return null;
        }
        // A split limit of 2 keeps any later colons as part of the number.
        String[] ref = ((String) v).substring(1).split(":", 2);
        // When no row has the tenant's custom_id the first row found is taken; when there is no
        // row at all, a NullPointerException names the reference.
        DynamicObject[] rows = BusinessDataServiceHelper.load(ref[0], "", new QFilter[]{new QFilter("number", "=", ref[1])});
        // Where customers share a number (e.g. a bank login's), the tenant's own record is meant.
        return Stream.of(rows).filter(r -> RequestContext.get().getTenantId().equals(r.getString("custom_id"))).findFirst()
                .orElse(Objects.requireNonNull(rows.length == 0 ? null : rows[0], "no record " + v));
    }

    /** A page-cache value as the parent page puts it: "@entity:number" or "$entity:number" is that record's id. */
    private static String text(Object v) {
        // A value that is not a reference is stored as its string form, so 5 becomes "5"; both @
        // and $ references become the id as text.
        DynamicObject record = record(v);
        return String.valueOf(record == null ? v : record.getPkValue());
    }

    /**
     * A parameter as the parent page passes it: "@entity:number" is that record's id, "$entity:number"
     * the id as text, "yyyy-MM-dd HH:mm:ss" a Date.
     */
    private static Object param(Object v) {
        // Arrays are converted element by element, so a list of references becomes a list of ids.
        if (v instanceof JSONArray) {
            return ((JSONArray) v).stream().map(Screens::param).collect(Collectors.toList());
        }
        DynamicObject record = record(v);
        // A date-time becomes a java.sql.Timestamp, which is a java.util.Date.
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return Timestamp.valueOf((String) v);
        }
        // For a record with id 123, "@entity:number" gives 123 as the id object and
        // "$entity:number" gives the text "123".
        return record == null ? v : ((String) v).startsWith("$") ? String.valueOf(record.getPkValue()) : record.getPkValue();
    }

    /** Opens the screen: the view and model, the plug-ins, then the host's events in order. */
    private static void open(Screen screen, JSONObject input) {
        String formId = input.getString("form");
        List<Class<?>> classes = new ArrayList<>();
        // Every name must load a class from the plug-in package; an unknown name stops opening
        // with IllegalArgumentException.
        for (Object name : input.getJSONArray("plugins")) {
            try {
                classes.add(Class.forName(PLUGIN_PACKAGE + name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no plug-in " + name, e);
            }
        }
        boolean bill = input.getBooleanValue("bill");
        // A screen is a list when any plug-in is a list plug-in and the input doesn't set bill;
        // its bill form is the entity, which defaults to the form id.
        boolean list = !bill && classes.stream().anyMatch(AbstractListPlugin.class::isAssignableFrom);
        String entity = input.getString("entity") == null ? formId : input.getString("entity");
        // The "bill" flag only forces a form view and the id 0 below; saving and defaults also
        // need the entity key.
        screen.bill = !list && input.containsKey("entity");
        FormShowParameter parameter = list ? new ListShowParameter() : new BaseShowParameter();
        parameter.setFormId(formId);
        if (list) {
            ((ListShowParameter) parameter).setBillFormId(entity);
        }
        if (input.containsKey("status")) {
            parameter.setStatus(OperationStatus.valueOf(input.getString("status")));
        }
        JSONObject load = input.getJSONObject("load");
        // load picks one record by number with the given fields; a missing record throws, naming
        // the entity and the load object.
        DynamicObject loaded = load == null ? null : Objects.requireNonNull(BusinessDataServiceHelper.loadSingle(entity,
                load.getString("fields"), new QFilter[]{new QFilter("number", "=", load.getString("number"))}), "no " + entity + " " + load);
        if (loaded != null) {
            ((BaseShowParameter) parameter).setPkId(loaded.getPkValue());
        }
        JSONObject params = input.getJSONObject("params");
        if (params != null) {
            params.forEach((k, v) -> parameter.setCustomParam(k, param(v)));
        }
        // A parent's parameters are set after the input's own params, so they win on equal keys.
        if (screen.given != null) {
            screen.given.forEach(parameter::setCustomParam);
        }
        screen.view = list ? new ListView((ListShowParameter) parameter) : new BaseView(parameter);
        // The view's own plug-ins come first and the input's are appended after them; every event
        // below goes through this list in that order.
        screen.plugins = screen.view.getPlugins();
        JSONObject operationKeys = input.getJSONObject("operationKeys");
        if (operationKeys != null) {
            // operationKeys maps control keys to the operation key each control is given.
            operationKeys.forEach((k, v) -> screen.view.getControl(k).setOperationKey(String.valueOf(v)));
        }
        JSONObject pageCache = input.getJSONObject("pageCache");
        if (pageCache != null) {
            // Page-cache values go in as text, with references turned into their ids.
            pageCache.forEach((k, v) -> screen.view.getPageCache().put(k, text(v)));
        }
        for (Class<?> c : classes) {
            try {
                // Each plug-in needs a public constructor with no arguments.
                AbstractFormPlugin plugin = (AbstractFormPlugin) c.getConstructor().newInstance();
                plugin.setView(screen.view);
                screen.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        FormDataModel model = (FormDataModel) screen.view.getModel();
        // A new empty record of the entity is the model's data before any plug-in event fires.
        model.setDataEntity(BusinessDataServiceHelper.newDynamicObject(entity));
        GetEntityTypeEventArgs entityType = new GetEntityTypeEventArgs(screen.view, model.getDataEntityType());
        screen.plugins.forEach(p -> p.getEntityType(entityType));
        // A type a plug-in substitutes in getEntityType becomes the model's type, and is kept on
        // the screen for the dbIgnore check in save.
        screen.entityType = entityType.getNewEntityType() == null ? model.getDataEntityType() : entityType.getNewEntityType();
        model.setDataEntityType(screen.entityType);
        BizDataEventArgs bizData = new BizDataEventArgs(screen.view);
        screen.plugins.forEach(p -> p.createNewData(bizData));
        // A plug-in may supply its own data in createNewData; only a DynamicObject replaces the
        // model's data.
        if (bizData.getDataEntity() instanceof DynamicObject) {
            model.setDataEntity((DynamicObject) bizData.getDataEntity());
        }
        // Between beginInit and endInit the data is filled in: a loaded record gets afterLoadData,
        // while new data gets id 0 and defaults where they apply, then afterCreateNewData.
        model.beginInit();
        if (loaded != null) {
            model.setDataEntity(loaded);
            screen.plugins.forEach(p -> p.afterLoadData(new EventObject(screen.view)));
        } else {
            if (bill) {
                model.getDataEntity().set("id", 0L);
            }
            if (screen.bill) {
                model.setDefaults();
            }
            screen.plugins.forEach(p -> p.afterCreateNewData(new EventObject(screen.view)));
        }
        model.endInit();
        screen.plugins.forEach(p -> p.beforeBindData(new EventObject(screen.view)));
        // The listeners plug-ins register here are the ones act's clicks, tree clicks, tab
        // selections and uploads reach later.
        screen.plugins.forEach(p -> p.registerListener(new EventObject(screen.view)));
        screen.plugins.stream().filter(p -> list && p instanceof AbstractTreeListPlugin)
                .forEach(p -> ((AbstractTreeListPlugin) p).initTreeToolbar(new EventObject(screen.view)));
        screen.plugins.forEach(p -> p.afterBindData(new EventObject(screen.view)));
        // Dialogs opened while the screen opens are answered before the list's first query.
        answerDialogs(screen, input);
        if (list) {
            listData(screen);
        }
    }

    /** The list's query as the host makes it: setFilter, beforeCreateListDataProvider, then the first page. */
    private static void listData(Screen screen) {
        ListShowParameter parameter = screen.view.getFormShowParameter();
        SetFilterEvent filterEvent = new SetFilterEvent(screen.view);
        BillList billList = screen.view.getControl("billlistap");
        // Starts from a copy of the show parameter's list filters, so plug-ins can add to the
        // event's filters without changing the parameter.
        filterEvent.setQFilters(new ArrayList<>(parameter.getListFilterParameter().getQFilters()));
        screen.plugins.forEach(p -> ((AbstractListPlugin) p).setFilter(filterEvent));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(billList);
        screen.plugins.forEach(p -> ((AbstractListPlugin) p).beforeCreateListDataProvider(providerArgs));
        // A plug-in may supply its own provider in beforeCreateListDataProvider; otherwise a plain
        // one is made, and either way the bill form is its entity.
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        provider.setEntityName(parameter.getBillFormId());
        List<QFilter> filters = new ArrayList<>(filterEvent.getQFilters());
        if (billList != null) {
            // The list control's own query filters are added after those the plug-ins set.
            filters.addAll(billList.getQueryFilterParameter().getQFilters());
        }
        provider.setQFilters(filters);
        // Only the first page, at most 100 rows, is read; a later select can still reach rows
        // beyond it by loading them.
        DynamicObjectCollection rows = provider.getData(0, 100);
        // each cell of a column the layout names goes through packageData (source: the column)
        for (DynamicObject row : rows) {
            for (Map.Entry<String, String> column : screen.view.getListColumns().entrySet()) {
                try {
                    // Each column maps to a class name with a String constructor, called with the
                    // column key; a class that can't be built stops the screen with
                    // IllegalStateException.
                    Object desc = Class.forName(column.getValue()).getConstructor(String.class).newInstance(column.getKey());
                    PackageDataEvent event = new PackageDataEvent(desc, row, row.get(column.getKey()));
                    screen.plugins.forEach(p -> ((AbstractListPlugin) p).packageData(event));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // The rows are converted after packageData, so any changes the plug-ins made to them
        // appear.
        screen.rows = rows.stream().map(Screens::plain).collect(Collectors.toList());
    }

    /** Performs one user action of the input, then answers the dialogs it opened. */
    private static void act(Screen screen, JSONObject input, JSONObject action) {
        BaseView view = screen.view;
        // Refresh counts taken before the action decide at the end whether the list is queried
        // again.
        int refreshes = (int) view.getInvokedOperations().stream().filter("refresh"::equals).count();
        BillList billList = view.getControl("billlistap");
        int gridRefreshes = billList == null ? 0 : billList.getRefreshCount();
        if (action.containsKey("select")) {
            // select works only on list views, and it replaces the selection rather than adding to
            // it.
            ListSelectedRowCollection selected = ((ListView) view).getSelectedRows();
            selected.clear();
            String entity = ((ListShowParameter) view.getFormShowParameter()).getBillFormId();
            String by = action.containsKey("by") ? action.getString("by") : "number";
            for (Object number : action.getJSONArray("select")) {
                // a row the list shows (by its number, the column named by "by", or each column an object names),
                // else the listed entity's record of those values (past the first page)
                Map<String, Object> values = number instanceof JSONObject ? (JSONObject) number : Map.of(by, number);
                // A shown row matches when every given value equals the row's value, so the number
                // 5 and the text "5" don't match.
                Map<String, Object> shown = screen.rows == null ? null : screen.rows.stream()
                        .filter(r -> values.entrySet().stream().allMatch(v -> v.getValue().equals(r.get(v.getKey())))).findFirst().orElse(null);
                if (shown != null) {
                    selected.add(new ListSelectedRow(shown.get("id"), Objects.toString(shown.get("number"), null), Objects.toString(shown.get("name"), null)));
                    continue;
                }
                DynamicObject row = BusinessDataServiceHelper.loadSingle(entity, "id, number, name",
                        values.entrySet().stream().map(v -> new QFilter(v.getKey(), "=", v.getValue())).toArray(QFilter[]::new));
                // A value that matches no shown row and no stored record stops the action, naming
                // the entity and the value.
                Objects.requireNonNull(row, "no " + entity + " " + number);
                selected.add(new ListSelectedRow(row.getPkValue(), row.getString("number"), row.getString("name")));
            }
        }
        if (action.containsKey("pageCache")) {
            action.getJSONObject("pageCache").forEach((k, v) -> view.getPageCache().put(k, text(v)));
        }
        if (action.containsKey("focus")) {
            TreeView tree = Objects.requireNonNull(view.getControl(action.getString("in")), "no tree " + action.getString("in"));
            // The node id goes through param, so a reference focuses the record's id.
            tree.focusNode(new TreeNode(action.getString("parent"), String.valueOf(param(action.get("focus"))), action.getString("text")));
        }
        if (action.containsKey("treeSelect")) {
            // the nodes selected in a tree list's tree, as the client sends them (id, parentid, text)
            List<Map<String, Object>> nodes = ((TreeListView) ((ListView) view).getTreeListView()).getSelectedNodes();
            // The tree's selection is replaced by the action's nodes, each with its values
            // converted through param.
            nodes.clear();
            for (Object node : action.getJSONArray("treeSelect")) {
                Map<String, Object> selectedNode = new LinkedHashMap<>((JSONObject) node);
                selectedNode.replaceAll((k, v) -> param(v));
                nodes.add(selectedNode);
            }
        }
        if (action.containsKey("treeClick")) {
            TreeView tree = Objects.requireNonNull(view.getControl(action.getString("in")), "no tree " + action.getString("in"));
            TreeNodeEvent event = new TreeNodeEvent(tree, action.getString("parent"), action.getString("treeClick"));
            // Every registered tree click listener gets the node id together with its parent id.
            tree.getTreeNodeClickListeners().forEach(l -> l.treeNodeClick(event));
        }
        if (action.containsKey("addRow")) {
            view.getModel().createNewEntryRow(action.getString("addRow"));
        }
        if (action.containsKey("selectRows")) {
            EntryGrid grid = Objects.requireNonNull(view.getControl(action.getString("in")), "no grid " + action.getString("in"));
            // The row indexes must be JSON integers.
            grid.selectRows(action.getJSONArray("selectRows").stream().mapToInt(r -> (Integer) r).toArray());
        }
        if (action.containsKey("value")) {
            String key = action.getString("value");
            // Without "row" the field belongs to the header; with it, the field belongs to that
            // entry row, and -1 marks the header in the change event.
            int row = action.containsKey("row") ? action.getIntValue("row") : -1;
            // The old value is read before setting, for the change event.
            Object old = row < 0 ? view.getModel().getValue(key) : view.getModel().getValue(key, row);
            // "front" gives the bank front's port as text; other values are converted as stored
            // values are, so references become records.
            Object to = "front".equals(action.get("to")) ? String.valueOf(screen.port) : value(key, action.get("to"));
            if (to instanceof LocalDateTime) {
                // a date field's value, as the date editor gives it
                to = Date.from(((LocalDateTime) to).atZone(ZoneId.systemDefault()).toInstant());
            }
            if (row < 0) {
                view.getModel().setValue(key, to);
            } else {
                view.getModel().setValue(key, to, row);
            }
            // After setValue, one propertyChanged event is fired to every plug-in by hand, with
            // one ChangeData holding the row, the old value and the new value.
            FieldProp property = new FieldProp();
            property.setName(key);
            PropertyChangedArgs changed = new PropertyChangedArgs(view.getModel(), property,
                    new ChangeData[]{new ChangeData(view.getModel().getDataEntity(), row, old, to)});
            screen.plugins.forEach(p -> p.propertyChanged(changed));
        }
        if (action.containsKey("operation")) {
            operate(screen, action.getString("operation"));
        }
        if (action.containsKey("click")) {
            Control control = Objects.requireNonNull(view.getControl(action.getString("click")), "no control " + action.getString("click"));
            // The listeners are copied before the loop, so a listener may add or remove listeners
            // while it runs; when beforeClick cancels, only that listener skips click.
            for (ClickListener listener : new ArrayList<>(control.getClickListeners())) {
                BeforeClickEvent before = new BeforeClickEvent(control);
                listener.beforeClick(before);
                if (!before.isCancel()) {
                    listener.click(new EventObject(control));
                }
            }
        }
        if (action.containsKey("itemClick")) {
            Toolbar toolbar = Objects.requireNonNull(view.getControl(action.getString("toolbar")), "no toolbar " + action.getString("toolbar"));
            // The item's operation key is the action's operation when one is given, otherwise the
            // item key; such an action has already run operate above, before the item click.
            ItemClickEvent event = new ItemClickEvent(toolbar, action.getString("itemClick"),
                    action.containsKey("operation") ? action.getString("operation") : action.getString("itemClick"));
            for (ItemClickListener listener : new ArrayList<>(toolbar.getItemClickListeners())) {
                listener.itemClick(event);
            }
        }
        if (action.containsKey("tab")) {
            Tab tab = view.getControl(action.getString("in"));
            // The tab is made active before its listeners are told.
            tab.activeTab(action.getString("tab"));
            TabSelectEvent event = new TabSelectEvent(tab, action.getString("tab"));
            tab.getTabSelectListeners().forEach(l -> l.tabSelected(event));
        }
        if (action.containsKey("upload")) {
            // the files (beside the input) go to the file service as the client uploads them; the event carries name and url of each
            Control control = view.getControl(action.getString("upload"));
            List<Object> urls = new ArrayList<>();
            for (Object file : action.getJSONArray("files")) {
                Path path = screen.inputFile.resolveSibling(file.toString());
                try (InputStream in = Files.newInputStream(path)) {
                    // "cache": "tempfile" keeps the files in the temporary file cache, where the attachment panels' plug-ins read them
                    String url = "tempfile".equals(action.getString("cache")) ? CacheFactory.getCommonCacheFactory().getTempFileCache()
                            .saveAsUrl(path.getFileName().toString(), in.readAllBytes(), 120)
                            : FileServiceFactory.getAttachmentFileService().upload(new FileItem(path.getFileName().toString(), "/tempfile/" + path.getFileName(), in));
                    // The event describes each uploaded file as a map of its name and url.
                    urls.add(new LinkedHashMap<>(Map.of("name", path.getFileName().toString(), "url", url)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            UploadEvent event = new UploadEvent(control, urls.toArray(), action.getString("upload"));
            // The upload control must be a button or an attachment panel, the two kinds whose
            // upload listeners are reached here.
            List<UploadListener> listeners = control instanceof Button ? ((Button) control).getUploadListeners()
                    : ((kd.bos.form.control.AttachmentPanel) control).getUploadListeners();
            for (UploadListener listener : new ArrayList<>(listeners)) {
                listener.upload(event);
            }
        }
        if (action.containsKey("confirm")) {
            // Answers the confirm the view holds; the answer text must be a MessageBoxResult
            // constant name and is also passed as the event's value.
            ConfirmCallBackListener callBack = Objects.requireNonNull(view.getConfirmCallBack(), "no confirm to answer");
            MessageBoxClosedEvent event = new MessageBoxClosedEvent(view, callBack.getCallBackId(),
                    MessageBoxResult.valueOf(action.getString("confirm")), action.getString("confirm"));
            ((AbstractFormPlugin) callBack.getPlugin()).confirmCallBack(event);
        }
        if (action.containsKey("open")) {
            // the form the screen showed last, opened with the parameters it passed; the input beside names its plug-ins and actions
            List<Object> shown = view.getShownForms();
            // The custom parameters of the last shown form become the nested screen's given
            // parameters.
            Map<String, Object> given = ((FormShowParameter) shown.get(shown.size() - 1)).getCustomParams();
            // The nested run's store replaces the static login list; it is put back afterwards so
            // this screen's later references resolve against its own logins.
            List<String> logins = loginIDs;
            try {
                screen.opened.add(run(screen.inputFile.resolveSibling(action.getString("open")), given));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                loginIDs = logins;
            }
        }
        // Any dialog the action opened is answered after the action and before the list is queried
        // again.
        answerDialogs(screen, input);
        // The list is queried again when the action asks with "list", when the grid's refresh
        // count grew, or when a refresh operation was invoked during the action.
        if (view instanceof ListView && (action.containsKey("list") || (billList != null && billList.getRefreshCount() > gridRefreshes)
                || view.getInvokedOperations().stream().filter("refresh"::equals).count() > refreshes)) {
            listData(screen);
        }
    }

    /** An operation: beforeDoOperation (may cancel), what the host does for it, afterDoOperation. */
    private static void operate(Screen screen, String key) {
        // On screens that are not lists the selection, and the operation's selected rows, are
        // null.
        ListSelectedRowCollection selected = screen.view instanceof ListView ? ((ListView) screen.view).getSelectedRows() : null;
        FormOperate operate = new FormOperate(key, selected);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selected);
        screen.plugins.forEach(p -> p.beforeDoOperation(before));
        // A cancel from any plug-in ends the operation: nothing is stored and afterDoOperation
        // doesn't fire.
        if (before.isCancel()) {
            return;
        }
        OperationResult result = new OperationResult();
        // The result is always marked successful, so plug-ins see afterDoOperation as after a
        // successful operation.
        result.setSuccess(true);
        if ("save".equals(key) && screen.bill) {
            // the bill's stored properties, not those the plug-ins registered to be kept out of the database
            DynamicObject data = screen.view.getModel().getDataEntity();
            // A new object of the bill's type receives the kept values and is saved, and the saved
            // id is written back into the model's data.
            DynamicObject saved = BusinessDataServiceHelper.newDynamicObject(data.getDynamicObjectType().getName());
            data.getValues().forEach((k, v) -> {
                DynamicSimpleProperty property = screen.entityType.getProperties().get(k);
                // Values with no property in the screen's entity type are copied as well.
                if (property == null || !property.isDbIgnore()) {
                    saved.set(k, v);
                }
            });
            SaveServiceHelper.save(new DynamicObject[]{saved});
            data.set("id", saved.getPkValue());
        }
        if ("newentry".equals(key)) {
            // newentry adds a row to the first entry grid among the view's controls, if there is
            // one.
            screen.view.getControls().stream().filter(c -> c instanceof EntryGrid).findFirst()
                    .ifPresent(grid -> screen.view.getModel().createNewEntryRow(grid.getKey()));
        }
        if ("delete".equals(key) && selected != null) {
            String entity = ((ListShowParameter) screen.view.getFormShowParameter()).getBillFormId();
            // delete removes the listed entity's records whose ids are among the selected rows.
            DeleteServiceHelper.delete(entity, new QFilter[]{new QFilter("id", "in", selected.getPrimaryKeyValues())});
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, key, result);
        screen.plugins.forEach(p -> p.afterDoOperation(after));
    }

    /**
     * Closes each newly shown form that the input answers (under its form id or listed entity), as
     * the user would: the plug-in that opened it gets closedCallBack with what the dialog returns.
     * An answer {"rows": [...]} returns selected rows: each a number (or {"number", "name"}), with
     * the id of the listed entity's record of that number when there is one; any other answer is
     * returned as given (an object as a map).
     */
    private static void answerDialogs(Screen screen, JSONObject input) {
        JSONObject dialogs = input.getJSONObject("dialogs");
        List<Object> shown = screen.view.getShownForms();
        // answered advances even past forms that get no answer, so each shown form is examined
        // once across all calls.
        while (screen.answered < shown.size()) {
            Object form = shown.get(screen.answered++);
            // Only forms opened with a close callback can be answered; other shown entries are
            // skipped.
            if (dialogs == null || !(form instanceof FormShowParameter) || ((FormShowParameter) form).getCloseCallBack() == null) {
                continue;
            }
            FormShowParameter parameter = (FormShowParameter) form;
            String listed = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : null;
            // The answer under the form id is looked up first, then the one under the listed
            // entity.
            Object answer = dialogs.containsKey(parameter.getFormId()) ? dialogs.get(parameter.getFormId()) : dialogs.get(listed);
            if (answer == null) {
                continue;
            }
            Object returnData = answer;
            if (answer instanceof JSONObject && ((JSONObject) answer).containsKey("rows")) {
                ListSelectedRowCollection rows = new ListSelectedRowCollection();
                for (Object picked : ((JSONObject) answer).getJSONArray("rows")) {
                    JSONObject given = picked instanceof JSONObject ? (JSONObject) picked : new JSONObject(Map.of("number", picked));
                    // A number with no record gives a row with a null id and the given number and
                    // name.
                    DynamicObject row = BusinessDataServiceHelper.loadSingle(listed, "id, number, name",
                            new QFilter[]{new QFilter("number", "=", given.getString("number"))});
                    rows.add(row == null ? new ListSelectedRow(null, given.getString("number"), given.getString("name"))
                            : new ListSelectedRow(row.getPkValue(), row.getString("number"), row.getString("name")));
                }
                returnData = rows;
            }
            // The callback goes to the plug-in that set it, with the callback's action id and the
            // return data.
            ClosedCallBackEvent event = new ClosedCallBackEvent(screen.view, parameter.getCloseCallBack().getActionId(), returnData);
            ((AbstractFormPlugin) parameter.getCloseCallBack().getPlugin()).closedCallBack(event);
        }
    }

    /**
     * Describes one shown form for shown; entries that are not FormShowParameter are given only by
     * the simple name of their class.
     */
    private static Map<String, Object> describe(Object form) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (form instanceof FormShowParameter) {
            FormShowParameter p = (FormShowParameter) form;
            d.put("formId", p.getFormId());
            if (p instanceof ListShowParameter) {
                d.put("billFormId", ((ListShowParameter) p).getBillFormId());
            }
            d.put("caption", p.getCaption());
            d.put("status", p.getStatus());
            if (p instanceof BaseShowParameter) {
                d.put("pkId", ((BaseShowParameter) p).getPkId());
            }
            d.put("target", p.getOpenStyle().getTargetKey());
            d.put("params", p.getCustomParams());
        } else {
            d.put("upload", form.getClass().getSimpleName());
        }
        return d;
    }

    /** A record's values as plain JSON values (references by their id, entries as lists). */
    private static Map<String, Object> plain(DynamicObject object) {
        // References become their primary key, and entry collections become lists of plain maps,
        // recursively; a group reference with id 7 shows as 7.
        Map<String, Object> values = new LinkedHashMap<>();
        object.getValues().forEach((k, v) -> values.put(k, v instanceof DynamicObject ? ((DynamicObject) v).getPkValue()
                : v instanceof DynamicObjectCollection ? ((DynamicObjectCollection) v).stream().map(Screens::plain).collect(Collectors.toList())
                : v));
        return values;
    }
}
