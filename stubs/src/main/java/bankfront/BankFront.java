/*
 * Stand-in for a bank's front machine: listens on a local port, reads each request (HTTP with
 * Content-Length, or raw bytes until the peer stops sending), records it, and answers with the next
 * reply it was given (wrapped in HTTP 200 when the request was HTTP). It computes nothing.
 */
package bankfront;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankFront implements Closeable {

    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^Content-Length:\\s*(\\d+)");

    private final ServerSocket server;
    private final List<byte[]> replies;
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private final Charset charset;
    private int next;

    /** Listens on 127.0.0.1:port (0 takes a free port) and answers with the replies in turn, the last one again when they run out. */
    public BankFront(int port, Charset charset, List<byte[]> replies) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.charset = charset;
        this.replies = new ArrayList<>(replies);
        Thread t = new Thread(this::serve, "bank-front-" + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The requests received so far, each as the bytes the bank front read (HTTP body only). */
    public List<byte[]> getReceived() {
        return received;
    }

    public String lastReceived() {
        return received.isEmpty() ? null : new String(received.get(received.size() - 1), charset);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                answer(s);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("bank front: " + e);
                }
            }
        }
    }

    private void answer(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        s.setSoTimeout(10000);
        int n = in.read(chunk);
        s.setSoTimeout(500);
        byte[] request = new byte[0];
        boolean http = false;
        while (n > 0) {
            buf.write(chunk, 0, n);
            request = buf.toByteArray();
            String head = new String(request, StandardCharsets.ISO_8859_1);
            int end = head.indexOf("\r\n\r\n");
            http = head.matches("(?s)^(POST|GET|PUT) .*");
            if (http && end >= 0) {
                Matcher m = CONTENT_LENGTH.matcher(head.substring(0, end));
                int length = m.find() ? Integer.parseInt(m.group(1)) : 0;
                if (request.length >= end + 4 + length) {
                    request = Arrays.copyOfRange(request, end + 4, end + 4 + length);
                    break;
                }
            }
            try {
                n = in.read(chunk);
            } catch (SocketTimeoutException e) {
                break;
            }
        }
        received.add(request);
        System.out.println("bank front received:\n" + new String(request, charset));
        byte[] reply;
        synchronized (this) {
            reply = replies.get(Math.min(next++, replies.size() - 1));
        }
        if (http) {
            String head = "HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
            s.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
        }
        s.getOutputStream().write(reply);
        s.getOutputStream().flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** Usage: BankFront port charset replyFile... ; runs until stopped. */
    public static void main(String[] args) throws Exception {
        List<byte[]> replies = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            replies.add(Files.readAllBytes(Paths.get(args[i])));
        }
        BankFront front = new BankFront(Integer.parseInt(args[0]), Charset.forName(args[1]), replies);
        System.out.println("bank front listening on 127.0.0.1:" + front.getPort());
        Thread.currentThread().join();
    }
}
