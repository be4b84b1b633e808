package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import bankfront.BankFront;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.utils.sms.impl.KDSMSSender;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

/**
 * The host scheduler's part: runs one of the core's scheduled tasks (kd.ebg.aqap.common.framework.task)
 * as the host's scheduler does, {@code execute(RequestContext, Map)} on a thread of its own with no
 * EBContext and the input's customer as the request context's tenant, after storing the input's host
 * data: rows of the host's tables, bank jobs run first through {@link Example} (they leave request
 * records), a bank login with its accounts and bank front stand-in, and settings.
 * Usage: {@code <taskName> <input.json>}, taskName the task's class (e.g. BLoginLinkCheckTask).
 */
public class Tasks {

    /** A date in the input's rows: today, or so many days after/before it ("today+5", "today-120"). */
    private static final Pattern DAY = Pattern.compile("today([+-]\\d+)?");

    /** What the tables the tasks write hold after a run (shown by main). */
    private static final Map<String, String> SHOWN = new LinkedHashMap<>();

    static {
        SHOWN.put("aqap_login_link_check", "bank_login_id, type, status, message, notify_time");
        SHOWN.put("aqap_alert_message", "message_obj, message_content, message_status");
        SHOWN.put("aqap_bank_req_record", "bank_login_id, request_time, success, error_msg");
        SHOWN.put("aqap_bd_detailinfo", "acc_no, trans_date, currency");
        SHOWN.put("aqap_bd_detail_archive", "acc_no, trans_date, currency");
        SHOWN.put("aqap_new_log", "dt_query");
    }

