/*
 * POST takeoff-v5 of the backend stand-in (see BackendServer): the material take-off of each door
 * design the app sends (DesignDataBody.data: one GDoor as its @Expose JSON per door, see
 * /tmp/team/GRAPHICPATH.md). Answers a list of business_models/Material:
 *   group 0 frame: every frame, mullion, sash, bead and joint member with its profile, cut length
 *           and cut angles (from the design's computed Frame members, or from its grid when the
 *           design carries none);
 *   group 1 glass: every pane with its size;
 *   group 2 hardware: the hardware set of each frame cell, per opening sash or per cell;
 *   group 3 steel, group 4 misc: as the "takeoff" rule of their component spec says.
 * Component codes per member role and door cell type come from seed takeoff.json, profiles from
 * profile-data.json, names from comp-spec.json.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class TakeOff {
    static final int FRAME = 0, GLASS = 1, HARDWARE = 2, STEEL = 3, MISC = 4;

    private final JsonArray specs;
    private final JsonObject rules = Seed.get("takeoff.json").getAsJsonObject();
    private final Map<String, JsonObject> specByCode = new HashMap<>();

    // the door being taken off
    private String doorId, doorName, series;
    private double doorQty;
    private float[] gh, gv;
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, JsonObject> lines = new LinkedHashMap<>();
    /** what the misc and steel rules follow, for one door */
    private double glassPerimeter, sashPerimeter, framePerimeter, corners45;
    private final Map<String, Double> coreLengths = new LinkedHashMap<>();

    private TakeOff(String language) {
        specs = Seed.byLanguage("comp-spec.json", language);
        for (JsonElement e : specs) specByCode.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
    }

    static JsonArray run(JsonObject body) {
        TakeOff t = new TakeOff(Store.str(body, "local"));
        JsonArray out = new JsonArray();
        JsonElement designs = body.get("data");
        if (designs == null || !designs.isJsonArray()) return out;
        for (JsonElement d : designs.getAsJsonArray()) {
            out.addAll(t.door(JsonParser.parseString(d.getAsString()).getAsJsonObject()));
        }
        return out;
    }

    // ---------------------------------------------------------------- one door

    private JsonArray door(JsonObject g) {
        doorId = str(g, "id", "");
        doorName = str(g, "name", "");
        series = str(g, "series", "");
        doorQty = Math.max(1, num(g, "quantity", 1));
        lines.clear();
        coreLengths.clear();
        glassPerimeter = sashPerimeter = framePerimeter = corners45 = 0;
        profiles.clear();
        for (JsonElement p : Seed.filter("profile-data.json", "series", series))
            profiles.put(p.getAsJsonObject().get("code").getAsString(), p.getAsJsonObject());
        gh = grid(g.getAsJsonArray("spacingV"));
        gv = grid(g.getAsJsonArray("spacingH"));

        for (JsonObject dc : objects(g, "doorcells")) doorCell(dc);
        // joints between door cells on the grid lines
        for (String key : new String[]{"gridersH", "gridersV"}) {
            for (JsonObject grider : objects(g, key)) {
                String component = str(rules.getAsJsonObject("joint"), String.valueOf((int) num(grider, "type", -1)), null);
                if (component == null) continue;
                for (JsonObject f : objects(grider, "frames")) member(component, f, false);
            }
        }
        rulesOfSpecs();
        JsonArray out = new JsonArray();
        for (JsonObject m : lines.values()) {
            m.addProperty("quantity", round(m.get("quantity").getAsDouble() * doorQty, 2));
            out.add(m);
        }
        return out;
    }

    private void doorCell(JsonObject dc) {
        int type = (int) num(dc, "type", 211);
        JsonObject rule = rules.has(String.valueOf(type)) ? rules.getAsJsonObject(String.valueOf(type)) : rules.getAsJsonObject("211");
        String glassCode = str(dc, "glassCode", "CL6");

        boolean computed = false;
        for (String side : new String[]{"frB", "frT", "frL", "frR"}) {
            JsonObject f = obj(dc, side);
            if (f != null) {
                member(role(rule, "frame", f), f, true);
                computed = true;
            }
        }
        for (JsonObject f : objects(dc, "frames")) member(role(rule, "frame", f), f, true);
        for (JsonObject f : objects(dc, "frMs")) member(role(rule, "mullion", f), f, false);
        for (JsonObject a : objects(dc, "archFrames")) arch(role(rule, "arch", null), a, true);
        for (JsonObject a : objects(dc, "archHorizontals")) arch(role(rule, "frame", null), a, false);
        for (JsonObject a : objects(dc, "archMullions")) arch(role(rule, "arch_mullion", null), a, false);
        if (num(dc, "widthGlass", 0) > 0 && num(dc, "heightGlass", 0) > 0 && bool(dc, "isArch"))
            glass(glassCode, num(dc, "widthGlass", 0), num(dc, "heightGlass", 0), 1);

        for (JsonObject fc : objects(dc, "framecells")) frameCell(fc, rule, glassCode);

        // a design whose members were not computed: the cell's frame, sashes and panes from its grid box
        if (!computed && objects(dc, "framecells").length == 0) fromGrid(dc, rule, type, glassCode);
    }

    private void frameCell(JsonObject fc, JsonObject rule, String glassCode) {
        for (String side : new String[]{"iB", "iT", "iL", "iR"}) {
            JsonObject f = obj(fc, side);
            if (f != null) member(role(rule, "invert", f), f, false);
        }
        for (JsonObject f : objects(fc, "frEx")) member(role(rule, "rail", f), f, false);
        int opening = 0;
        for (JsonObject s : objects(fc, "sashes")) {
            int openType = (int) num(s, "openType", 0);
            if (openType > 1) opening++;
            for (String side : new String[]{"frB", "frT", "frL", "frR"}) {
                JsonObject f = obj(s, side);
                if (f != null) sashPerimeter += member(role(rule, "sash", f), f, false) / 1000.0;
            }
            for (JsonObject f : objects(s, "frMs")) member(role(rule, "sash_mullion", f), f, false);
            for (JsonObject f : objects(s, "frEx")) member(role(rule, "closing", f), f, false);
            for (JsonObject sc : objects(s, "sashcells")) {
                String bead = role(rule, openType >= 1 ? "bead" : "bead_fixed", null);
                for (String side : new String[]{"frB", "frT", "frL", "frR"}) {
                    JsonObject f = obj(sc, side);
                    if (f != null) member(bead, f, false);
                }
                for (JsonObject f : objects(sc, "frLVs")) member(str(rules, "louver", "La_sach"), f, false);
                JsonObject pl = obj(sc, "pl");
                if (pl != null)
                    glass(str(pl, "code", glassCode), Math.abs(num(pl, "r", 0) - num(pl, "l", 0)), Math.abs(num(pl, "t", 0) - num(pl, "b", 0)), 0);
            }
        }
        JsonObject hw = obj(fc, "hw");
        hardware(str(fc, "hws", null), str(rule, "hardware", null), opening, hw == null ? -1 : (int) num(hw, "nh", -1));
    }

    /** Frame, sashes and panes of a door cell from its box on the grid and the series' widths. */
    private void fromGrid(JsonObject dc, JsonObject rule, int type, String glassCode) {
        int l = (int) num(dc, "cstL", 0), r = (int) num(dc, "cstR", 1), b = (int) num(dc, "cstB", 0), t = (int) num(dc, "cstT", 1);
        if (r >= gv.length || t >= gh.length) return;
        double left = gv[l] + num(dc, "oL", 0), right = gv[r] + num(dc, "oR", 0);
        double bottom = gh[b] + num(dc, "oB", 0), top = gh[t] + num(dc, "oT", 0);
        double w = right - left, h = top - bottom;
        if (w <= 0 || h <= 0) return;
        String[] sides = {"b", "t", "l", "r"};
        for (String side : sides) {
            boolean horizontal = side.equals("b") || side.equals("t");
            member(role(rule, "frame", side), horizontal ? w : h, 45, 45, true);
        }
        double fw = face("frame", rule);
        double innerW = w - 2 * fw, innerH = h - 2 * fw;
        int special = (int) num(dc, "special", 100);
        int leaves = special == 100 || special <= 0 ? 0 : Integer.parseInt(String.valueOf(special).substring(0, 1));
        if (leaves == 0) {
            double bite = 2 * 8; // glass sits 8 mm into the profile on each side
            glass(glassCode, innerW + bite, innerH + bite, 0);
            for (String side : sides) {
                boolean horizontal = side.equals("b") || side.equals("t");
                member(role(rule, "bead_fixed", null), horizontal ? innerW : innerH, 45, 45, false);
            }
            return;
        }
        double overlap = 10;
        double leafW = innerW / leaves + overlap, leafH = innerH + overlap;
        double sw = face("sash", rule);
        for (int i = 0; i < leaves; i++) {
            for (String side : sides) {
                boolean horizontal = side.equals("b") || side.equals("t");
                sashPerimeter += member(role(rule, "sash", side), horizontal ? leafW : leafH, 45, 45, false) / 1000.0;
                member(role(rule, "bead", null), horizontal ? leafW - 2 * sw : leafH - 2 * sw, 45, 45, false);
            }
            glass(glassCode, leafW - 2 * sw + 16, leafH - 2 * sw + 16, 0);
        }
        hardware(null, str(rule, "hardware", null), leaves, -1);
    }

    // ---------------------------------------------------------------- materials

    /** A straight member taken from a Frame of the design; returns its length. */
    private double member(String component, JsonObject f, boolean outer) {
        double length = num(f, "cutLength", 0);
        if (length <= 0) length = Math.abs(num(f, "endAt", 0) - num(f, "startAt", 0));
        return member(component, length, (int) num(f, "sA", 90), (int) num(f, "eA", 90), outer);
    }

    private double member(String component, double length, int sA, int eA, boolean outer) {
        if (component == null || length <= 0) return 0;
        sA = sA == 45 ? 45 : 90;
        eA = eA == 45 ? 45 : 90;
        JsonObject p = profiles.get(component);
        JsonObject m = material(FRAME, component, p == null ? component : p.get("profile_code").getAsString(), series);
        m.addProperty("length", round(length, 1));
        m.addProperty("startAngle", sA);
        m.addProperty("endAngle", eA);
        if (p != null) {
            m.addProperty("density", p.get("density").getAsDouble());
            m.addProperty("coreDensity", p.get("core_density").getAsDouble());
            m.addProperty("thickness", p.get("thickness").getAsDouble());
            if (p.get("core_density").getAsDouble() > 0) coreLengths.merge(component, length, Double::sum);
        }
        m.addProperty("unit", "cây");
        add(m, 1);
        if (outer) framePerimeter += length / 1000.0;
        corners45 += (sA == 45 ? 0.5 : 0) + (eA == 45 ? 0.5 : 0);
        return length;
    }

    /** An arch member: bent ones (shapeCode 1) carry radius and the arc's width and height. */
    private void arch(String component, JsonObject a, boolean bent) {
        if (component == null) return;
        double length = num(a, "cutLength", 0);
        if (length <= 0) return;
        JsonObject p = profiles.get(component);
        JsonObject m = material(FRAME, component, p == null ? component : p.get("profile_code").getAsString(), series);
        m.addProperty("length", round(length, 1));
        if (bent) {
            m.addProperty("shapeCode", 1);
            m.addProperty("radius", round(num(a, "radius", 0), 1));
            m.addProperty("width", round(num(a, "width", 0), 1));
            m.addProperty("height", round(num(a, "height", 0), 1));
            framePerimeter += length / 1000.0;
        }
        if (p != null) {
            m.addProperty("density", p.get("density").getAsDouble());
            m.addProperty("thickness", p.get("thickness").getAsDouble());
        }
        m.addProperty("unit", "cây");
        add(m, 1);
    }

    private void glass(String code, double width, double height, int shapeCode) {
        if (width <= 0 || height <= 0) return;
        JsonObject m = material(GLASS, "kinh", code, code);
        m.addProperty("width", round(width, 1));
        m.addProperty("height", round(height, 1));
        m.addProperty("shapeCode", shapeCode);
        m.addProperty("unit", "m2");
        add(m, 1);
        glassPerimeter += 2 * (width + height) / 1000.0;
    }

    /**
     * The frame cell's hardware set (its own hws, else the default set of the cell type): items
     * "per":"sash" for each opening sash, "extra_sash" for each sash after the first, "cell" once.
     * nh of the cell's hardware config gives the hinges per sash.
     */
    private void hardware(String setId, String type, int openingSashes, int hinges) {
        if (openingSashes <= 0) return;
        JsonObject set = null;
        for (JsonElement e : Seed.get("hardware-sets.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (setId != null ? setId.equals(str(s, "id", null)) : String.valueOf(type).equals(str(s, "type", null))) set = s;
        }
        if (set == null) return;
        for (JsonElement e : JsonParser.parseString(set.get("data").getAsString()).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String per = str(item, "per", "cell");
            double q = num(item, "quantity", 1);
            String component = str(item, "component", "");
            if (per.equals("sash") && hinges > 0 && component.startsWith("Ban_le")) q = hinges;
            double qty = per.equals("sash") ? q * openingSashes : per.equals("extra_sash") ? q * (openingSashes - 1) : q;
            if (qty <= 0) continue;
            String id = str(item, "id", component);
            JsonObject m = material(HARDWARE, component, id, component);
            // shapeCode 1: priced by the item's own price id; 0: by the component's default price
            m.addProperty("shapeCode", id.equals(component) ? 0 : 1);
            m.addProperty("brand", "MAC_DINH");
            add(m, qty);
        }
    }

    /** Steel and misc: each component spec with a takeoff rule, from what this door measured. */
    private void rulesOfSpecs() {
        for (JsonElement e : specs) {
            JsonObject spec = e.getAsJsonObject();
            JsonObject rule = obj(spec, "takeoff");
            if (rule == null) continue;
            String code = spec.get("code").getAsString();
            String per = str(rule, "per", "");
            if (per.equals("core_member")) {
                for (Map.Entry<String, Double> c : coreLengths.entrySet()) {
                    JsonObject m = material(STEEL, code, c.getKey(), series);
                    m.addProperty("length", round(c.getValue() - num(rule, "less", 0), 1));
                    add(m, 1);
                }
                continue;
            }
            double base = per.equals("glass_perimeter") ? glassPerimeter : per.equals("sash_perimeter") ? sashPerimeter
                    : per.equals("frame_perimeter") ? framePerimeter : per.equals("corner45") ? Math.floor(corners45) : 0;
            double q = base * num(rule, "rate", 1);
            q = "ceil".equals(str(rule, "round", null)) ? Math.ceil(q - 1e-9) : round(q, 2);
            if (q <= 0) continue;
            JsonObject m = material((int) num(rule, "group", MISC), code, code, code);
            m.addProperty("brand", "MAC_DINH");
            add(m, q);
        }
    }

    private JsonObject material(int group, String component, String code, String matCode) {
        JsonObject spec = specByCode.get(group == GLASS ? code : component);
        String name = spec == null ? component : spec.get("name").getAsString();
        JsonObject m = new JsonObject();
        m.addProperty("doorId", doorId);
        m.addProperty("doorName", doorName);
        m.addProperty("group", group);
        m.addProperty("component", component);
        m.addProperty("code", code);
        m.addProperty("name", name);
        m.addProperty("matCode", matCode);
        m.addProperty("matName", name);
        m.addProperty("unit", spec == null ? "" : spec.get("unit").getAsString());
        m.addProperty("brand", "");
        m.addProperty("length", 0);
        m.addProperty("width", 0);
        m.addProperty("height", 0);
        m.addProperty("thickness", 0);
        m.addProperty("shapeCode", 0);
        m.addProperty("startAngle", 90);
        m.addProperty("endAngle", 90);
        m.addProperty("density", 0);
        m.addProperty("coreDensity", 0);
        m.addProperty("radius", 0);
        return m;
    }

    /** Same piece again (same profile, length, angles or size): one line with a larger quantity. */
    private void add(JsonObject m, double quantity) {
        JsonObject key = m.deepCopy();
        String k = key.toString();
        JsonObject line = lines.get(k);
        if (line == null) {
            m.addProperty("quantity", 0);
            lines.put(k, m);
            line = m;
        }
        line.addProperty("quantity", line.get("quantity").getAsDouble() + quantity);
    }

    // ---------------------------------------------------------------- helpers

    /** The component of a member: role_side, then role_h / role_v, then role. */
    private static String role(JsonObject rule, String role, Object sideOf) {
        String side = sideOf instanceof JsonObject ? str((JsonObject) sideOf, "type", "") : sideOf == null ? "" : sideOf.toString();
        String axis = side.equals("t") || side.equals("b") || side.equals("mh") ? "h" : side.equals("l") || side.equals("r") || side.equals("mv") ? "v" : "";
        String c = str(rule, role + "_" + side, null);
        if (c == null) c = str(rule, role + "_" + axis, null);
        if (c == null) c = str(rule, role, null);
        return c;
    }

    /** Face width of the profile of a role in this series (prod params), for designs without members. */
    private double face(String role, JsonObject rule) {
        for (JsonElement e : Seed.filter("prod.json", "series", series)) {
            JsonObject p = e.getAsJsonObject();
            return role.equals("sash") ? num(p, "canh_cd", 65) : num(p, "khung_cd", 55);
        }
        return role.equals("sash") ? 65 : 55;
    }

    private static float[] grid(JsonArray spacing) {
        int n = spacing == null ? 0 : spacing.size();
        float[] g = new float[n + 1];
        for (int i = 0; i < n; i++) g[i + 1] = g[i] + spacing.get(i).getAsFloat();
        return g;
    }

    private static JsonObject[] objects(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) return new JsonObject[0];
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) list.add(x.getAsJsonObject());
        return list.toArray(new JsonObject[0]);
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? def : e.getAsString();
    }

    private static double num(JsonObject o, String key, double def) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }
}
