/*
 * Storage of the backend stand-in (see BackendServer): accounts, sessions and, per owning account
 * ("master"), projects, doors, BOQ docs and the lists the app writes. In memory only.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

class Store {

    /** Fields of an account the app may not set itself after creation (licence and identity). */
    private static final String[] GUARDED = {"email", "password", "master", "type", "licensed", "purchased",
            "last_subs", "last_accessed", "role", "enabled", "level", "current_ip", "device"};

    private static final String[] LICENCE = {"type", "licensed", "purchased", "last_subs", "level", "role", "enabled"};

    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private final Map<String, AccountData> data = new HashMap<>();

    Store() {
        for (JsonElement u : Seed.get("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("email").getAsString(), user);
        }
    }

    String masterOf(String email) {
        JsonObject u = users.get(email);
        return u != null && u.has("master") && !u.get("master").isJsonNull() ? u.get("master").getAsString() : email;
    }

    AccountData data(String master) {
        return data.computeIfAbsent(master, m -> new AccountData());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    // ----- accounts -----

    Reply login(Req r) {
        JsonObject body = r.obj();
        String email = str(body, "email");
        JsonObject user = email == null ? null : users.get(email);
        if (user == null) return BackendServer.fail("Tài khoản không tồn tại.");
        if (!String.valueOf(str(body, "password")).equals(str(user, "password")))
            return BackendServer.fail("Sai mật khẩu.");
        user.addProperty("last_accessed", System.currentTimeMillis());
        String token = newId() + newId();
        sessions.put(token, email);
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", token);
        auth.addProperty("refreshToken", newId() + newId());
        auth.addProperty("email", email);
        auth.addProperty("master", masterOf(email));
        return BackendServer.ok(auth);
    }

    /** Stores what the app sent; the account is its own master. */
    Reply createUser(Req r) {
        JsonObject user = r.obj().deepCopy();
        String email = str(user, "email");
        if (email == null || email.isEmpty() || str(user, "password") == null)
            return BackendServer.fail("Thiếu e-mail hoặc mật khẩu.");
        if (users.containsKey(email)) return BackendServer.fail("E-mail đã được đăng ký.");
        user.addProperty("master", email);
        // the app sends zeros here; whatever it sends, the server grants no licence or activation
        for (String f : LICENCE) user.addProperty(f, 0);
        users.put(email, user);
        return BackendServer.ok(publicUser(user));
    }

    Reply changePassword(Req r) {
        JsonObject user = users.get(r.q("email"));
        if (user == null || !String.valueOf(r.q("old_password")).equals(str(user, "password")))
            return BackendServer.fail("Sai e-mail hoặc mật khẩu cũ.");
        String password = str(r.obj(), "password");
        if (password == null || password.isEmpty()) return BackendServer.fail("Thiếu mật khẩu mới.");
        user.addProperty("password", password);
        return BackendServer.ok(null);
    }

    /** The caller's own account, or a sub-account of the same master; never the password. */
    Reply getUser(Req r, String master) {
        JsonArray list = new JsonArray();
        JsonObject user = users.get(r.q("email"));
        if (user != null && (r.q("email").equals(r.account) || masterOf(r.q("email")).equals(master)))
            list.add(publicUser(user));
        return BackendServer.ok(list);
    }

    Reply updateInfo(Req r) {
        if (!r.account.equals(r.q("email"))) return BackendServer.status(403, "Forbidden");
        JsonObject user = users.get(r.account);
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
            if (!isGuarded(e.getKey())) user.add(e.getKey(), e.getValue());
        }
        return BackendServer.ok(null);
    }

    Reply deleteAccount(Req r) {
        JsonObject user = users.get(r.account);
        if (!r.account.equals(r.q("email")) || !String.valueOf(r.q("password")).equals(str(user, "password")))
            return BackendServer.fail("Sai mật khẩu.");
        users.remove(r.account);
        sessions.values().removeIf(r.account::equals);
        data.remove(r.account);
        return BackendServer.ok(null);
    }

    private static boolean isGuarded(String key) {
        for (String g : GUARDED) if (g.equals(key)) return true;
        return false;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ----- data of one master -----

    static class AccountData {
        final Map<String, JsonObject> projects = new LinkedHashMap<>();
        final Map<String, JsonObject> doors = new LinkedHashMap<>();
        /** keyed by door id */
        final Map<String, JsonObject> boqDocs = new LinkedHashMap<>();
        /** a new account starts from the seed price list and fabrication settings */
        JsonArray prices = Seed.get("price-defaults.json").getAsJsonArray().deepCopy();
        JsonArray fab = Seed.get("fab-defaults.json").getAsJsonArray().deepCopy();
        JsonArray instock = new JsonArray();
        JsonArray newOrder = new JsonArray();

        JsonArray list(Map<String, JsonObject> map, String key, String value) {
            JsonArray out = new JsonArray();
            for (JsonObject o : map.values()) {
                if (key == null || String.valueOf(value).equals(str(o, key))) out.add(o);
            }
            return out;
        }

        JsonObject postProject(JsonObject project, String master) {
            JsonObject p = project.deepCopy();
            p.addProperty("id", newId());
            p.addProperty("user_email", master);
            projects.put(p.get("id").getAsString(), p);
            return p;
        }

        Reply patchProject(String id, JsonObject body) {
            JsonObject p = projects.get(id);
            if (p == null) return BackendServer.fail("Không tìm thấy công trình.");
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("user_email")) p.add(e.getKey(), e.getValue());
            }
            return BackendServer.ok(null);
        }

        /** Deletes are idempotent: deleting what is not (or no longer) there succeeds. */
        Reply deleteProject(String id) {
            if (id == null) return BackendServer.fail("Thiếu project_id.");
            projects.remove(id);
            doors.values().removeIf(d -> id.equals(str(d, "project_id")));
            boqDocs.values().removeIf(d -> id.equals(str(d, "project_id")));
            return BackendServer.ok(null);
        }

        JsonObject postDoor(JsonObject door, String master) {
            JsonObject d = door.deepCopy();
            d.addProperty("id", newId());
            d.addProperty("user_email", master);
            d.addProperty("updated", System.currentTimeMillis());
            doors.put(d.get("id").getAsString(), d);
            return d;
        }

        Reply patchDoor(String id, JsonObject body, String... fields) {
            JsonObject d = doors.get(id);
            if (d == null) return BackendServer.fail("Không tìm thấy cửa.");
            for (String f : fields) {
                if (body.has(f)) d.add(f, body.get(f));
            }
            d.addProperty("updated", System.currentTimeMillis());
            return BackendServer.ok(null);
        }

        Reply deleteDoor(String id) {
            doors.remove(id);
            boqDocs.remove(id);
            return BackendServer.ok(null);
        }

        /** Upserts each doc by its door id; docs of other doors stay. */
        Reply overwriteBoq(JsonObject body, String master) {
            JsonElement list = body.get("data");
            if (list == null || !list.isJsonArray()) return BackendServer.fail("Thiếu dữ liệu.");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject doc = e.getAsJsonObject().deepCopy();
                String doorId = str(doc, "door_id");
                if (doorId == null) return BackendServer.fail("Thiếu door_id.");
                doc.addProperty("user_email", master);
                boqDocs.put(doorId, doc);
            }
            return BackendServer.ok(null);
        }

        Reply deleteBoq(String doorId) {
            boqDocs.remove(doorId);
            return BackendServer.ok(null);
        }

        /** The app posts these lists as one JSON string; they are kept and returned as arrays. */
        Reply putList(String which, JsonElement text) {
            JsonArray list;
            try {
                list = JsonParser.parseString(text.getAsString()).getAsJsonArray();
            } catch (RuntimeException e) {
                return BackendServer.fail("Dữ liệu không phải danh sách JSON.");
            }
            switch (which) {
                case "prices": prices = list; break;
                case "fab": fab = list; break;
                case "instock": instock = list; break;
                default: newOrder = list; break;
            }
            return BackendServer.ok(null);
        }
    }
}
