/*
 * Stand-in for the app's REST API server, which can't be had here: a small working server on the
 * JDK's com.sun.net.httpserver, on 127.0.0.1 only. It answers the paths under api/v1.0/ the way the
 * screens read them (JSON objects with "code" and "status", and "message", "data" or "image"),
 * reading multipart/form-data fields and the "Jwt" header, and serves the images under
 * stubs/server/assets/. Its data is in stubs/server/data.json; users live in memory, seeded from it,
 * and changes last while it runs.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final Path DIR = Paths.get("stubs", "server");
    static final String API = "/api/v1.0/";
    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final JSONObject lists;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    /** Starts serving on 127.0.0.1 at the given port (0: a free one). */
    public ApiServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
        JSONArray seed = data.getJSONArray("users");
        for (int i = 0; i < seed.length(); i++) {
            users.add(seed.getJSONObject(i));
        }
        lists = data.getJSONObject("lists");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address every AppConfig field is to start with, as http://127.0.0.1:PORT/. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body;
            int code;
            if (path.startsWith("/assets/") && Files.isRegularFile(DIR.resolve(path.substring(1)))) {
                body = Files.readAllBytes(DIR.resolve(path.substring(1)));
                code = 200;
            } else {
                Map<String, String> form = readForm(exchange);
                JSONObject reply;
                synchronized (this) {
                    reply = answer(path.startsWith(API) ? path.substring(API.length()) : path, form,
                            tokens.get(exchange.getRequestHeaders().getFirst("Jwt")));
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                code = reply.getInt("code");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The fields of a multipart/form-data body, by name; none for any other request. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return form;
        }
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps every byte as one char, so the values can be decoded as UTF-8 after.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4, part.length() - 2);
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject reply(int code, String message) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("status", code < 300 ? "success" : "fail");
        return message == null ? reply : reply.put("message", message);
    }

    private JSONObject user(String key, String value) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** The reply to one request; caller is the user whose jwt came with it, or null. */
    private JSONObject answer(String route, Map<String, String> form, JSONObject caller) throws JSONException {
        if (lists.has(route)) {
            JSONObject reply = reply(200, null);
            JSONObject list = lists.getJSONObject(route);
            for (Iterator<String> keys = list.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.put(key, list.get(key));
            }
            return reply;
        }
        if (route.equals("users/login")) {
            JSONObject user = user("email", form.get("email"));
            if (user == null || !user.getString("password").equals(form.get("password"))) {
                return reply(401, "Emel atau kata laluan tidak sah");
            }
            String jwt = UUID.randomUUID().toString();
            tokens.put(jwt, user);
            return reply(200, null).put("data", new JSONObject().put("id", user.getString("id"))
                    .put("ic", user.getString("ic")).put("display_name", user.getString("display_name")).put("jwt", jwt));
        }
        if (route.equals("users/")) {
            if (user("email", form.get("email")) != null) {
                return reply(409, "Emel ini telah didaftarkan");
            }
            users.add(new JSONObject().put("id", String.valueOf(users.size() + 1)).put("ic", form.get("ic"))
                    .put("display_name", form.get("display_name")).put("email", form.get("email"))
                    .put("password", form.get("password")).put("mobile", form.get("mobile"))
                    .put("os", form.get("os_id")).put("created", LocalDate.now().toString())
                    .put("salary", form.get("salary")).put("status", "active").put("gender", form.get("gender")));
            return reply(201, "Pendaftaran berjaya. Sila log masuk.");
        }
        if (route.equals("users/forgotpassword")) {
            return user("email", form.get("email")) == null ? reply(404, "Emel tidak berdaftar")
                    : reply(201, "Pautan tetapan semula kata laluan telah dihantar ke emel anda");
        }
        if (!route.startsWith("users/")) {
            return reply(404, "Tiada laluan " + route);
        }
        if (caller == null) {
            return reply(401, "Token tidak sah");
        }
        if (route.equals("users/changepassword")) {
            if (!caller.getString("password").equals(form.get("curr_password"))) {
                return reply(400, "Kata laluan sedia ada tidak betul");
            }
            caller.put("password", form.get("new_password"));
            return reply(200, "Kata laluan telah ditukar. Sila log masuk semula.");
        }
        if (route.startsWith("users/usersUpdate/")) {
            JSONObject user = user("id", route.substring("users/usersUpdate/".length()));
            if (user == null) {
                return reply(404, "Pengguna tidak dijumpai");
            }
            for (String key : new String[] {"display_name", "email", "gender", "mobile"}) {
                user.put(key, form.get(key));
            }
            return reply(201, "Profil telah dikemaskini");
        }
        JSONObject user = user("id", route.substring("users/".length()));
        if (user == null) {
            return reply(404, "Pengguna tidak dijumpai");
        }
        JSONObject details = new JSONObject();
        for (String key : new String[] {"id", "display_name", "email", "mobile", "os", "created", "salary", "status", "gender"}) {
            details.put(key, user.getString(key));
        }
        return reply(200, null).put("data", details);
    }
}
