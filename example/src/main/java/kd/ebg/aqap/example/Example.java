package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import bankfront.BankFront;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.process.LinkPayProcess;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequestBody;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

/**
 * The host's part: runs one job of one bank version as the gateway does. It stores the bank login
 * (ip 127.0.0.1 and the port of a bank front stand-in that answers with the input's reply files,
 * plus the input's login fields), the accounts and the payments of the input, builds the job's
 * request and runs it through the gateway's task executor, whose process picks the bank's service.
 * Usage: {@code <bankVersionID> <job> <input.json>}, job one of balance, hisBalance, batchBalance,
 * hisBatchBalance, dispatchBalance (through the host dispatcher), detail, hisDetail, pay, linkPay,
 * queryPay, curAndFixed, queryCurAndFixed.
 */
public class Example {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Example.class);

    /** What one job gave back (or its error) and the messages the bank front received. */
    public static class Run {
        public Object result;
        public RuntimeException error;
        public List<String> received;
    }

    public static void main(String[] args) throws IOException {
        // Wrong usage exits with 2. After a run, the exit code is 0 even when the job failed,
        // because the outcome is only printed.
        if (args.length != 3) {
            System.err.println("usage: <bankVersionID> <job> <input.json>");
            System.exit(2);
        }
        // Started before run, which reads bank bundles, Spring beans and repositories.
        AqapApplication.start();
        Run run = run(args[0], args[1], Paths.get(args[2]));
        // With DisableCircularReferenceDetect, repeated objects print in full instead of as
        // fastjson "$ref" markers.
        System.out.println(run.error != null ? "error: " + run.error.getMessage()
                : "result:\n" + JSON.toJSONString(run.result, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect));
        // The bank logins' thread pools of the task executor live as long as the gateway: end it here.
        System.exit(0);
    }

    public static Run run(String bankVersionID, String job, Path inputFile) throws IOException {
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(inputFile), StandardCharsets.UTF_8));
        String customID = input.getString("customID");
        Map<String, String> login = new LinkedHashMap<>();
        // Every login item of the version first gets its default. requireNonNull names an unknown
        // version instead of failing in forEach with a bare NullPointerException.
        Objects.requireNonNull(BankBundleManager.getInstance().getBankLoginConfig(bankVersionID), "unknown bank version " + bankVersionID)
                .forEach(c -> login.put(c.getKey().getBankConfigId(), c.getBankConfigValue()));
        // The input's values override the defaults and may add keys. String.valueOf turns numbers
        // into text and a JSON null into "null".
        input.getJSONObject("bankLogin").forEach((k, v) -> login.put(k, String.valueOf(v)));
        // UTF-8 unless the login has a "charset" item; an unknown name throws here, before
        // anything is stored.
        Charset charset = Charset.forName(Objects.toString(login.get("charset"), "UTF-8"));
        List<byte[]> replies = new ArrayList<>();
        for (Object file : input.getJSONArray("replies")) {
            // Reply files are named relative to the input file, read as UTF-8 and re-encoded in
            // the login's charset, the same charset used to decode the received messages below.
            replies.add(Files.readString(inputFile.resolveSibling(file.toString())).getBytes(charset));
        }
        // try-with-resources closes the front when run returns or throws.
        try (BankFront front = new BankFront(0, charset, replies)) {
            // Set after the input's values, so the front's address always wins over a given ip or
            // exchangePort.
            login.put("ip", "127.0.0.1");
            login.put("exchangePort", String.valueOf(front.getPort()));
            // A login field given as "front" (e.g. a signing service's signPort) is that same port.
            login.replaceAll((k, v) -> "front".equals(v) ? String.valueOf(front.getPort()) : v);
            // Stored only once the port is known, so the saved login carries the front's port.
            String bankLoginID = saveLogin(bankVersionID, customID, login);
            // The input must hold "accounts", with at least one entry (accNos.get(0) below), and
            // "payments", which may be empty.
            for (Object acnt : input.getJSONArray("accounts")) {
                saveAcnt((JSONObject) acnt, bankVersionID, bankLoginID, customID);
            }
            List<PaymentInfo> payments = input.getJSONArray("payments").toJavaList(PaymentInfo.class);
            for (PaymentInfo p : payments) {
                p.setCustomID(customID);
                p.setBankVersionID(bankVersionID);
                p.setBankLoginID(bankLoginID);
                // An insert time given in the input is kept; only a missing one becomes now.
                p.setInsertTime(p.getInsertTime() == null ? LocalDateTime.now() : p.getInsertTime());
            }
            // linkPay's payments are not inserted before the run. Every other job, queryPay
            // included, stores them first.
            if (!"linkPay".equals(job)) {
                SpringContextUtil.getBean(PaymentInfoRepository.class).insertAll(payments);
            }
            JSONObject properties = input.getJSONObject("properties");
            if (properties != null) {
                properties.forEach((key, values) -> saveProperty(bankVersionID, key, (JSONObject) values));
            }

            List<String> accNos = input.getJSONArray("accounts").stream()
                    .map(a -> ((JSONObject) a).getString("number")).collect(Collectors.toList());
            // The first account number becomes the context's account; all of them go into the
            // balance request.
            BankAcnt acnt = BankAcntRepository.getInstance().findByAccNoAndCustomID(accNos.get(0), customID);
            EBContext context = new EBContext();
            context.setCustomID(customID);
            // Also used below as the request sequence ID and as the bank log number.
            context.setBizSeqID("EX" + System.currentTimeMillis());
            // the log numbers the host's dispatcher gives a request: its lines are logged under them; a
            // payment business and the status query of its payments under the payments' batch, the query
            // under the bank batch its payments were sent in (the pay's bank requests are numbered by the gateway)
            String batchNo = payments.isEmpty() || payments.get(0).getBatchSeqID() == null ? context.getBizSeqID() : payments.get(0).getBatchSeqID();
            String bankBatchNo = payments.isEmpty() ? null : payments.get(0).getBankBatchSeqID();
            context.setLoggerBatchNo(batchNo);
            context.setLoggerDetailNo("queryPay".equals(job) && bankBatchNo != null ? bankBatchNo : batchNo);
            context.setLoggerBankNo(context.getBizSeqID());
            context.setBankVersionID(bankVersionID);
            context.setBankLoginID(bankLoginID);
            context.setAcnt(acnt);
            // Bound to this thread for the job. The finally clears it and the MDC even when the
            // job throws, so a later run on the same thread starts clean.
            EBContext.setContext(context);
            Run run = new Run();
            try {
                run.result = call(job, input, context, payments, accNos);
            } catch (RuntimeException e) {
                run.error = e;
            } finally {
                MDCUtil.clearBussinessMDC();
                EBContext.destroy();
            }
            // Read after the job, so the list holds every message the job sent.
            run.received = front.getReceived().stream().map(b -> new String(b, charset)).collect(Collectors.toList());
            return run;
        }
    }

    /**
     * Stores a setting of the bank (or a common one, e.g. the account type) as the admin screens
     * do: the value (or array of values) under "" for the bank, the others under the account number they belong to.
     */
    private static void saveProperty(String bankVersionID, String key, JSONObject values) {
        // A copy, so putting the bank's config in front does not change the global list.
        List<PropertyConfig> configs = new ArrayList<>(GlobalPropertyConfig.getInstance().getPropertyConfigList());
        // The bank's own config is searched first, so its item wins over a common item with the
        // same key. A bank without one gives null, which the filter below skips.
        configs.add(0, BankBundleManager.getInstance().getBankVersionInfo(bankVersionID).getPropertyConfig());
        // The owner names where values are kept: a common item is linked to its config only on the first read.
        PropertyConfig owner = configs.stream().filter(Objects::nonNull)
                .filter(c -> c.getAllPropertyConfigItems().stream().anyMatch(i -> key.equals(i.getKey()))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown setting " + key));
        // get() cannot fail here: owner was chosen because it has this key.
        PropertyConfigItem item = owner.getAllPropertyConfigItems().stream().filter(i -> key.equals(i.getKey())).findFirst().get();
        values.forEach((objectID, value) -> {
            if (objectID.isEmpty()) {
                // The "" key only sets the item's current values in memory, a JSON array as its
                // list; ObjectPropertyService gets nothing for it.
                item.setCurrentValues(value instanceof JSONArray ? ((JSONArray) value).toJavaList(String.class) : List.of(String.valueOf(value)));
                return;
            }
            ObjectPropertiesKey propertyKey = new ObjectPropertiesKey();
            propertyKey.setAttrKey(key);
            // Per-object values are stored under the tenant ID, not the input's customID.
            propertyKey.setCustomID(RequestContext.get().getTenantId());
            propertyKey.setObjectID(objectID);
            propertyKey.setObjectName(owner.getPropertyName().name());
            // A non-string value is stored as its text, so an array is stored as JSON text.
            ObjectPropertyService.getInstance().setPropertyValue(propertyKey, String.valueOf(value), item.getDesc());
        });
    }

    private static Object call(String job, JSONObject input, EBContext context, List<PaymentInfo> payments,
                               List<String> accNos) {
        JSONObject request = input.getJSONObject("request");
        String currency = request.getString("currency");
        // "request" must be present. Dates are ISO yyyy-MM-dd, and each missing one defaults to
        // today, so a run without dates covers today only.
        LocalDate start = request.containsKey("startDate") ? LocalDate.parse(request.getString("startDate")) : LocalDate.now();
        LocalDate end = request.containsKey("endDate") ? LocalDate.parse(request.getString("endDate")) : LocalDate.now();
        // One header serves every request built here; only the request the job picks is run.
        BankHeader header = new BankHeader();
        header.setCustomerID(context.getCustomID());
        header.setBankVersionID(context.getBankVersionID());
        header.setBankLoginID(context.getBankLoginID());
        header.setBizSeqID(context.getBizSeqID());
        header.setRequestSeqID(context.getBizSeqID());
        header.setAcnt(context.getAcnt());
        // The header carries the bank's currency code, while the balance request keeps the input's
        // code.
        header.setBankCurrency(CurrencyUtils.convert2Bank(currency));
        BankBalanceRequest balance = new BankBalanceRequest();
        balance.setHeader(header);
        balance.setBankAcntList(accNos.stream().map(a -> BankAcntRepository.getInstance()
                .findByAccNoAndCustomID(a, context.getCustomID())).collect(Collectors.toList()));
        balance.setCurrency(currency);
        balance.setStartDate(start);
        balance.setEndDate(end);
        BankDetailRequest detail = new BankDetailRequest();
        detail.setHeader(header);
        detail.setStartDate(start);
        detail.setEndDate(end);
        BankPayRequest pay = new BankPayRequest(payments);
        pay.setHeader(header);
        JSONArray cafItems = input.getJSONArray("curAndFixed");
        // An absent "curAndFixed" array gives an empty list, so every job can build this request.
        BankCurAndFixedRequest caf = new BankCurAndFixedRequest(cafItems == null ? new ArrayList<>() : cafItems.toJavaList(CurAndFixedInfo.class));
        caf.setHeader(header);
        caf.setBatchBizNo(request.getString("batchBizNo"));
        switch (job) {
            case "balance":
                return process(balance, context, "balance", BizName.Balance.TODAY_BALANCE, null);
            case "hisBalance":
                return process(balance, context, "balance", BizName.Balance.HISTORY_BALANCE, null);
            case "batchBalance":
            // Runs as BATCH_BALANCE too; it differs from batchBalance only by the dates in the
            // input.
            case "hisBatchBalance":
                return process(balance, context, "balance", BizName.Balance.BATCH_BALANCE, null);
            case "detail":
                return process(detail, context, "detail", BizName.Detail.TODAY_DETAIL, null);
            case "hisDetail":
                return process(detail, context, "detail", BizName.Detail.HISTORY_DETAIL, null);
            case "pay":
                return process(pay, context, "pay", null, null);
            case "linkPay":
                JSONArray links = input.getJSONArray("linkDetails");
                // Map.of rejects null values, hence the empty list when "linkDetails" is absent.
                return process(pay, context, "linkPay", null, Map.of(LinkPayProcess.LINK_DETAILS,
                        links == null ? List.of() : links.toJavaList(LinkPaymentInfo.class)));
            case "queryPay":
                return process(pay, context, "queryPay", null, null);
            case "curAndFixed":
                return process(caf, context, "currentAndFixed", null, null);
            case "queryCurAndFixed":
                return process(caf, context, "queryCurrentAndFixed", null, null);
            case "dispatchBalance":
                EBHeader ebHeader = new EBHeader();
                ebHeader.setCustomId(context.getCustomID());
                ebHeader.setBizType("batchBalance");
                ebHeader.setBizSeqID(context.getBizSeqID());
                ebHeader.setCurrency(currency);
                BatchBalanceRequestBody body = new BatchBalanceRequestBody();
                body.setAccNos(accNos);
                // BASIC_ISO_DATE writes yyyyMMdd, without dashes.
                body.setStartDate(start.format(DateTimeFormatter.BASIC_ISO_DATE));
                body.setEndDate(end.format(DateTimeFormatter.BASIC_ISO_DATE));
                BatchBalanceRequest batch = new BatchBalanceRequest();
                batch.setHeader(ebHeader);
                batch.setBody(body);
                // Indexed here because this job goes through the host dispatcher, not through
                // process.
                index(context, "batchBalance");
                return DispatchServiceHelper.invokeBizService("ebg", "aqap", "balance", "balance", batch);
            default:
                throw new IllegalArgumentException("unknown job " + job);
        }
    }

    /**
     * Names the business in the context as the gateway's logs name it ("queryPay", ...) and runs the
     * request through the gateway's task executor.
     */
    private static Object process(BankRequest request, EBContext context, String bizName, Enum<?> subBizName,
                                  Map<String, Object> params) {
        index(context, bizName);
        // Set even when null, so the context never keeps an earlier sub-business.
        context.setSubBizName(subBizName == null ? null : subBizName.name());
        return AbstractProcess.invoke(request, context, params);
    }

    /** Names the business in the context and logs the request's index under its log numbers, as the host does. */
    private static void index(EBContext context, String bizName) {
        context.setBizName(bizName);
        // Cleared first so that keys of an earlier business do not remain in the MDC.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        // Logged after initMDC, so the line carries the context's log numbers.
        logger.infoIndex("");
    }

    /**
     * Stores a new bank login with every item of the bank version (its default, or the given value).
     */
    static String saveLogin(String bankVersionID, String customID, Map<String, String> values) {
        BankLoginConfigService service = BankLoginConfigService.getInstance();
        int version = service.getMaxVersionValue(bankVersionID, customID);
        // For version 3 of bank version V the ID is "V-3"; the same version is passed to save.
        String bankLoginID = bankVersionID + "-" + version;
        List<BankLoginConfig> configs = new ArrayList<>();
        // Each entry becomes one item. run puts every default of the version into the map, so no
        // item of the version is left out.
        values.forEach((k, v) -> {
            BankLoginConfig config = new BankLoginConfig();
            config.setKey(new BankLoginConfigKey(customID, bankLoginID, k));
            config.setBankConfigName(k);
            config.setBankConfigValue(v);
            configs.add(config);
        });
        service.save(configs, bankVersionID, BankBundleManager.getInstance().getBankVersionName(bankVersionID), version, customID);
        return bankLoginID;
    }

    /**
     * Stores the account (fields named as in aqap_bank_acnt) under the login, replacing an earlier
     * one of the same number.
     */
    static void saveAcnt(JSONObject fields, String bankVersionID, String bankLoginID, String customID) {
        // Looked up by number and customID; a found row is updated in place and keeps its id.
        DynamicObject row = BusinessDataServiceHelper.loadSingle(BankAcntRepository.ENTITY, "id",
                new QFilter[]{new QFilter("number", "=", fields.getString("number")), new QFilter("custom_id", "=", customID)});
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(BankAcntRepository.ENTITY);
        }
        fields.forEach(row::set);
        // Set after the input's fields, so customer, version and login always come from the run
        // and never from the input.
        row.set("custom_id", customID);
        row.set("bank_version_id", bankVersionID);
        row.set("bank_login_id", bankLoginID);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
