/*
 * Searches application log documents in Elasticsearch and maps each hit to a LogInfo. The index
 * pattern comes from the clusterName system property, and filters come from a map whose entries
 * each become a match query that requires every term. findList, getBizLog and getBizLogDownLoad
 * serialize a SearchSourceBuilder to JSON and post it over HTTP through QueryResultBuilderEbg to
 * the URL built by builderUrl. findList2 instead runs the request through the injected
 * RestHighLevelClient. The paged methods add a timestamp range in the +08:00 offset and wrap
 * results in a Page with a zero-based page number.
 */
package kd.ebg.aqap.formplugin.service.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.ConnectException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.aqap.formplugin.plugin.log.QueryResultBuilderEbg;
import kd.ebg.aqap.formplugin.util.JsonUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.data.Sort;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerLogService {
    /**
     * Used only by findList2; the other search methods go over HTTP.
     */
    @Autowired
    private RestHighLevelClient restHighLevelClient;

    /**
     * Wildcard pattern covering every index prefixed with the cluster name. If clusterName is
     * unset, System.getProperty returns null and the pattern becomes "null-log*".
     */
    public String getESIndex() {
        String index = System.getProperty("clusterName") + "-log*";
        return index;
    }

    /**
     * pageIndex and pageSize are unboxed in the checks below, so null for either throws
     * NullPointerException. Out-of-range values are clamped instead: a page below 1 becomes 1.
     */
    public Page<LogInfo> findList(LocalDateTime startDate, LocalDateTime endDate, Integer pageIndex, Integer pageSize, Map<String, Object> data) {
        SearchRequest searchRequest = new SearchRequest(getESIndex());
        searchRequest.types("");
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        // 10000 is Elasticsearch's default maximum result window, so larger pages are reduced to
        // it.
        if (pageSize > 10000) {
            pageSize = 10000;
        }
        // Builds the query body with date range and paging even when data is null or empty.
        String param = queryBuilder(startDate, endDate, pageIndex, pageSize, data, searchRequest);
        String url = builderUrl();
        JSONObject result = null;
        JSONArray array = null;
        try {
            // The query JSON is posted to the search URL. The raw response is kept for the hit
            // total, and builderJson turns it into the array whose elements are read as LogInfo.
            result = QueryResultBuilderEbg.build().url(url).params(param).builder();
            array = QueryResultBuilderEbg.build().builderJson(result);
        } catch (IOException e) {
            throw new EBBizException(e.getMessage(), e);
        }
        List<LogInfo> logInfoList = parseResponseJson(array);
        // Any value other than "false", including an unset property, reads hits.total as a plain
        // integer (the 6.x response shape). "false" reads hits.total.value, the object form used
        // from 7.x on.
        String ebgVersion = System.getProperty("ebg.es.is6version");
        Integer totalCount = 0;
        if ("false".equals(ebgVersion)) {
            totalCount = result.getJSONObject("hits").getJSONObject("total").getInteger("value");
        } else {
            totalCount = result.getJSONObject("hits").getInteger("total");
        }
        // Page requests are zero-based, so caller page 1 becomes index 0.
        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, Sort.by("insertTime"));
        Page<LogInfo> pageInfo = new PageImpl(logInfoList, pageable, totalCount);
        return pageInfo;
    }

    /**
     * The base URL comes from monitor.es.url, and a slash is added when missing. For example
     * "BASE" becomes "BASE/" + index + "/_search?…". The two flags keep the search from failing
     * when the pattern matches missing or no indices. An empty or unset property throws
     * NullPointerException.
     */
    public String builderUrl() {
        String URL = System.getProperty("monitor.es.url");
        if (StringUtils.isEmpty(URL)) {
            throw new NullPointerException("monitorEBG url is null");
        }
        if (!URL.endsWith("/")) {
            URL = URL + "/";
        }
        return URL + getESIndex() + "/_search?ignore_unavailable=true&allow_no_indices=true";
    }

    /**
     * Differs from findList: pageSize is not capped, results are sorted oldest first, and the
     * total comes from the client's typed response instead of parsed JSON.
     */
    public Page<LogInfo> findList2(LocalDateTime startDate, LocalDateTime endDate, Integer pageIndex, Integer pageSize, Map<String, Object> data) {
        SearchRequest searchRequest = new SearchRequest(getESIndex());
        searchRequest.types("");
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        // Date range, paging and trackTotalHits are set even when data is empty.
        queryBuilder2(startDate, endDate, pageIndex, pageSize, data, searchRequest);

        SearchResponse response = null;
        try {
            response = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        } catch (ConnectException e) {
            throw new EBBizException(ResManager.loadKDString("elasticsearch连接异常", "CustomerLogService_0", "ebg-aqap-formplugin"), e);

        } catch (IOException e) {
            throw new EBBizException(e.getMessage(), e);
        }
        List<LogInfo> logInfoList = parseResponse(response);
        Pageable pageable = PageRequest.of(pageIndex - 1, pageSize, Sort.by("insertTime"));
        // trackTotalHits(true) in queryBuilder2 makes this count exact even above 10000 matches.
        Page<LogInfo> pageInfo = new PageImpl(logInfoList, pageable, response.getHits().getTotalHits().value);
        return pageInfo;
    }

    /**
     * Returns a stateful filter that keeps only the first element seen for each key. Each call
     * creates its own map, and ConcurrentHashMap lets it run in parallel streams, though it also
     * rejects a null key with NullPointerException.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>(16);
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Returns at most the first 100 matches, oldest first, with no date range. data must be
     * non-null, and an empty map adds no clauses, so the bool query matches everything.
     */
    public List<LogInfo> getBizLog(Map<String, Object> data) {
        SearchRequest searchRequest = new SearchRequest(getESIndex());
        searchRequest.types("");

        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.from(0);
        searchSourceBuilder.size(100);
        searchSourceBuilder.sort("@timestamp", SortOrder.ASC);

        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        // Operator.AND requires every analyzed term of the value to appear in the field; for a
        // value "pay failed", both "pay" and "failed" must match.
        data.keySet().stream().forEach(key -> boolBuilder.must(QueryBuilders.matchQuery(key, data.get(key)).operator(Operator.AND)));
        searchSourceBuilder.query(boolBuilder);
        searchRequest.source(searchSourceBuilder);
        String param = searchSourceBuilder.toString();
        String url = builderUrl();
        JSONObject result = null;
        JSONArray array = null;
        try {
            result = QueryResultBuilderEbg.build().url(url).params(param).builder();
            array = QueryResultBuilderEbg.build().builderJson(result);
        } catch (IOException e) {
            throw new EBBizException(e.getMessage(), e);
        }
        List<LogInfo> logInfoList = parseResponseJson(array);
        return logInfoList;
    }

    /**
     * The skip count comes from the 1-based page: page 3 with size 20 gives from = 40. Entries
     * whose value is a LocalDateTime are left out of the match clauses, so date keys in the map do
     * not turn into text matches. The range clause is always added, with a bound only for each
     * non-null date, and both bounds are inclusive.
     */
    private String queryBuilder(LocalDateTime startDate, LocalDateTime endDate, Integer pageIndex, Integer pageSize, Map<String, Object> query, SearchRequest searchRequest) {
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.sort("@timestamp", SortOrder.DESC);
        if (pageIndex != null && pageSize != null) {
            searchSourceBuilder.size(pageSize);
            searchSourceBuilder.from((pageIndex - 1) * pageSize);

        }


        RangeQueryBuilder rangeBuilder = QueryBuilders.rangeQuery("@timestamp");
        if (startDate != null) {
            // The LocalDateTime is read as wall-clock time at offset +08:00 before being compared
            // with @timestamp.
            rangeBuilder.gte(ZonedDateTime.of(startDate, ZoneId.of("+08:00")));
        }
        if (endDate != null) {
            rangeBuilder.lte(ZonedDateTime.of(endDate, ZoneId.of("+08:00")));
        }
        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        if (query != null) {
            query.keySet().stream().filter(key -> !LocalDateTime.class.isInstance(query.get(key))).forEach(key -> boolBuilder.must(QueryBuilders.matchQuery(key, query.get(key)).operator(Operator.AND)));
        }
        boolBuilder.must(rangeBuilder);
        searchSourceBuilder.query(boolBuilder);
        searchRequest.source(searchSourceBuilder);
        return searchSourceBuilder.toString();
    }

    /**
     * Builds the same filters as queryBuilder but sorts ascending and asks for an exact total hit
     * count. It only sets the source on searchRequest and returns nothing.
     */
    private void queryBuilder2(LocalDateTime startDate, LocalDateTime endDate, Integer pageIndex, Integer pageSize, Map<String, Object> query, SearchRequest searchRequest) {
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder().trackTotalHits(true);
        searchSourceBuilder.sort("@timestamp", SortOrder.ASC);

        if (pageIndex != null && pageSize != null) {
            searchSourceBuilder.size(pageSize);
            searchSourceBuilder.from((pageIndex - 1) * pageSize);

        }


        RangeQueryBuilder rangeBuilder = QueryBuilders.rangeQuery("@timestamp");
        if (startDate != null) {
            rangeBuilder.gte(ZonedDateTime.of(startDate, ZoneId.of("+08:00")));
        }
        if (endDate != null) {
            rangeBuilder.lte(ZonedDateTime.of(endDate, ZoneId.of("+08:00")));
        }
        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        if (query != null) {
            query.keySet().stream().filter(key -> !LocalDateTime.class.isInstance(query.get(key))).forEach(key -> boolBuilder.must(QueryBuilders.matchQuery(key, query.get(key)).operator(Operator.AND)));
        }
        boolBuilder.must(rangeBuilder);
        searchSourceBuilder.query(boolBuilder);
        searchRequest.source(searchSourceBuilder);
    }

    /**
     * Deserializes each hit's _source JSON, keeping the order of the hits.
     */
    private List<LogInfo> parseResponse(SearchResponse response) {
        List<LogInfo> logInfoList = Lists.newArrayListWithCapacity(16);

        for (SearchHit hit : response.getHits().getHits()) {
            LogInfo logInfo = JsonUtil.fromJson(hit.getSourceAsString(), LogInfo.class);
            logInfoList.add(logInfo);
        }
        return logInfoList;
    }

    /**
     * Each array element is turned back into a JSON string and mapped to LogInfo. A null array
     * fails on iteration.
     */
    private List<LogInfo> parseResponseJson(JSONArray response) {
        List<LogInfo> logInfoList = Lists.newArrayListWithCapacity(16);

        for (Object json : response) {
            LogInfo logInfo = JsonUtil.fromJson(json.toString(), LogInfo.class);
            logInfoList.add(logInfo);
        }
        return logInfoList;
    }


    /**
     * Download variant of getBizLog: it fetches up to 10000 matches, oldest first. data must be
     * non-null, and an empty map matches everything.
     */
    public List<LogInfo> getBizLogDownLoad(Map<String, Object> data) {
        SearchRequest searchRequest = new SearchRequest(getESIndex());
        searchRequest.types("doc");

        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.from(0);
        searchSourceBuilder.size(10000);
        searchSourceBuilder.sort("@timestamp", SortOrder.ASC);

        BoolQueryBuilder boolBuilder = QueryBuilders.boolQuery();
        data.keySet().stream().forEach(key -> boolBuilder.must(QueryBuilders.matchQuery(key, data.get(key)).operator(Operator.AND)));
        searchSourceBuilder.query(boolBuilder);
        searchRequest.source(searchSourceBuilder);
        String param = searchSourceBuilder.toString();
        String url = builderUrl();
        JSONObject result = null;
        JSONArray array = null;
        try {
            result = QueryResultBuilderEbg.build().url(url).params(param).builder();
            array = QueryResultBuilderEbg.build().builderJson(result);
        } catch (IOException e) {
            throw new EBBizException(e.getMessage(), e);
        }
        List<LogInfo> logInfoList = parseResponseJson(array);
        return logInfoList;
    }


}
