package kd.ebg.aqap.formplugin.esclient;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Elasticsearch client the log search uses, for the log server at "monitor.es.url". Building it
 * contacts no server; its I/O threads are daemons, so they do not keep the program alive.
 */
@Configuration
public class EsClientConfiguration {

    /**
     * Closing with the context releases the client's connections and I/O threads.
     */
    @Bean(destroyMethod = "close")
    public RestHighLevelClient restHighLevelClient(@Value("${monitor.es.url}") String url) {
        // HttpHost.create takes the URL as "host:port" or with a scheme.
        return new RestHighLevelClient(RestClient.builder(HttpHost.create(url))
                .setHttpClientConfigCallback(builder -> builder.setThreadFactory(runnable -> {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                })));
    }
}
