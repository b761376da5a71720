/*
 * Stands in for the app's REST backend (base URL https://backend.example/api/ in
 * app/network/RetrofitProvider), which cannot be had here: every endpoint app/network/ApiClient
 * calls (vn/rensaza/rensaza_dowes/api/IHttp*), on a loopback port, with in-memory storage per owning
 * account and the seed data under resources stubs/backend/. Grants no licence of any kind.
 *
 * On its own:  java -cp target/classes:<gson jar> stubs.backend.BackendServer 8080  (see README.md)
 * In-process:  String baseUrl = BackendServer.start(0);   // ephemeral port, returns ".../api/"
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Store store = new Store();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = ephemeral) and returns its base URL, ending in "/api/". */
    public static String start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            return "http://127.0.0.1:" + s.server.getAddress().getPort() + "/api/";
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("backend stand-in at " + start(port));
    }

    /** What a handler answers: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("message", "OK");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(200, o);
    }

    static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return new Reply(200, o);
    }

    static Reply status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        return new Reply(code, o);
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        String deviceId;
        String token;
        /** e-mail of the account the token belongs to; null without a valid token */
        String account;
        JsonElement body;

        String q(String key) {
            return query.get(key);
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            synchronized (store) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = status(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Account data changes with every write: no cache may keep it (the app's interceptor
        // rewrites Cache-Control, so this says it with Vary).
        if (ex.getRequestURI().getPath().contains("/user/")) ex.getResponseHeaders().set("Vary", "*");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath().substring("/api/".length());
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        req.deviceId = ex.getRequestHeaders().getFirst("x-device-id");
        req.token = ex.getRequestHeaders().getFirst("x-access-token");
        req.account = req.token == null ? null : store.sessions.get(req.token);
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            req.body = text.isEmpty() ? null : JsonParser.parseString(text);
        }
        return req;
    }

    private Reply route(Req r) {
        String key = r.method + " " + r.path;
        // endpoints without the access token
        switch (key) {
            case "GET static/system-status":
                return new Reply(200, Seed.get("status.json"));
            case "GET static/policy":
                return ok(Seed.byLanguage("policy.json", r.q("local")));
            case "POST user/login":
                return store.login(r);
            case "POST user/post-user":
                return store.createUser(r);
            case "PATCH user/update-password":
                return store.changePassword(r);
        }
        if (r.account == null) return status(401, "Unauthorized");
        String master = store.masterOf(r.account);
        if (r.q("user_email") != null && !r.q("user_email").equals(master)) return status(403, "Forbidden");
        switch (key) {
            // static data
            case "GET static/comp-spec":
                return ok(Seed.byLanguage("comp-spec.json", r.q("local")));
            case "GET static/profile-data":
                return ok(Seed.filter("profile-data.json", "series", r.q("series")));
            case "GET static/all-profile-data":
                return ok(Seed.get("profile-data.json"));
            case "GET static/prod":
                return ok(Seed.get("prod.json"));
            case "GET static/series-config":
                return ok(Seed.get("series-config.json"));
            case "GET static/util/read-number":
                return ok(new JsonPrimitive(NumberWords.read(Long.parseLong(r.q("number")))));
            case "POST takeoff-v5":
                return ok(TakeOff.run(r.obj()));
            // account
            case "GET user/get-user":
                return store.getUser(r, master);
            case "PATCH user/update-info":
                return store.updateInfo(r);
            case "PATCH user/purchase-license":
                return fail("Máy chủ này không bán bản quyền.");
            case "DELETE user/delete":
                return store.deleteAccount(r);
            // projects and doors
            case "GET user/get-project":
                return ok(store.data(master).list(store.data(master).projects, null, null));
            case "POST user/post-project":
                return ok(store.data(master).postProject(r.obj(), master));
            case "PATCH user/update-project":
                return store.data(master).patchProject(r.q("project_id"), r.obj());
            case "DELETE user/delete-project":
                return store.data(master).deleteProject(r.q("project_id"));
            case "GET user/get-door":
                return ok(store.data(master).list(store.data(master).doors, "project_id", r.q("project_id")));
            case "POST user/post-door":
                return ok(store.data(master).postDoor(r.obj(), master));
            case "PATCH user/update-door-name":
                return store.data(master).patchDoor(r.q("door_id"), r.obj(), "name");
            case "PATCH user/update-door-quantity":
                return store.data(master).patchDoor(r.q("door_id"), r.obj(), "quantity");
            case "PATCH user/update-door-parameter":
                return store.data(master).patchDoor(r.q("door_id"), r.obj(), "width", "height", "parameter");
            case "DELETE user/delete-door":
                return store.data(master).deleteDoor(r.q("door_id"));
            case "GET user/templates":
                return ok(Seed.filter("templates.json", "type", r.q("type")));
            case "GET user/door-template":
                return ok(Seed.get("templates.json"));
            // estimation documents
            case "POST user/overwrite-boq-docs":
                return store.data(master).overwriteBoq(r.obj(), master);
            case "GET user/get-project-boq":
                return ok(store.data(master).list(store.data(master).boqDocs, "project_id", r.q("project_id")));
            case "DELETE user/delete-boq-doc":
                return store.data(master).deleteBoq(r.q("door_id"));
            // lists the app posts as one JSON string
            case "GET user/get-price-data":
                return ok(store.data(master).prices);
            case "PATCH user/update-price-data":
                return store.data(master).putList("prices", r.obj().get("data"));
            case "GET user/get-fab":
                return ok(store.data(master).fab);
            case "PATCH user/update-fab":
                return store.data(master).putList("fab", r.obj().get("data"));
            case "GET user/get-instock-frame":
                return ok(store.data(master).instock);
            case "POST user/overwrite-instock-frame":
                return store.data(master).putList("instock", r.obj().get("instock"));
            case "GET user/get-neworder-frame":
                return ok(store.data(master).newOrder);
            case "POST user/overwrite-neworder-frame":
                return store.data(master).putList("newOrder", r.obj().get("new_order"));
            case "GET user/hardware-sets":
                return ok(Seed.get("hardware-sets.json"));
        }
        System.err.println("backend stand-in: no endpoint " + key);
        return status(404, "Not Found");
    }
}
