package kd.ebg.egf.common.framework.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bankfront.BankFront;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The exchange every bank job rests on: a connection to the stored bank login's ip:exchangePort,
 * the message written and the reply read in that login's charset, over TCP or HTTP.
 */
class ConnectionTest {

    private static final String CUSTOM_ID = "connection-test";

    private final AbstractImpl impl = new AbstractImpl();

    @AfterEach
    void clearContext() {
        EBContext.destroy();
    }

    /** Stores a login of bank version TEST pointing at the front and makes it the current request's. */
    private static void login(int port, String protocol, String charset) {
        BankLoginConfigService service = BankLoginConfigService.getInstance();
        int version = service.getMaxVersionValue("TEST", CUSTOM_ID);
        String bankLoginID = "TEST-" + version;
        List<BankLoginConfig> configs = new ArrayList<>();
        Map.of("ip", "127.0.0.1", "exchangePort", String.valueOf(port), "exchangeProtocol", protocol,
                "charset", charset, "timeout", "1").forEach((k, v) -> {
            BankLoginConfig config = new BankLoginConfig();
            config.setKey(new BankLoginConfigKey(CUSTOM_ID, bankLoginID, k));
            config.setBankConfigName(k);
            config.setBankConfigValue(v);
            configs.add(config);
        });
        service.save(configs, "TEST", "Test bank", version, CUSTOM_ID);
        EBContext context = new EBContext();
        context.setCustomID(CUSTOM_ID);
        context.setBankVersionID("TEST");
        context.setBankLoginID(bankLoginID);
        EBContext.setContext(context);
    }

    private String exchange(String request) {
        IConnection connection = impl.getConnection(impl.getConnectionFactory());
        impl.openConnection(connection);
        OutputStream os = impl.getOutputStream(connection);
        impl.send(os, request);
        impl.closeOutputStreamQuietly(os);
        InputStream is = impl.getInputStream(connection);
        try {
            return impl.recv(is);
        } finally {
            impl.closeInputStreamQuietly(is);
        }
    }

    @Test
    void tcpSendsAndReceivesInTheLoginsCharset() throws Exception {
        Charset gbk = Charset.forName("GBK");
        try (BankFront front = new BankFront(0, gbk, List.of("<回复>余额 100.00</回复>".getBytes(gbk)))) {
            login(front.getPort(), "TCP", "GBK");

            assertEquals("<回复>余额 100.00</回复>", exchange("<请求>查询余额</请求>"));
            assertArrayEquals("<请求>查询余额</请求>".getBytes(gbk), front.getReceived().get(0));
        }
    }

    @Test
    void httpPostsTheBodyWithContentLengthAndReturnsTheReplyBody() throws Exception {
        String reply = "{\"status\":\"成功\"}";
        try (BankFront front = new BankFront(0, StandardCharsets.UTF_8, List.of(reply.getBytes(StandardCharsets.UTF_8)))) {
            login(front.getPort(), "HTTP", "UTF-8");

            // The front keeps only the Content-Length bytes after the headers: the whole body arrives.
            assertEquals(reply, exchange("{\"acnt\":\"6222\",\"name\":\"张三\"}"));
            assertEquals("{\"acnt\":\"6222\",\"name\":\"张三\"}", front.lastReceived());
        }
    }
}
