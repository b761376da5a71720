package vn.rensaza.rensaza_dowes.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.dialogs.ExcelAppsDialog;
import app.door.layout.SegmentPaths;
import drawing.DrawContext;
import drawing.LabelStyle;
import drawing.Point2D;
import drawing.Region;
import drawing.Segment2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.Frame;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.Segment;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.graphics.Viewport;

/**
 * Shared helpers: JSON readers for the door model, number and money text, input checks, ids,
 * door <-> parameter conversion, path building and the Android actions (call, SMS, store, share).
 */
public class Util {

    private static final String TAG = "Util";
    private static final String PROVIDER_AUTHORITY = "vn.rensaza.rensaza_dowes.Provider";
    private static final String PREF_NAME = "dowes_util";
    private static final String KEY_LAUNCHES = "launch_count";

    /**
     * Same rule as RetrofitProvider: only @Expose fields are written or read, so the server gets
     * the field names it later returns.
     */
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static Context appContext;

    /** Called from ThisApp.onCreate; getAndroidId and isNthLaunch read through it. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Support contacts and links: plain settings (system properties), since the code holds none.
     * An empty phone opens the dialer / SMS app without a number.
     */
    private static String setting(String name, String def) {
        return System.getProperty("dowes." + name, def);
    }

    /* ------------------------------------------------------------------------------------------
     * A. JSON readers: a missing, null or wrongly typed value gives the default
     * ------------------------------------------------------------------------------------------ */

