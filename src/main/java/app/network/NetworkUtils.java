/*
 * Sends report requests over HttpURLConnection with connect and read timeouts of TIMEOUT_MS. Every
 * URL first goes through resolve, so a System property can redirect the report host. httpGet never
 * throws and turns every outcome into a string. postForStatusCode writes a form body and lets
 * IOException reach the caller. Both methods disconnect when done.
 */
package app.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtils {
    public static final String REPORT_HOST = "https://report.sdk.example";
    /**
     * When set, e.g. to "http://127.0.0.1:8080", this System property replaces REPORT_HOST at the
     * start of a URL.
     */
    public static final String BASE_PROPERTY = "adsdk.report.base";
    public static final int TIMEOUT_MS = 5000;

    public static String resolve(String url) {
        String base = System.getProperty(BASE_PROPERTY);
        // Only the exact REPORT_HOST prefix is replaced and the rest is kept, so REPORT_HOST +
        // "/r?a=1" becomes base + "/r?a=1". Any other URL passes through unchanged.
        if (base != null && url.startsWith(REPORT_HOST)) {
            return base + url.substring(REPORT_HOST.length());
        }
        return url;
    }

    /**
     * Returns the status code as text, "Failed to connect to host:port" when the connection cannot
     * be made, or the exception's toString() when the request fails otherwise.
     */
    public static String httpGet(String url) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(resolve(url));
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only failures of connect itself become the host:port text. Errors after connecting,
            // for example while reading the response code, fall to the outer catch.
            try {
                connection.connect();
            } catch (ConnectException | SocketTimeoutException e) {
                // getPort is -1 when the URL names no port, so the scheme's default is shown
                // instead, for example 443 for https.
                int port = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
                return "Failed to connect to " + target.getHost() + ":" + port;
            }
            // getResponseCode waits for the status line; the response body is never read.
            return String.valueOf(connection.getResponseCode());
        } catch (Exception e) {
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts body as application/x-www-form-urlencoded and returns the status code.
     */
    public static int postForStatusCode(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before getResponseCode is called. The UTF-8
            // bytes are sent as they are, so body must already be form-encoded.
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
