/*
 * Stand-in for an Elasticsearch 7 server (the log store that the screens' log search reads; none can
 * be had here): an HTTP server on a local port that keeps the documents it is given in memory, per
 * index, and answers the product check (GET /) and _search by doing the search: bool
 * must/filter/should/must_not over match (a text field by its words, a ".keyword" sub-field by the
 * whole value), term and range (dates, numbers or text), sort, from/size and hits.total (an object,
 * or a number with rest_total_hits_as_int=true). Documents are stored with POST /<index>/_doc or
 * PUT /<index>/_doc/<id>. Also runnable on its own: EsServer <port>.
 */
package esserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EsServer implements Closeable {

    private static final Pattern WORD = Pattern.compile("[\\p{IsIdeographic}]|[\\p{L}\\p{N}_]+");

    private final HttpServer server;
    /** index name -> document id -> source, in the order stored. */
    private final Map<String, Map<String, JSONObject>> indices = new LinkedHashMap<>();
    private int nextId;

    /** Listens on 127.0.0.1:port (0 takes a free port). */
    public EsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Stores a document under the id given (a new one when null) and gives its id. */
    public synchronized String store(String index, String id, JSONObject source) {
        String docId = id == null ? "doc" + (++nextId) : id;
        indices.computeIfAbsent(index, k -> new LinkedHashMap<>()).put(docId, source);
        return docId;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (path[0].isEmpty()) {
                answer = info();
            } else if ("_search".equals(path[path.length - 1])) {
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body, Feature.OrderedField);
                answer = search(path.length > 1 ? path[0] : "*", request, params);
            } else if (path.length >= 2 && "_doc".equals(path[1]) && ("POST".equals(method) || "PUT".equals(method))) {
                String id = store(path[0], path.length > 2 ? path[2] : null, JSON.parseObject(body, Feature.OrderedField));
                status = 201;
                answer = new JSONObject(true);
                answer.put("_index", path[0]);
                answer.put("_type", "_doc");
                answer.put("_id", id);
                answer.put("_version", 1);
                answer.put("result", "created");
                answer.put("_shards", JSON.parseObject("{\"total\":1,\"successful\":1,\"failed\":0}"));
                answer.put("_seq_no", nextId);
                answer.put("_primary_term", 1);
            } else {
                status = 400;
                answer = error("illegal_argument_exception", "no handler for " + method + " " + exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error("parsing_exception", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().set("X-elastic-product", "Elasticsearch");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JSONObject info() {
        return JSON.parseObject("{\"name\":\"stand-in\",\"cluster_name\":\"elasticsearch\",\"cluster_uuid\":\"stand-in\","
                + "\"version\":{\"number\":\"7.17.24\",\"build_flavor\":\"default\",\"build_type\":\"tar\",\"build_hash\":\"stand-in\","
                + "\"build_date\":\"2024-08-01T00:00:00.000Z\",\"build_snapshot\":false,\"lucene_version\":\"8.11.3\","
                + "\"minimum_wire_compatibility_version\":\"6.8.0\",\"minimum_index_compatibility_version\":\"6.0.0-beta1\"},"
                + "\"tagline\":\"You Know, for Search\"}", Feature.OrderedField);
    }

    private static JSONObject error(String type, String reason) {
        JSONObject cause = new JSONObject(true);
        cause.put("type", type);
        cause.put("reason", reason);
        JSONObject error = new JSONObject(true);
        error.put("root_cause", new JSONArray(List.of(cause)));
        error.put("type", type);
        error.put("reason", reason);
        JSONObject answer = new JSONObject(true);
        answer.put("error", error);
        answer.put("status", 400);
        return answer;
    }

    private synchronized JSONObject search(String indexPattern, JSONObject request, Map<String, String> params) {
        List<JSONObject> hits = new ArrayList<>();
        for (Map.Entry<String, Map<String, JSONObject>> index : indices.entrySet()) {
            if (!indexMatches(indexPattern, index.getKey())) {
                continue;
            }
            for (Map.Entry<String, JSONObject> doc : index.getValue().entrySet()) {
                if (matches(request.getJSONObject("query"), doc.getValue())) {
                    JSONObject hit = new JSONObject(true);
                    hit.put("_index", index.getKey());
                    hit.put("_type", "_doc");
                    hit.put("_id", doc.getKey());
                    hit.put("_score", request.containsKey("sort") ? null : 1.0);
                    hit.put("_source", doc.getValue());
                    hits.add(hit);
                }
            }
        }
        Object sort = request.get("sort");
        if (sort != null) {
            hits.sort(comparator(sort instanceof JSONArray ? (JSONArray) sort : new JSONArray(List.of(sort))));
        }
        int from = request.containsKey("from") ? request.getIntValue("from") : 0;
        int size = request.containsKey("size") ? request.getIntValue("size") : 10;
        List<JSONObject> page = hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()));

        Object track = request.get("track_total_hits");
        int limit = Boolean.TRUE.equals(track) ? Integer.MAX_VALUE : track instanceof Number ? ((Number) track).intValue() : 10000;
        JSONObject total = new JSONObject(true);
        total.put("value", Math.min(hits.size(), limit));
        total.put("relation", hits.size() > limit ? "gte" : "eq");
        JSONObject hitsPart = new JSONObject(true);
        hitsPart.put("total", "true".equals(params.get("rest_total_hits_as_int")) ? (Object) hits.size() : total);
        hitsPart.put("max_score", sort != null || hits.isEmpty() ? null : 1.0);
        hitsPart.put("hits", new JSONArray(new ArrayList<>(page)));
        JSONObject answer = JSON.parseObject("{\"took\":1,\"timed_out\":false,\"_shards\":{\"total\":1,\"successful\":1,\"skipped\":0,\"failed\":0}}", Feature.OrderedField);
        answer.put("hits", hitsPart);
        return answer;
    }

    /** Comma-separated index names, "*" matching any run of characters. */
    private static boolean indexMatches(String pattern, String index) {
        for (String one : pattern.split(",")) {
            if ("_all".equals(one) || index.matches(Pattern.quote(one).replace("*", "\\E.*\\Q"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JSONObject query, JSONObject doc) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        String type = query.keySet().iterator().next();
        JSONObject spec = query.getJSONObject(type);
        switch (type) {
            case "match_all":
                return true;
            case "bool":
                List<JSONObject> should = clauses(spec.get("should"));
                boolean needShould = !should.isEmpty() && clauses(spec.get("must")).isEmpty() && clauses(spec.get("filter")).isEmpty();
                return clauses(spec.get("must")).stream().allMatch(q -> matches(q, doc))
                        && clauses(spec.get("filter")).stream().allMatch(q -> matches(q, doc))
                        && clauses(spec.get("must_not")).stream().noneMatch(q -> matches(q, doc))
                        && (!needShould || should.stream().anyMatch(q -> matches(q, doc)));
            case "match": {
                String field = spec.keySet().iterator().next();
                Object value = spec.get(field);
                JSONObject options = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                Object text = value instanceof JSONObject ? options.get("query") : value;
                boolean and = "AND".equalsIgnoreCase(options.getString("operator"));
                return values(doc, field).stream().anyMatch(v -> field.endsWith(".keyword") ? same(v, text) : wordsMatch(v, text, and));
            }
            case "term": {
                String field = spec.keySet().iterator().next();
                Object value = spec.get(field) instanceof JSONObject ? spec.getJSONObject(field).get("value") : spec.get(field);
                return values(doc, field).stream().anyMatch(v -> same(v, value));
            }
            case "range": {
                String field = spec.keySet().iterator().next();
                JSONObject bounds = spec.getJSONObject(field);
                return values(doc, field).stream().anyMatch(v -> inRange(v, bounds));
            }
            default:
                throw new IllegalArgumentException("unknown query [" + type + "]");
        }
    }

    private static List<JSONObject> clauses(Object clause) {
        List<JSONObject> list = new ArrayList<>();
        if (clause instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) clause).size(); i++) {
                list.add(((JSONArray) clause).getJSONObject(i));
            }
        } else if (clause instanceof JSONObject) {
            list.add((JSONObject) clause);
        }
        return list;
    }

    /** The values at a dotted path (objects nested or keys holding dots); "x.keyword" reads x. */
    private static List<Object> values(Object node, String path) {
        List<Object> found = new ArrayList<>();
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                found.addAll(values(item, path));
            }
        } else if (path.isEmpty() || "keyword".equals(path)) {
            if (node != null && !(node instanceof JSONObject)) {
                found.add(node);
            }
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                String key = entry.getKey();
                if (path.equals(key)) {
                    found.addAll(values(entry.getValue(), ""));
                } else if (path.startsWith(key + ".")) {
                    found.addAll(values(entry.getValue(), path.substring(key.length() + 1)));
                }
            }
        }
        return found;
    }

    private static List<String> words(Object text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(String.valueOf(text).toLowerCase());
        while (m.find()) {
            words.add(m.group());
        }
        return words;
    }

    private static boolean wordsMatch(Object value, Object text, boolean all) {
        List<String> have = words(value);
        List<String> want = words(text);
        return !want.isEmpty() && (all ? have.containsAll(want) : want.stream().anyMatch(have::contains));
    }

    private static boolean same(Object value, Object wanted) {
        return compare(value, wanted) == 0;
    }

    private static boolean inRange(Object value, JSONObject bounds) {
        Object lower = bounds.containsKey("gte") ? bounds.get("gte") : bounds.containsKey("gt") ? bounds.get("gt") : bounds.get("from");
        Object upper = bounds.containsKey("lte") ? bounds.get("lte") : bounds.containsKey("lt") ? bounds.get("lt") : bounds.get("to");
        boolean lowerIn = bounds.containsKey("gte") || !bounds.containsKey("gt") && !Boolean.FALSE.equals(bounds.get("include_lower"));
        boolean upperIn = bounds.containsKey("lte") || !bounds.containsKey("lt") && !Boolean.FALSE.equals(bounds.get("include_upper"));
        if (lower != null && (lowerIn ? compare(value, lower) < 0 : compare(value, lower) <= 0)) {
            return false;
        }
        return upper == null || (upperIn ? compare(value, upper) <= 0 : compare(value, upper) < 0);
    }

    /** Compares as numbers, else as instants (a date without zone is UTC), else as text. */
    private static int compare(Object a, Object b) {
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        Instant ia = instant(a);
        Instant ib = instant(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal number(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return null;
    }

    private static Instant instant(Object value) {
        String text = String.valueOf(value).trim();
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (RuntimeException e) {
            // not a date with an offset
        }
        try {
            return LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            // not a date-time without zone
        }
        try {
            return LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sort clauses: "field", {"field":"asc"} or {"field":{"order":"desc"}}; documents missing the field last. */
    private static Comparator<JSONObject> comparator(JSONArray sort) {
        Comparator<JSONObject> all = (x, y) -> 0;
        for (Object clause : sort) {
            String field = clause instanceof JSONObject ? ((JSONObject) clause).keySet().iterator().next() : String.valueOf(clause);
            Object how = clause instanceof JSONObject ? ((JSONObject) clause).get(field) : "asc";
            String order = how instanceof JSONObject ? ((JSONObject) how).getString("order") : String.valueOf(how);
            boolean desc = "desc".equalsIgnoreCase(order);
            all = all.thenComparing((x, y) -> {
                List<Object> vx = values(x.getJSONObject("_source"), field);
                List<Object> vy = values(y.getJSONObject("_source"), field);
                if (vx.isEmpty() || vy.isEmpty()) {
                    return Boolean.compare(vx.isEmpty(), vy.isEmpty());
                }
                int c = compare(vx.get(0), vy.get(0));
                return desc ? -c : c;
            });
        }
        return all;
    }

    public static void main(String[] args) throws IOException {
        EsServer es = new EsServer(Integer.parseInt(args[0]));
        System.out.println("Elasticsearch stand-in at " + es.getUrl());
    }
}
