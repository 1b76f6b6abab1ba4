/*
 * Runs CacheControlHttpsConnectionPerformer's conditional request against a local HttpServer. Its
 * three paths answer with a tagged body, an untagged body and a 500, and a port with nothing
 * listening is tried too. Each call is expected to report through a single Client callback.
 * Recorder appends that callback's name to result, so a doubled or missing callback shows in the
 * string. The last test passes a socket factory that refuses everything, to show the performer
 * uses that factory for https.
 */
package com.yandex.metrica.networktasks.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

public class CacheControlHttpsConnectionPerformerTest {
    private HttpServer server;
    private String base;

    /** Records what the performer reported. */
    static class Recorder implements CacheControlHttpsConnectionPerformer.Client {
        final String oldETag;
        /**
         * Starts empty and gains one word per callback, so "response" alone shows there was a
         * single onResponse call.
         */
        String result = "";
        String eTag;
        byte[] data;

        Recorder(String oldETag) {
            this.oldETag = oldETag;
        }

        /**
         * Supplies the tag the performer sends as If-None-Match; /tagged answers 304 exactly when
         * that tag is "v2".
         */
        public String getOldETag() {
            return oldETag;
        }

        public void onResponse(String eTag, byte[] data) {
            result += "response";
            this.eTag = eTag;
            this.data = data;
        }

        public void onNotModified() {
            result += "notModified";
        }

        public void onError() {
            result += "error";
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, and base records the one chosen, so tests never depend on a
        // fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tagged", exchange -> {
            if ("\"v2\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                // A length of -1 means the 304 is sent with no body.
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "fresh".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", "\"v2\"");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.createContext("/untagged", exchange -> {
            // Sends a body but no ETag header, showing that an absent tag arrives as an empty
            // string.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Recorder perform(String oldETag, String url) {
        Recorder recorder = new Recorder(oldETag);
        // Constructed with no socket factory; only the https test below passes one.
        new CacheControlHttpsConnectionPerformer(null).performConditionalRequest(url, recorder);
        return recorder;
    }

    private static int closedPort() throws IOException {
        // Binds a free port and closes it on return, so connecting there is refused as long as
        // nothing else takes the port in the meantime.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void newResourceComesWithItsETagAndBody() {
        Recorder recorder = perform(null, base + "/tagged");
        assertEquals("response", recorder.result);
        assertEquals("\"v2\"", recorder.eTag);
        assertArrayEquals("fresh".getBytes(StandardCharsets.UTF_8), recorder.data);
    }

    @Test
    public void matchingOldETagIsNotModified() {
        assertEquals("notModified", perform("\"v2\"", base + "/tagged").result);
        // An older tag does not match, so the full response comes back.
        assertEquals("response", perform("\"v1\"", base + "/tagged").result);
    }

    @Test
    public void missingETagIsEmpty() {
        Recorder recorder = perform("", base + "/untagged");
        assertEquals("response", recorder.result);
        assertEquals("", recorder.eTag);
    }

    @Test
    public void serverErrorAndRefusedConnectionAreErrors() throws Exception {
        assertEquals("error", perform(null, base + "/broken").result);
        assertEquals("error", perform(null, "http://127.0.0.1:" + closedPort() + "/").result);
    }

    /** Refuses every socket, remembering that it was asked. */
    static class RefusingFactory extends SSLSocketFactory {
        boolean asked;

        /**
         * Marks the factory as used before failing, so a test can tell the performer reached it;
         * every createSocket overload ends here.
         */
        Socket refuse() throws IOException {
            asked = true;
            throw new IOException("refused");
        }

        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        public Socket createSocket() throws IOException {
            return refuse();
        }

        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return refuse();
        }

        public Socket createSocket(String host, int port) throws IOException {
            return refuse();
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return refuse();
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            return refuse();
        }

        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return refuse();
        }
    }

    @Test
    public void theGivenSocketFactoryMakesTheHttpsConnection() throws IOException {
        RefusingFactory factory = new RefusingFactory();
        Recorder recorder = new Recorder(null);
        // The URL points at a closed port, but the refusal expected here comes from the factory,
        // as asked being true shows.
        new CacheControlHttpsConnectionPerformer(factory).performConditionalRequest("https://127.0.0.1:" + closedPort() + "/", recorder);
        assertEquals("error", recorder.result);
        assertTrue(factory.asked);
    }
}
