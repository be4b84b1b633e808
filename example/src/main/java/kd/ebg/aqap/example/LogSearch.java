package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import esserver.EsServer;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.service.biz.CustomerLogService;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.egf.common.model.data.Page;

/**
 * The host's part for the admin screens' log search (CustomerLogService): starts the Elasticsearch
 * stand-in, points the host settings at it (monitor.es.url, clusterName, and ebg.es.is6version
 * "false" as the stand-in answers hits.total in the version 7 form), starts the gateway, stores the
 * input's log documents in it over HTTP and runs each search of the input, giving what it returns.
 * Usage: {@code <input.json>}; input keys: "clusterName", "documents" (index name -> documents),
 * "searches" (each "method": getBizLogDownLoad, getBizLog, findList or findList2, "data": the fields
 * to match; findList/findList2 also "start", "end" (yyyy-MM-ddTHH:mm:ss, +08:00), "page", "size").
 */
public class LogSearch {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: <input.json>");
            System.exit(2);
        }
        // The server is closed only after the results are printed, because every search queries
        // it.
        try (EsServer es = new EsServer(0)) {
            // The settings must be in place before AqapApplication.start, since the gateway reads
            // them when it starts.
            JSONObject input = settings(es, Paths.get(args[0]));
            AqapApplication.start();
            System.out.println(JSON.toJSONString(run(es, input), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue));
        }
    }

    /** Reads the input and sets the host settings for the stand-in; call before the gateway starts. */
    public static JSONObject settings(EsServer es, Path inputFile) throws IOException {
        JSONObject input = JSON.parseObject(Files.readString(inputFile));
        System.setProperty("monitor.es.url", es.getUrl());
        // System.setProperty throws NullPointerException for a null value, so an input without
        // "clusterName" stops the run here.
        System.setProperty("clusterName", input.getString("clusterName"));
        System.setProperty("ebg.es.is6version", "false");
        return input;
    }

    /** Stores the documents, then gives each search's result (or "error: ..."). */
    public static List<Object> run(EsServer es, JSONObject input) throws IOException {
        // Every document is stored before the first search runs, so each search sees all of them.
        for (Map.Entry<String, Object> index : input.getJSONObject("documents").entrySet()) {
            for (Object document : (List<?>) index.getValue()) {
                post(es.getUrl() + "/" + index.getKey() + "/_doc", JSON.toJSONString(document));
            }
        }
        CustomerLogService service = SpringContextUtil.getBean(CustomerLogService.class);
        List<Object> results = new ArrayList<>();
        for (Object item : input.getJSONArray("searches")) {
            JSONObject search = (JSONObject) item;
            // A missing "data" makes this copy throw outside the try, which ends the whole run
            // rather than one search.
            Map<String, Object> data = new LinkedHashMap<>(search.getJSONObject("data"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("method", search.getString("method"));
            try {
                // A missing "method" makes the switch throw NullPointerException, which is
                // recorded as "error: null" for that search.
                switch (search.getString("method")) {
                    case "getBizLogDownLoad":
                        result.put("logs", service.getBizLogDownLoad(data));
                        break;
                    case "getBizLog":
                        result.put("logs", service.getBizLog(data));
                        break;
                    // Only an exact "findList" reaches findList; any other unknown name goes to
                    // findList2.
                    default:
                        LocalDateTime start = LocalDateTime.parse(search.getString("start"));
                        LocalDateTime end = LocalDateTime.parse(search.getString("end"));
                        Page<?> page = "findList".equals(search.getString("method"))
                                ? service.findList(start, end, search.getInteger("page"), search.getInteger("size"), data)
                                : service.findList2(start, end, search.getInteger("page"), search.getInteger("size"), data);
                        result.put("total", page.getTotalElements());
                        result.put("logs", page.getContent());
                }
            } catch (RuntimeException e) {
                result.put("logs", "error: " + e.getMessage());
            }
            results.add(result);
        }
        return results;
    }

    private static void post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 201, including 200, counts as a failure to store.
        if (connection.getResponseCode() != 201) {
            throw new IOException("storing a log document: HTTP " + connection.getResponseCode());
        }
        connection.disconnect();
    }
}
