// Stand-in for the AI service (none is reachable here): a small HTTP server on 127.0.0.1 for the
// app's two calls, POST v1/completions (the prompt) and POST v1/chat/completions (the messages,
// with a Bearer key). Its answer is built from the request's own text (the prompt, or the last
// user message), with token counts (words) computed from that text; a request it can't serve gets
// a 4xx with an error JSON. Like a model while it writes, it takes a moment before it answers each
// call (ANSWER_DELAY_MILLIS, 300 ms), so the app sees the order it sees in use: the screen's own
// loads finish before the answer comes. Compiled with the tests and the start only; they start and
// stop it.
package aiservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class AiServiceStandIn {
    /** How long it takes before it answers each call. */
    public static final long ANSWER_DELAY_MILLIS = 300;

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String lastAuthorization;

    private AiServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts listening on 127.0.0.1 at the given port. */
    public static AiServiceStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            AiServiceStandIn standIn = new AiServiceStandIn(server);
            server.createContext("/v1/completions", exchange -> standIn.answer(exchange, false));
            server.createContext("/v1/chat/completions", exchange -> standIn.answer(exchange, true));
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** How many calls it has received, refused ones included. */
    public int requestCount() {
        return requests.get();
    }

    /** The Authorization header of the last call, or null where it had none. */
    public String lastAuthorization() {
        return lastAuthorization;
    }

    private void answer(HttpExchange exchange, boolean chat) throws IOException {
        requests.incrementAndGet();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        lastAuthorization = authorization;
        try {
            Thread.sleep(ANSWER_DELAY_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, error("The body is not a JSON object."));
            return;
        }
        String text = chat ? lastUserMessage(request) : string(request.get("prompt"));
        // Only the chat path checks for a key, and any non-blank Bearer value passes; the
        // completions path answers with no Authorization at all, while the real service refuses
        // either call without a valid key.
        if (chat && (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank())) {
            send(exchange, 401, error("No API key: send Authorization: Bearer <key>."));
        } else if (text == null || text.isBlank()) {
            send(exchange, 400, error(chat ? "No user message, or a blank one." : "The prompt is missing or blank."));
        } else {
            send(exchange, 200, reply(text.trim()));
        }
    }

    private static String lastUserMessage(JsonObject request) {
        String text = null;
        JsonElement messages = request.get("messages");
        if (messages != null && messages.isJsonArray()) {
            for (JsonElement element : messages.getAsJsonArray()) {
                JsonObject message = element.getAsJsonObject();
                if ("user".equals(string(message.get("role")))) {
                    text = string(message.get("content"));
                }
            }
        }
        return text;
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** A first line naming the request's first line, then its text, counted in words. */
    private static JsonObject reply(String text) {
        String content = "Re: " + text.split("\n")[0] + "\n" + "Your " + words(text) + " words, answered: " + text;
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", content);
        JsonObject choice = new JsonObject();
        // The completions path gets this chat-shaped message too, whereas a real completions
        // response carries the answer as choices[].text.
        choice.addProperty("index", 0);
        choice.add("message", message);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject usage = new JsonObject();
        // Counts are whitespace-split words rather than model tokens, so "hi there" counts as 2.
        usage.addProperty("prompt_tokens", words(text));
        usage.addProperty("completion_tokens", words(content));
        usage.addProperty("total_tokens", words(text) + words(content));
        JsonObject response = new JsonObject();
        response.add("choices", choices);
        response.add("usage", usage);
        return response;
    }

    private static int words(String text) {
        return text.trim().split("\\s+").length;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "invalid_request_error");
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
