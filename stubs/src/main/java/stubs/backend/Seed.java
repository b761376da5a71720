/*
 * Seed data of the backend stand-in (see BackendServer): the JSON files under resources
 * stubs/backend/, read once and handed out as copies.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Seed {
    private static final Map<String, JsonElement> CACHE = new HashMap<>();

    private Seed() {
    }

    static synchronized JsonElement get(String name) {
        JsonElement e = CACHE.get(name);
        if (e == null) {
            try (InputStream in = Seed.class.getResourceAsStream("/stubs/backend/" + name)) {
                if (in == null) throw new IllegalStateException("missing seed file " + name);
                e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (java.io.IOException ex) {
                throw new IllegalStateException(ex);
            }
            CACHE.put(name, e);
        }
        return e.deepCopy();
    }

    /** A file of the form {"vi": [...], "en": [...]}: the list of the language, else Vietnamese. */
    static JsonArray byLanguage(String name, String language) {
        JsonObject all = get(name).getAsJsonObject();
        JsonElement list = language == null ? null : all.get(language);
        return (list != null ? list : all.get("vi")).getAsJsonArray();
    }

    /** The entries of an array file whose field key equals value. */
    static JsonArray filter(String name, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : get(name).getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) out.add(e);
        }
        return out;
    }
}