    /** The SMS the task sent ({phones, message, signature}), what the bank front received, the login stored, the task's error. */
    public static class Run {
        public List<String[]> sms;
        public RuntimeException error;
        public List<String> received = new ArrayList<>();
        public String bankLoginID;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: <taskName> <input.json>");
            System.exit(2);
        }
        AqapApplication.start();
        Run run = run(args[0], Paths.get(args[1]));
        if (run.error != null) {
            System.out.println("error: " + run.error.getMessage());
        }
        run.sms.forEach(s -> System.out.println("SMS to " + s[0] + " [" + s[2] + "]: " + s[1]));
        if (!run.received.isEmpty()) {
            System.out.println("bank front received " + run.received.size() + " message(s)");
        }
        SHOWN.forEach((entity, fields) -> {
            // No filter: every stored row of the table is shown, whatever its customer.
            for (DynamicObject row : BusinessDataServiceHelper.load(entity, fields, new QFilter[0])) {
                System.out.println(entity + ": " + Pattern.compile(",\\s*").splitAsStream(fields)
                        .map(f -> Objects.toString(row.get(f))).collect(Collectors.joining(" | ")));
            }
        });
        // The bank logins' thread pools keep the JVM up.
        System.exit(0);
    }

    public static Run run(String taskName, Path inputFile) throws Exception {
        JSONObject input = JSON.parseObject(Files.readString(inputFile));
        String customID = input.getString("customID");
        Run run = new Run();
        JSONObject rows = input.getJSONObject("rows");
        if (rows != null) {
            rows.forEach((entity, list) -> saveRows(entity, (JSONArray) list, customID));
        }
        // Jobs run after the rows are stored and before the login below is saved. Their input
        // paths resolve against the input file's folder.
        for (Object job : input.getJSONArray("jobs") == null ? new JSONArray() : input.getJSONArray("jobs")) {
            JSONObject j = (JSONObject) job;
            Example.run(j.getString("bank"), j.getString("job"), inputFile.resolveSibling(j.getString("input")));
        }
        String bankVersionID = input.getString("bankVersionID");
        BankFront front = null;
        Charset charset = Charset.forName("UTF-8");
        if (bankVersionID != null) {
            Map<String, String> login = new LinkedHashMap<>();
            // The bank's configured defaults go in first, and the input's bankLogin entries, put
            // afterwards, override them. With a bankVersionID, bankLogin, replies and accounts
            // must all be present.
            BankBundleManager.getInstance().getBankLoginConfig(bankVersionID)
                    .forEach(c -> login.put(c.getKey().getBankConfigId(), c.getBankConfigValue()));
            input.getJSONObject("bankLogin").forEach((k, v) -> login.put(k, String.valueOf(v)));
            // Replies are encoded, and received messages decoded, with the login's charset, which
            // is UTF-8 when the login sets none.
            charset = Charset.forName(Objects.toString(login.get("charset"), "UTF-8"));
            List<byte[]> replies = new ArrayList<>();
            for (Object file : input.getJSONArray("replies")) {
                replies.add(Files.readString(inputFile.resolveSibling(file.toString())).getBytes(charset));
            }
            front = new BankFront(0, charset, replies);
            login.put("ip", "127.0.0.1");
            login.put("exchangePort", String.valueOf(front.getPort()));
            // With no replies the bank front is gone before the task runs: its port refuses.
            if (replies.isEmpty()) {
                front.close();
            }
            run.bankLoginID = Example.saveLogin(bankVersionID, customID, login);
            for (Object acnt : input.getJSONArray("accounts")) {
                Example.saveAcnt((JSONObject) acnt, bankVersionID, run.bankLoginID, customID);
            }
        }
        JSONObject settings = input.getJSONObject("settings");
        if (settings != null) {
            // "objectName/attrKey": a link monitor setting belongs to the login, the others to the common business.
            settings.forEach((name, value) -> {
                ObjectPropertiesKey key = new ObjectPropertiesKey();
                key.setCustomID(customID);
                // Every key needs a '/': without one, indexOf gives -1 and substring throws. Only
                // the first '/' splits, so "a/b/c" is object "a" with key "b/c".
                key.setObjectName(name.substring(0, name.indexOf('/')));
                key.setAttrKey(name.substring(name.indexOf('/') + 1));
                // This runs after the login is saved so its id exists. With no bankVersionID the
                // id is null here.
                key.setObjectID("monitor_link".equals(key.getObjectName()) ? run.bankLoginID : "common_business");
                ObjectPropertyService.getInstance().setPropertyValue(key, String.valueOf(value), "");
            });
        }

        // Messages already in the sender's list before the task runs; only those sent after this
        // count are returned as the run's SMS.
        int sent = KDSMSSender.getSentMessages().size();
        AbstractTask task = (AbstractTask) Class.forName("kd.ebg.aqap.common.framework.task." + taskName)
                .getDeclaredConstructor().newInstance();
        RequestContext context = new RequestContext();
        context.setTenantId(customID);
        try {
            // Runs at least once: a missing or zero "runs" reads as 0, and the i == 0 test still
            // lets the first pass through. The same task instance runs every time.
            for (int i = 0; i < input.getIntValue("runs") || i == 0; i++) {
                // Each run gets a fresh thread with the context set on it, so the task never sees
                // the calling thread's context.
                Thread thread = new Thread(() -> {
                    RequestContext.set(context);
                    try {
                        task.execute(context, new HashMap<>());
                    } catch (RuntimeException e) {
                        // Only a RuntimeException is kept, and a later run that fails overwrites
                        // it. A later run that succeeds does not clear it.
                        run.error = e;
                    }
                }, "schedule-" + taskName);
                thread.start();
                // Joined before the next run starts, so runs never overlap.
                thread.join();
            }
        } finally {
            if (front != null) {
                front.close();
                for (byte[] message : front.getReceived()) {
                    run.received.add(new String(message, charset));
                }
            }
        }
        List<String[]> messages = KDSMSSender.getSentMessages();
        // Copied, so sends after this run leave the result as it is.
        run.sms = new ArrayList<>(messages.subList(sent, messages.size()));
        return run;
    }

    /**
     * Stores rows of a host table as given, for the input's customer; a date is written as
     * "today", "today+N" or "today-N" (days).
     */
    private static void saveRows(String entity, JSONArray list, String customID) {
        List<DynamicObject> saved = new ArrayList<>();
        for (Object fields : list) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
            ((JSONObject) fields).forEach((k, v) -> {
                Matcher day = DAY.matcher(String.valueOf(v));
                // matches() takes the whole value, so "today+5x" stays a string. "today-120"
                // becomes 120 days before today at local midnight, and Long.parseLong accepts the
                // leading '+'.
                row.set(k, day.matches() ? Date.from(LocalDate.now().plusDays(day.group(1) == null ? 0
                        : Long.parseLong(day.group(1))).atStartOfDay(ZoneId.systemDefault()).toInstant()) : v);
            });
            // Set after the input's fields, so a custom_id given in a row is replaced.
            row.set("custom_id", customID);
            saved.add(row);
        }
        SaveServiceHelper.save(saved.toArray(new DynamicObject[0]));
    }
}
