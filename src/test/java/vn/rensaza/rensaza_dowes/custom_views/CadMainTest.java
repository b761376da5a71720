/*
 * Renders a two-leaf door in the CAD view into a bitmap and checks pixels and touch drags, running
 * under Robolectric. loadSeriesData replaces ThisApp's static series, production and fabrication
 * lists with JSON resources. It must run before openDoor, because Util.buildGDoor gives null when
 * ThisApp.prodParams has no matching entry (UtilTest shows this). draw renders onto a white
 * bitmap, so inked can count any non-white pixel as drawing. The tests map model points to screen
 * pixels through the view's DrawContext to find where to look and where to touch.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

import drawing.DrawContext;
import drawing.Point2D;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Native graphics mode makes Canvas really write pixels, so getPixel sees the drawing. The
 * qualifiers give 360 x 640 dp at xhdpi (density 2), which is 720 x 1280 px, the size every layout
 * and draw call here uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CadMainTest {

    /** The series data the server serves (its seed), as Activity_Main stores it in ThisApp. */
    static void loadSeriesData() {
        // The lists are static and shared by every test in the JVM, so each is cleared before
        // refilling; without this a second call would hold every entry twice.
        ThisApp.seriesConfigs.clear();
        ThisApp.seriesConfigs.addAll(CadMainTest.<SeriesConfig>seed("series-config.json", new TypeToken<List<SeriesConfig>>(){}.getType()));
        ThisApp.prodParams.clear();
        ThisApp.prodParams.addAll(CadMainTest.<ProdParam>seed("prod.json", new TypeToken<List<ProdParam>>(){}.getType()));
        ThisApp.fabricationDataList.clear();
        ThisApp.fabricationDataList.addAll(CadMainTest.<FabricationData>seed("fab-defaults.json", new TypeToken<List<FabricationData>>(){}.getType()));
    }

    /**
     * Reads a JSON array from the classpath under /stubs/backend/, with the element type given as
     * a TypeToken type. If the resource is missing, getResourceAsStream gives null and the
     * InputStreamReader constructor throws a NullPointerException.
     */
    static <T> List<T> seed(String name, Type type) {
        return new Gson().fromJson(new InputStreamReader(CadMainTest.class.getResourceAsStream("/stubs/backend/" + name),
                StandardCharsets.UTF_8), type);
    }

    /** A two-leaf door of the templates (the server's seed), as a door row holds it. */
    static GDoor openDoor() {
        // Returns the first template whose id is "TPL-04", built into a GDoor. It returns null
        // when there is none, which the first test asserts against.
        List<Door> templates = seed("templates.json", new TypeToken<List<Door>>(){}.getType());
        for (Door door : templates)
            if (door.id.equals("TPL-04")) return Util.buildGDoor(door);
        return null;
    }

    /**
     * The view must already be laid out, or it draws nothing. The PNG goes to target/ relative to
     * the working directory, and FileOutputStream throws if that folder does not exist. PNG is
     * lossless, so the quality argument 100 has no effect.
     */
    static Bitmap draw(android.view.View view, int w, int h, String png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/" + png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /**
     * Looks at a 5 x 5 block around the truncated point, so a thin line just off a rounded
     * coordinate still counts. For example, (10.7, 20.2) checks x 8..12 and y 18..22. getPixel
     * throws if any of these falls outside the bitmap, so points need at least 2 px of margin.
     */
    private static boolean inked(Bitmap b, Point2D p) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if (b.getPixel((int) p.x + dx, (int) p.y + dy) != Color.WHITE) return true;
        return false;
    }

    @Test
    public void drawsTheOpenedDoorWithModelYUp() throws Exception {
        loadSeriesData();
        GDoor door = openDoor();
        assertNotNull(door);

        CadMain cad = new CadMain(RuntimeEnvironment.getApplication(), null);
        // Gives the view its 720 x 1280 px bounds before the model is set and drawn, matching the
        // bitmap that draw creates.
        cad.layout(0, 0, 720, 1280);
        cad.setVsbSection(true);
        cad.setModel(door);
        Bitmap bitmap = draw(cad, 720, 1280, "cadmain-door.png");

        // The left frame is drawn where the model puts it: its foot low on the screen, its head above.
        DrawContext ucs = cad.getUcs();
        // Half the left frame member's width puts the sample on the middle of that member.
        float x = door.doorcells.get(0).frL.width / 2;
        // Both samples sit 100 mm in from the bottom and top edges. Model y grows upward while
        // screen y grows downward, so the head must map to a smaller screen y.
        Point2D foot = ucs.mapPoint(new Point2D(x, 100));
        Point2D head = ucs.mapPoint(new Point2D(x, door.getHeight() - 100));
        assertTrue(head.y < foot.y);
        assertTrue(inked(bitmap, foot));
        assertTrue(inked(bitmap, head));
        // glazed leaves fill the door, the wall beside it stays blank
        assertTrue(inked(bitmap, ucs.mapPoint(new Point2D(door.getWidth() / 4, door.getHeight() / 3))));
        assertFalse(inked(bitmap, ucs.mapPoint(new Point2D(door.getWidth() + 300, door.getHeight() / 2))));
    }

    /** Dragging a section line up moves the section's cut up in the model (50 px at 4 mm/px). */
    @Test
    public void draggingASectionMovesItsCut() throws Exception {
        loadSeriesData();
        GDoor door = openDoor();
        CadMain cad = new CadMain(RuntimeEnvironment.getApplication(), null);
        cad.layout(0, 0, 720, 1280);
        cad.setVsbSection(true);
        cad.setModel(door);
        draw(cad, 720, 1280, "cadmain-section.png");
        SectionProp cut = null;
        // Takes the last horizontal section if there are several. If there is none, cut stays null
        // and the next line throws.
        for (SectionProp s : door.sections) if (s.ort.equals("h")) cut = s;
        float before = cut.coord;

        // The touch starts on the cut line itself, a quarter of the door width in from the left.
        Point2D on = cad.getUcs().mapPoint(new Point2D(door.getWidth() / 4, before));
        // All three events share the down time t and are stamped 0, 20 and 40 ms after it.
        long t = SystemClock.uptimeMillis();
        cad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, on.x, on.y, 0));
        cad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, on.x, on.y - 50, 0));
        cad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, on.x, on.y - 50, 0));
        // scale converts pixels to model millimetres. A 50 px drag upward at 4 mm/px must raise
        // the cut by 200 mm, within 0.01.
        assertEquals(before + 50 * cad.getUcs().scale, cut.coord, 0.01f);
    }
}