    public static float getFloat(JSONObject o, String key, float def) {
        Object v = o == null ? null : o.opt(key);
        if (v instanceof Number) return ((Number) v).floatValue();
        if (v instanceof String) {
            try {
                return Float.parseFloat((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static int getInt(JSONObject o, String key, int def) {
        Object v = o == null ? null : o.opt(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static String getString(JSONObject o, String key, String def) {
        Object v = o == null ? null : o.opt(key);
        if (v == null || v == JSONObject.NULL) return def;
        return v instanceof String ? (String) v : v.toString();
    }

    public static boolean getBoolean(JSONObject o, String key, boolean def) {
        Object v = o == null ? null : o.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof String) {
            if ("true".equalsIgnoreCase((String) v)) return true;
            if ("false".equalsIgnoreCase((String) v)) return false;
        }
        return def;
    }

    /** An object {"x":..,"y":..} under key; null when missing. */
    public static Point2D getPoint(JSONObject o, String key) {
        JSONObject p = o == null ? null : o.optJSONObject(key);
        if (p == null) return null;
        return new Point2D(getFloat(p, "x", 0), getFloat(p, "y", 0));
    }

    /** A JSON array of numbers; an empty array when missing. */
    public static float[] getFloatArray(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        if (a == null) return new float[0];
        float[] values = new float[a.length()];
        for (int i = 0; i < a.length(); i++) {
            values[i] = (float) a.optDouble(i, 0);
        }
        return values;
    }

    /**
     * Each element of the array under key goes through the element class's JSONObject
     * constructor. Missing key: an empty list; elements that are not objects are skipped.
     */
    private static <T> ArrayList<T> readList(JSONObject o, String key, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        JSONArray a = o == null ? null : o.optJSONArray(key);
        if (a == null) return list;
        try {
            Constructor<T> ctor = type.getConstructor(JSONObject.class);
            for (int i = 0; i < a.length(); i++) {
                JSONObject item = a.optJSONObject(i);
                if (item != null) list.add(ctor.newInstance(item));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + type.getSimpleName() + " list", e);
        }
        return list;
    }

    public static ArrayList<DoorCell> getDoorCells(JSONObject o, String key) {
        return readList(o, key, DoorCell.class);
    }

    public static ArrayList<Frame> getFrameList(JSONObject o, String key) {
        return readList(o, key, Frame.class);
    }

    public static ArrayList<FrameCell> parseFrameCells(JSONObject o, String key) {
        return readList(o, key, FrameCell.class);
    }

    public static ArrayList<Sash> getSashList(JSONObject o, String key) {
        return readList(o, key, Sash.class);
    }

    public static ArrayList<SashCell> getSashCells(JSONObject o, String key) {
        return readList(o, key, SashCell.class);
    }

    public static ArrayList<Region> getRegions(JSONObject o, String key) {
        return readList(o, key, Region.class);
    }

    public static ArrayList<Grider> getGriders(JSONObject o, String key) {
        return readList(o, key, Grider.class);
    }

    public static ArrayList<LayoutRef> getLayoutRefs(JSONObject o, String key) {
        return readList(o, key, LayoutRef.class);
    }

    public static ArrayList<SectionProp> getSections(JSONObject o, String key) {
        return readList(o, key, SectionProp.class);
    }

    public static ArrayList<Segment> readSegments(JSONObject o, String key) {
        return readList(o, key, Segment.class);
    }

    /* ------------------------------------------------------------------------------------------
     * B. Number and money text
     * ------------------------------------------------------------------------------------------ */

    /** Up to decimals digits after the point, no grouping: 1200.0 -> "1200", 12.345 (1) -> "12.3". */
    public static String formatNumber(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) pattern.append('#');
        }
        return formatNumber(value, pattern.toString());
    }

    /** DecimalFormat pattern, '.' as the decimal point. */
    public static String formatNumber(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** Whole amount with grouped thousands and the unit after a space: "1,250,000 VND". */
    public static String formatMoney(double value, String unit) {
        String text = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        return unit == null || unit.isEmpty() ? text : text + " " + unit;
    }

    /* ------------------------------------------------------------------------------------------
     * C. Input checks
     * ------------------------------------------------------------------------------------------ */

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{9,15}$");
    private static final Pattern USERNAME = Pattern.compile("^[\\p{L}\\p{M}\\p{Nd} ._-]{3,32}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern CODE = Pattern.compile("^[\\p{L}0-9 ._/-]{1,32}$");

    /** 6 to 32 characters without spaces. */
    public static boolean isValidPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 32 && !s.matches(".*\\s.*");
    }

    /** 9 to 15 digits, an optional leading '+'; spaces, dots and dashes are ignored. */
    public static boolean isValidPhone(String s) {
        return s != null && PHONE.matcher(s.replaceAll("[\\s.-]", "")).matches();
    }

    /** 3 to 32 letters of any language (with their diacritics), digits, spaces, dots, _ and -. */
    public static boolean isValidUsername(String s) {
        return s != null && USERNAME.matcher(s.trim()).matches();
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** A name (door, project, client): 1 to 100 characters after trimming. */
    public static boolean isValidName(String s) {
        return isLengthInRange(s, 1, 100);
    }

    /** A code (project code, price code, brand): letters, digits, space . _ / -, 1 to 32. */
    public static boolean isValidCode(String s) {
        return s != null && CODE.matcher(s.trim()).matches();
    }

    public static boolean isValidAddress(String s) {
        return isLengthInRange(s, 1, 200);
    }

    /** Trimmed length within min..max, both included. */
    public static boolean isLengthInRange(String s, int min, int max) {
        if (s == null) return false;
        int n = s.trim().length();
        return n >= min && n <= max;
    }

    public static boolean isValidQuantity(double value) {
        return value > 0 && value < 1000000 && !Double.isNaN(value);
    }

    /* ------------------------------------------------------------------------------------------
     * D. Ids, codes, names, dates
     * ------------------------------------------------------------------------------------------ */

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** prefix + date and time to the second, e.g. "DA-250314093012". */
    public static String generateCode(String prefix) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
    }

    /** "D" + the first free number from the list size + 1 on: with D1, D2 present gives "D3". */
    public static String nextDoorName(List<String> existing) {
        int n = existing == null ? 1 : existing.size() + 1;
        while (existing != null && existing.contains("D" + n)) n++;
        return "D" + n;
    }

    public static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /** Whole days until the licence end (User.licensed, epoch milliseconds); negative once past. */
    public static long getRemainingDays(User user) {
        long left = user.licensed - System.currentTimeMillis();
        return left > 0 ? (left + 86399999L) / 86400000L : left / 86400000L;
    }

    public static String getAndroidId() {
        Context context = appContext;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The part before '@': "an.nguyen@mail.example" -> "an.nguyen". */
    public static String getNameFromEmail(String email) {
        if (email == null) return "";
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public static String join(String sep, List<String> items) {
        return android.text.TextUtils.join(sep, items);
    }

    public static OptionItemStr findOption(ArrayList<OptionItemStr> options, String code) {
        if (options == null || code == null) return null;
        for (OptionItemStr op : options) {
            if (code.equals(op.code)) return op;
        }
        return null;
    }

    /** Series or option code as a drawable name: "XF55-100" -> "xf55_100". */
    public static String toDrawableName(String code) {
        return code == null ? "" : code.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
    }

    /** 0 when there is no drawable of that name. */
    public static int getImageResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Counts calls in the app's own settings and answers true on every n-th one (n, 2n, ...), so
     * the prompt it throttles shows once per n launches.
     */
    public static boolean isNthLaunch(int n) {
        Context context = appContext;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, count).apply();
        return n > 0 && count % n == 0;
    }

    /** JSON with the @Expose-only Gson (lists sent to the server, CutResult.cutDetail, ...). */
    public static String toJson(Object value) {
        return value == null ? null : GSON.toJson(value);
    }

    /** Inverse of toJson for a CutPart list; an empty list for null or bad text. */
    public static List<CutPart> parseCutDetail(String detail) {
        List<CutPart> parts = null;
        try {
            parts = GSON.fromJson(detail, new TypeToken<List<CutPart>>() {}.getType());
        } catch (RuntimeException e) {
            // malformed detail: no parts
        }
        return parts != null ? parts : new ArrayList<>();
    }

    /* ------------------------------------------------------------------------------------------
     * E. Door <-> design
     * The design (Door.parameter, undo keys, take-off data) is toJson(gDoor): the @Expose fields
     * of GDoor and its parts. Building reads it back through new GDoor(JSONObject) and attaches
     * the series data that ThisApp holds for the design's series.
     * ------------------------------------------------------------------------------------------ */

    /**
     * The design of a stored door, with the door's id, name and quantity; null when the door has
     * no readable parameter or its series data is not loaded.
     */
    public static GDoor buildGDoor(Door door) {
        if (door == null) return null;
        GDoor gDoor = parseGDoor(door.parameter);
        if (gDoor == null) return null;
        gDoor.id = door.id;
        gDoor.name = door.name;
        gDoor.quantity = door.quantity;
        if (gDoor.series == null) gDoor.series = door.series;
        return attachSeriesData(gDoor, gDoor.series) ? gDoor : null;
    }

    /** A design from its parameter text (toJson of a GDoor); null when unreadable or no series data. */
    public static GDoor buildGDoorByKey(String key) {
        GDoor gDoor = parseGDoor(key);
        if (gDoor == null) return null;
        return attachSeriesData(gDoor, gDoor.series) ? gDoor : null;
    }

    /** A design from its parameter text without series data; null when unreadable. */
    private static GDoor parseGDoor(String key) {
        if (key == null || key.isEmpty()) return null;
        GDoor gDoor;
        try {
            JSONObject j = new JSONObject(key);
            gDoor = new GDoor(j);
            gDoor.id = getString(j, "id", null);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
        return gDoor;
    }

    private static boolean attachSeriesData(GDoor gDoor, String series) {
        gDoor.config = ThisApp.findSeriesConfig(series);
        gDoor.prod = ThisApp.findProdParam(series);
        gDoor.fabConfig = ThisApp.findFabricationData(series);
        return gDoor.config != null && gDoor.prod != null && gDoor.fabConfig != null;
    }

    /**
     * A copy of the template door moved to another series: the design keeps its grid, cells and
     * griders, and takes the series name and series data of the target. A template without a
     * readable design is copied with the series changed only.
     */
    public static Door convertDoor(SeriesConfig config, Door template, String series) {
        Door door = template.clone();
        door.series = series;
        door.graphicBody = null;
        GDoor gDoor = null;
        try {
            if (template.parameter != null && !template.parameter.isEmpty())
                gDoor = new GDoor(new JSONObject(template.parameter));
        } catch (JSONException | RuntimeException e) {
            gDoor = null;
        }
        if (gDoor != null) {
            gDoor.id = template.id;
            gDoor.series = series;
            for (DoorCell cell : gDoor.doorcells) cell.series = series;
            attachSeriesData(gDoor, series);
            gDoor.config = config;
            door.parameter = toJson(gDoor);
        }
        return door;
    }

    /** "W x H" of the design in mm, e.g. "2400 x 2200". */
    public static String doorSummary(GDoor gDoor) {
        return formatNumber(gDoor.getWidth(), 0) + " x " + formatNumber(gDoor.getHeight(), 0);
    }

    /* ------------------------------------------------------------------------------------------
     * F. Paths and screen points
     * ------------------------------------------------------------------------------------------ */

    /** Open polyline through the points in order; empty for no points. */
    public static Path toPath(List<Point2D> points) {
        Path path = new Path();
        if (points == null || points.isEmpty()) return path;
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        return path;
    }

    /** Polygon: the polyline closed back to the first point. */
    public static Path closedPath(List<Point2D> points) {
        Path path = toPath(points);
        if (points != null && !points.isEmpty()) path.close();
        return path;
    }

    public static Path toPolylinePath(List<PointF> points) {
        Path path = new Path();
        if (points == null || points.isEmpty()) return path;
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        return path;
    }

    public static Path toClosedPath(List<PointF> points) {
        Path path = toPolylinePath(points);
        if (points != null && !points.isEmpty()) path.close();
        return path;
    }

    /** Lines and arcs joined in order (arcs sampled as in SegmentPaths), starting at the first start point. */
    public static Path pathFromSegments(List<Segment> segments) {
        Path path = new Path();
        boolean started = false;
        for (Segment seg : segments) {
            List<Point2D> pts = new ArrayList<>();
            if ("a".equals(seg.t)) {
                pts.addAll(SegmentPaths.sweepPoints(seg, 2f));
            } else {
                pts.add(new Point2D(seg.sx, seg.sy));
                pts.add(new Point2D(seg.ex, seg.ey));
            }
            for (Point2D p : pts) {
                if (!started) {
                    path.moveTo(p.x, p.y);
                    started = true;
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
        }
        return path;
    }

    /** Copies of the segments moved by (dx, dy); centres move with arcs. */
    public static List<Segment> translateSegments(List<Segment> segments, float dx, float dy) {
        List<Segment> moved = new ArrayList<>();
        for (Segment s : segments) {
            Segment m = new Segment();
            m.t = s.t;
            m.sx = s.sx + dx;
            m.sy = s.sy + dy;
            m.ex = s.ex + dx;
            m.ey = s.ey + dy;
            m.cx = s.cx + dx;
            m.cy = s.cy + dy;
            m.r = s.r;
            m.sa = s.sa;
            m.ea = s.ea;
            moved.add(m);
        }
        return moved;
    }

    /** Start and end of each segment, mapped through the context, in order. */
    public static List<Point2D> transformSegments(ArrayList<Segment2> segments, DrawContext ctx) {
        ArrayList<Point2D> points = new ArrayList<>();
        for (Segment2 s : segments) {
            points.add(s.start);
            points.add(s.end);
        }
        return ctx.mapPoints(points);
    }

    /** Model point (mm) to view pixels: the view centre plus the offset divided by mm per pixel. */
    public static PointF toScreenPoint(PointF p, Viewport viewport) {
        return new PointF(viewport.centerX + p.x / viewport.getScale(), viewport.centerY + p.y / viewport.getScale());
    }

    public static ArrayList<PointF> toScreenPoints(ArrayList<PointF> points, Viewport viewport) {
        ArrayList<PointF> screen = new ArrayList<>();
        for (PointF p : points) screen.add(toScreenPoint(p, viewport));
        return screen;
    }

    /**
     * The box a label's text needs, centred on anchor: text width plus the style's gap on each
     * side by the font size plus the gap. Axis "v" turns the box upright.
     */
    public static RectF labelBox(String text, String axis, Point2D anchor, LabelStyle style, Paint paint) {
        float w = paint.measureText(text) + 2 * style.gapSize;
        float h = style.fontSize + 2 * style.gapSize;
        if ("v".equals(axis)) {
            float t = w;
            w = h;
            h = t;
        }
        return new RectF(anchor.x - w / 2, anchor.y - h / 2, anchor.x + w / 2, anchor.y + h / 2);
    }

    /**
     * Baseline for text drawn along a box: through the box centre, shifted by -offset across it
     * (a negative offset moves it down for "h" and right for "v"). "v" runs bottom to top.
     */
    public static Path textPath(RectF box, String axis, float offset) {
        Path path = new Path();
        if ("v".equals(axis)) {
            float x = box.centerX() - offset;
            path.moveTo(x, box.bottom);
            path.lineTo(x, box.top);
        } else {
            float y = box.centerY() - offset;
            path.moveTo(box.left, y);
            path.lineTo(box.right, y);
        }
        return path;
    }

    /**
     * Baseline for the sub text of a caption: one text line below the main text at anchor, as
     * wide as the wider of the two and centred on the anchor.
     */
    public static Path buildTextPath(String subtext, String text, Point2D anchor, Paint paint) {
        float w = Math.max(paint.measureText(subtext), text == null ? 0 : paint.measureText(text));
        float y = anchor.y + paint.getTextSize() * 1.2f;
        Path path = new Path();
        path.moveTo(anchor.x - w / 2, y);
        path.lineTo(anchor.x + w / 2, y);
        return path;
    }

    /* ------------------------------------------------------------------------------------------
     * G. Android actions
     * ------------------------------------------------------------------------------------------ */

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "" + intent.getData(), Toast.LENGTH_SHORT).show();
        }
    }

    private static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The app's store page: the store app when present, else the store web page. */
    public static void openAppInStore(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void callSupport(Context context) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + setting("support.phone", ""))));
    }

    public static void openWhatsApp(Context context, String message) {
        openUrl(context, "https://wa.me/" + setting("support.whatsapp", "").replace("+", "")
                + "?text=" + Uri.encode(message));
    }

    public static void sendSms(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + setting("support.phone", "")));
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    public static void openGuide(Context context) {
        openUrl(context, setting("guide.url", "https://backend.example/guide"));
    }

    public static void openDeveloperPage(Context context) {
        openUrl(context, setting("developer.url", "https://backend.example/"));
    }

    /** A feedback e-mail to the support address. */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + setting("support.email", "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, "DOWES");
        start(activity, intent);
    }

    /** No app opens .xls: offers the spreadsheet apps and opens the chosen one's store page. */
    public static void showExcelApps(Activity activity) {
        new ExcelAppsDialog(activity, new ExcelAppsDialog.ExcelAppsListener() {
            @Override
            public void onAppSelected(int id) {
                if (id == 1) openAppInStore(activity, "com.microsoft.office.excel");
                if (id == 2) openAppInStore(activity, "com.google.android.apps.docs.editors.sheets");
            }
        }).show();
    }

    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        String type = file.getName().toLowerCase(Locale.US).endsWith(".pdf") ? "application/pdf" : "*/*";
        share(context, uri, type);
    }

    public static void shareImage(Context context, Uri uri) {
        share(context, uri, "image/png");
    }

    private static void share(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, null));
    }

    public static void printImage(Context context, Uri uri) {
        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        try {
            printHelper.printBitmap("DOWES", uri);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(context, "" + uri, Toast.LENGTH_SHORT).show();
        }
    }

    /** PNG under cache/images, as a content uri of the app's FileProvider; null when it cannot be written. */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
    }
}
