package fi.dallatra.weelo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's REST API server, on loopback, serving its data file (rest-data.json):
 * GET /api/scales/{device}, /api/yards/{yard}/{resource}?updatedSince=..., /api/yards/{yard}/availablenumber
 * (the number after the highest cargobook held for the yard and the scaleId asked, received ones too, or the
 * data file's number where that is higher), /api/version/{channel} (empty when the version is null), /api/download/{file} (the update's bytes);
 * POST /api/cargobooks (kept in received); PUT /api/vehicles and /api/scales/{device} (applied to the
 * data). Setting failing makes every call answer 500.
 */
public class RestApiServer {
    private final HttpServer server;
    private final JsonObject data;
    public final List<JsonObject> received = new ArrayList<>();
    public volatile boolean failing = false;

    public RestApiServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().substring("/api/".length()).split("/");
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            if (failing) {
                reply(ex, 500, "{\"error\":\"failing\"}");
            } else if (method.equals("GET") && path[0].equals("scales")) {
                reply(ex, 200, data.get("scale").toString());
            } else if (method.equals("GET") && path[0].equals("version")) {
                reply(ex, 200, data.get("version").isJsonNull() ? "" : data.get("version").toString());
            } else if (method.equals("GET") && path[0].equals("download") && path.length == 2) {
                reply(ex, 200, "APK " + path[1]);
            } else if (method.equals("GET") && path[0].equals("yards") && path.length == 3 && path[2].equals("availablenumber")) {
                reply(ex, 200, availableNumber(path[1], param(query, "scaleId")).toString());
            } else if (method.equals("GET") && path[0].equals("yards") && path.length == 3) {
                JsonElement value = data.get(path[2]);
                if (value == null) {
                    reply(ex, 404, "{}");
                } else if (value.isJsonArray() && !path[2].equals("receiptlines")) {
                    JsonObject collection = new JsonObject();
                    collection.add("items", since(value.getAsJsonArray(), param(query, "updatedSince")));
                    reply(ex, 200, collection.toString());
                } else {
                    reply(ex, 200, value.toString());
                }
            } else if (method.equals("POST") && path[0].equals("cargobooks")) {
                JsonObject body = readBody(ex);
                synchronized (received) {
                    received.add(body);
                }
                reply(ex, 200, "{}");
            } else if (method.equals("PUT") && path[0].equals("vehicles")) {
                JsonObject body = readBody(ex);
                for (JsonElement v : data.getAsJsonArray("vehicles")) {
                    if (v.getAsJsonObject().get("vehicleNumber").equals(body.get("vehicleNumber"))) {
                        v.getAsJsonObject().add("phoneNumber", body.get("phoneNumber"));
                    }
                }
                reply(ex, 200, "{}");
            } else if (method.equals("PUT") && path[0].equals("scales")) {
                data.getAsJsonObject("scale").add("startingPointNumber", readBody(ex).get("startingPointNumber"));
                reply(ex, 200, "{}");
            } else {
                reply(ex, 404, "{}");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, new Gson().toJson(e.toString()));
        }
    }

    private JsonObject availableNumber(String yard, String scale) {
        int number = data.getAsJsonObject("availablenumber").get("number").getAsInt();
        List<JsonElement> held = new ArrayList<>();
        data.getAsJsonArray("cargobooks").forEach(held::add);
        synchronized (received) {
            held.addAll(received);
        }
        for (JsonElement e : held) {
            JsonObject cargobook = e.getAsJsonObject();
            if (cargobook.get("yardId").getAsString().equals(yard) && cargobook.get("scaleId").getAsString().equals(scale)) {
                number = Math.max(number, cargobook.get("cargobookNumber").getAsInt() + 1);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("number", number);
        return answer;
    }

    private static JsonArray since(JsonArray items, String since) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement updated = item.getAsJsonObject().get("updateTime");
            if (since == null || updated == null || updated.getAsString().compareTo(since) >= 0) {
                result.add(item);
            }
        }
        return result;
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
