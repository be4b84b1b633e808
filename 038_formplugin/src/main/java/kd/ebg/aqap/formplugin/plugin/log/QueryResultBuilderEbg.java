package kd.ebg.aqap.formplugin.plugin.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Runs a search on the log index over HTTP: the query (JSON) is posted to the search URL and the
 * answer read as JSON.
 */
public class QueryResultBuilderEbg {

    private String url;
    private String params;

    public static QueryResultBuilderEbg build() {
        return new QueryResultBuilderEbg();
    }

    public QueryResultBuilderEbg url(String url) {
        this.url = url;
        return this;
    }

    /** The query body; null sends no body (the index's default search). */
    public QueryResultBuilderEbg params(String params) {
        this.params = params;
        return this;
    }

    /** The search answer; an HTTP error status is raised as IOException. */
    public JSONObject builder() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 60 s to read.
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(60_000);
        // Without params the request stays a GET.
        if (params != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request. The status is checked before getInputStream, which throws on error
        // statuses; any status of 300 or more is raised.
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new IOException("log search failed: HTTP " + status);
        }
        try (InputStream in = conn.getInputStream()) {
            // The body is always decoded as UTF-8.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
    }

    /** The documents of the hits ("_source"), each with its "_id" as "esId". */
    public JSONArray builderJson(JSONObject result) {
        JSONArray docs = new JSONArray();
        // A null result, or one without "hits", gives an empty array rather than an error.
        JSONObject hits = result == null ? null : result.getJSONObject("hits");
        JSONArray list = hits == null ? null : hits.getJSONArray("hits");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject hit = list.getJSONObject(i);
                JSONObject doc = hit.getJSONObject("_source");
                // Hits without "_source" are skipped.
                if (doc != null) {
                    // The hit's "_id" is written into the source document itself.
                    doc.put("esId", hit.getString("_id"));
                    docs.add(doc);
                }
            }
        }
        return docs;
    }
}
