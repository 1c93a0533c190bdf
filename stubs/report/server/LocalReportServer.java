// Stand-in for the report server: a local HTTP server on 127.0.0.1 that records each GET and POST and answers 200.
package report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.NetworkUtils;

/**
 * Every request on any path gets status 200 with an empty body. Only GET request URIs and POST
 * bodies are recorded, and other methods just wake await. The server binds to a free loopback
 * port, and stop clears the base-URL property only while it still points here.
 */
public class LocalReportServer {

    public final List<String> gets = new CopyOnWriteArrayList<>();
    public final List<String> posts = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final String baseUrl;
    private final Object lock = new Object();

    private LocalReportServer(HttpServer server) {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static LocalReportServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            LocalReportServer reportServer = new LocalReportServer(server);
            server.start();
            return reportServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public LocalReportServer pointReportsHere() {
        System.setProperty(NetworkUtils.BASE_PROPERTY, baseUrl());
        return this;
    }

    public boolean await(int requests, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (gets.size() + posts.size() < requests) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return gets.size() + posts.size() >= requests;
                }
            }
        }
        return true;
    }

    public void stop() {
        server.stop(0);
        if (baseUrl.equals(System.getProperty(NetworkUtils.BASE_PROPERTY))) {
            System.clearProperty(NetworkUtils.BASE_PROPERTY);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (lock) {
            if ("GET".equals(method)) {
                gets.add(exchange.getRequestURI().toString());
            } else if ("POST".equals(method)) {
                posts.add(body);
            }
            lock.notifyAll();
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
