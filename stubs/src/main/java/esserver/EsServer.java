/*
 * Stand-in for an Elasticsearch 7 server (the log store that the screens' log search reads; none can
 * be had here): an HTTP server on a local port that keeps the documents it is given in memory, per
 * index (POST /<index>/_doc), and answers the product check (GET /) and _search by doing the
 * search: bool must of match (a text field by its words, a ".keyword" sub-field by the whole value)
 * and range (dates, else numbers or text), sort, from/size and hits.total.
 */
package esserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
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
    private static final String INFO = "{\"name\":\"stand-in\",\"cluster_name\":\"elasticsearch\",\"cluster_uuid\":\"stand-in\","
            + "\"version\":{\"number\":\"7.17.24\",\"build_flavor\":\"default\",\"build_type\":\"tar\",\"build_hash\":\"stand-in\","
            + "\"build_date\":\"2024-08-01T00:00:00.000Z\",\"build_snapshot\":false,\"lucene_version\":\"8.11.3\","
            + "\"minimum_wire_compatibility_version\":\"6.8.0\",\"minimum_index_compatibility_version\":\"6.0.0-beta1\"},"
            + "\"tagline\":\"You Know, for Search\"}";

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

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (path[0].isEmpty()) {
                answer = INFO;
            } else if ("_search".equals(path[path.length - 1])) {
                answer = search(path.length > 1 ? path[0] : "*", body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body, Feature.OrderedField));
            } else if (path.length == 2 && "_doc".equals(path[1]) && "POST".equals(exchange.getRequestMethod())) {
                status = 201;
                answer = "{\"_index\":\"" + path[0] + "\",\"_id\":\"" + store(path[0], JSON.parseObject(body, Feature.OrderedField)) + "\",\"result\":\"created\"}";
            } else {
                status = 400;
                answer = "{\"error\":{\"type\":\"illegal_argument_exception\",\"reason\":\"no handler\"},\"status\":400}";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":{\"type\":\"parsing_exception\",\"reason\":" + JSON.toJSONString(String.valueOf(e.getMessage())) + "},\"status\":400}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().set("X-elastic-product", "Elasticsearch");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String store(String index, JSONObject source) {
        // Ids are doc1, doc2 and so on from one counter shared by all indices, unlike
        // Elasticsearch, which generates random ids.
        String id = "doc" + (++nextId);
        // A stored document is searchable at once, whereas Elasticsearch shows it only after the
        // next refresh.
        indices.computeIfAbsent(index, k -> new LinkedHashMap<>()).put(id, source);
        return id;
    }

    private synchronized String search(String indexPattern, JSONObject request) {
        List<JSONObject> hits = new ArrayList<>();
        for (Map.Entry<String, Map<String, JSONObject>> index : indices.entrySet()) {
            // A search on an index that does not exist finds nothing here, instead of the
            // index_not_found 404 Elasticsearch gives for a concrete name.
            if (!index.getKey().matches(Pattern.quote(indexPattern).replace("*", "\\E.*\\Q"))) {
                continue;
            }
            for (Map.Entry<String, JSONObject> doc : index.getValue().entrySet()) {
                if (matches(request.getJSONObject("query"), doc.getValue())) {
                    JSONObject hit = new JSONObject(true);
                    hit.put("_index", index.getKey());
                    hit.put("_type", "_doc");
                    hit.put("_id", doc.getKey());
                    // Every hit scores 1.0, and unsorted hits stay in storage order, unlike
                    // Elasticsearch, which scores match queries by relevance and returns the best
                    // first.
                    hit.put("_score", 1.0);
                    hit.put("_source", doc.getValue());
                    hits.add(hit);
                }
            }
        }
        if (request.get("sort") != null) {
            hits.sort(comparator(request.getJSONArray("sort")));
        }
        int from = request.containsKey("from") ? request.getIntValue("from") : 0;
        int size = request.containsKey("size") ? request.getIntValue("size") : 10;
        JSONObject hitsPart = new JSONObject(true);
        // The total is always exact with relation eq. Elasticsearch 7 stops counting at 10,000 by
        // default and then reports gte.
        hitsPart.put("total", JSON.parseObject("{\"value\":" + hits.size() + ",\"relation\":\"eq\"}", Feature.OrderedField));
        hitsPart.put("max_score", 1.0);
        hitsPart.put("hits", new JSONArray(new ArrayList<>(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())))));
        // took is fixed at 1 rather than the measured time.
        JSONObject answer = JSON.parseObject("{\"took\":1,\"timed_out\":false,\"_shards\":{\"total\":1,\"successful\":1,\"skipped\":0,\"failed\":0}}", Feature.OrderedField);
        answer.put("hits", hitsPart);
        return answer.toJSONString();
    }

    private static boolean matches(JSONObject query, JSONObject doc) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        String type = query.keySet().iterator().next();
        JSONObject spec = query.getJSONObject(type);
        String field = "bool".equals(type) ? null : spec.keySet().iterator().next();
        switch (type) {
            case "bool":
                // Only must is read. filter, should and must_not are ignored and narrow nothing,
                // whereas Elasticsearch applies them.
                Object must = spec.get("must");
                JSONArray clauses = must instanceof JSONArray ? (JSONArray) must : new JSONArray(must == null ? List.of() : List.of(must));
                return clauses.stream().allMatch(clause -> matches((JSONObject) clause, doc));
            case "match": {
                Object value = spec.get(field);
                JSONObject options = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                Object text = value instanceof JSONObject ? options.get("query") : value;
                boolean all = "AND".equalsIgnoreCase(options.getString("operator"));
                return values(doc, field).stream().anyMatch(v -> field.endsWith(".keyword") ? compare(v, text) == 0 : wordsMatch(v, text, all));
            }
            case "range": {
                JSONObject bounds = spec.getJSONObject(field);
                return values(doc, field).stream().anyMatch(v -> inRange(v, bounds));
            }
            default:
                // Other query types, such as term, are refused with a 400 here, though
                // Elasticsearch supports them.
                throw new IllegalArgumentException("unknown query [" + type + "]");
        }
    }

    /** The values at a dotted path (objects nested or keys holding dots); "x.keyword" reads x. */
    private static List<Object> values(Object node, String path) {
        List<Object> found = new ArrayList<>();
        if (path.isEmpty() || "keyword".equals(path)) {
            if (node != null && !(node instanceof JSONObject)) {
                found.add(node);
            }
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                if (path.equals(entry.getKey())) {
                    found.addAll(values(entry.getValue(), ""));
                } else if (path.startsWith(entry.getKey() + ".")) {
                    found.addAll(values(entry.getValue(), path.substring(entry.getKey().length() + 1)));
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

    /** from/to (with include_lower/include_upper) or gte/gt/lte/lt. */
    private static boolean inRange(Object value, JSONObject bounds) {
        Object lower = bounds.containsKey("gte") ? bounds.get("gte") : bounds.containsKey("gt") ? bounds.get("gt") : bounds.get("from");
        Object upper = bounds.containsKey("lte") ? bounds.get("lte") : bounds.containsKey("lt") ? bounds.get("lt") : bounds.get("to");
        boolean lowerIn = !bounds.containsKey("gt") && !Boolean.FALSE.equals(bounds.get("include_lower"));
        boolean upperIn = !bounds.containsKey("lt") && !Boolean.FALSE.equals(bounds.get("include_upper"));
        return (lower == null || compare(value, lower) > (lowerIn ? -1 : 0)) && (upper == null || compare(value, upper) < (upperIn ? 1 : 0));
    }

    /** Compares as instants (a date without zone is UTC), else as numbers, else as text. */
    private static int compare(Object a, Object b) {
        Instant ia = instant(a);
        Instant ib = instant(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Instant instant(Object value) {
        String text = String.valueOf(value).trim();
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (RuntimeException e) {
            // not a date-time with an offset
        }
        try {
            return LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sort clauses {"field":{"order":"asc|desc"}}; documents missing the field last. */
    private static Comparator<JSONObject> comparator(JSONArray sort) {
        Comparator<JSONObject> all = (x, y) -> 0;
        for (Object clause : sort) {
            String field = ((JSONObject) clause).keySet().iterator().next();
            boolean desc = "desc".equalsIgnoreCase(((JSONObject) clause).getJSONObject(field).getString("order"));
            all = all.thenComparing((x, y) -> {
                List<Object> vx = values(x.getJSONObject("_source"), field);
                List<Object> vy = values(y.getJSONObject("_source"), field);
                if (vx.isEmpty() || vy.isEmpty()) {
                    return Boolean.compare(vx.isEmpty(), vy.isEmpty());
                }
                return desc ? compare(vy.get(0), vx.get(0)) : compare(vx.get(0), vy.get(0));
            });
        }
        return all;
    }
}
