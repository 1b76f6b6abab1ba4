/*
 * Performs one GET, optionally conditional on an earlier ETag and over a given SSL socket factory.
 * It reads the whole body into memory and returns status, headers and bytes as a Response. The
 * connection is disconnected on every path, including exceptions.
 */
package httpclient;

import com.yandex.metrica.network.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

    /** A GET that sends the old ETag, if any, as If-None-Match; header names are matched case-insensitively. */
    public Response execute(String oldETag, String url, SSLSocketFactory sslSocketFactory) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            // A null or empty ETag sends no If-None-Match, so the request is unconditional.
            if (oldETag != null && oldETag.length() > 0) {
                connection.setRequestProperty("If-None-Match", oldETag);
            }
            int code = connection.getResponseCode();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, and a TreeMap with
                // this comparator cannot take a null key.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            // For status 400 and above the body comes from the error stream, which can be null;
            // the loop then reads nothing and the body is empty.
            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; body != null && (n = body.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            return new Response(code, headers, data.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
