/*
 * Tests the door's cross-section: DoorLayoutBuilder turns the door and its XF55 profiles into
 * titled layers, and the CadSection view draws them and reports taps. It reuses CadMainTest's
 * loading, door and rendering helpers. The order matters: series data and the door come first,
 * then ThisApp.profilesByKey is filled, then setDoor is called on the view. The layout is built
 * with origin (100, 640) and 0.2 mm per pixel (5 px per mm), so pixel positions can be predicted
 * from millimetre sizes.
 */
package vn.rensaza.rensaza_dowes.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.door.layout.DoorLayoutBuilder;
import drawing.DrawContext;
import drawing.Layer;
import drawing.Zone;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.graphics.GDoor;

/**
 * Same runner, native drawing and 720 x 1280 px screen as CadMainTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CadSectionTest {

    /**
     * Re-reads the whole resource on each call and keeps only XF55 rows. Writing
     * "XF55".equals(...) keeps rows with a null series from throwing.
     */
    private static List<ProfileData> profiles() {
        List<ProfileData> all = CadMainTest.seed("profile-data.json", new TypeToken<List<ProfileData>>(){}.getType());
        List<ProfileData> xf55 = new ArrayList<>();
        for (ProfileData p : all) if ("XF55".equals(p.series)) xf55.add(p);
        return xf55;
    }

    /** The horizontal section of a door: its members' profiles, glass and dimensions, drawn. */
    @Test
    public void drawsTheSectionFromTheDoorAndItsProfiles() throws Exception {
        CadMainTest.loadSeriesData();
        GDoor door = CadMainTest.openDoor();
        ThisApp.profilesByKey.put("XF55", profiles());

        // Builds the horizontal section ("h") at 1100, the same orientation and value the view
        // gets in setDoor below.
        List<Layer> layers = DoorLayoutBuilder.buildLayout(RuntimeEnvironment.getApplication(),
                new DrawContext(100, 640, 0.2f), door, profiles(), "h", 1100, ThisApp.glassSpecs);
        // If two layers share a title, the later one replaces the earlier in this map.
        Map<String, Layer> byTitle = new HashMap<>();
        for (Layer l : layers) byTitle.put(l.title, l);
        // the two upright frame members and the four sash stiles of the two leaves, each with the
        // profile DoorSpecs names for an outward-opening door (111)
        List<String> names = new ArrayList<>();
        // The list is compared in order, so this also checks the order in which the label shapes
        // are produced.
        for (Zone z : byTitle.get("profilelabel").shapes) names.add(z.name);
        assertEquals(Arrays.asList("Khung_bao_cua_di_mo_quay", "Canh_cua_di_mo_quay_ngoai", "Canh_cua_di_mo_quay_ngoai",
                "Canh_cua_di_mo_quay_ngoai", "Canh_cua_di_mo_quay_ngoai", "Khung_bao_cua_di_mo_quay"), names);
        assertFalse(byTitle.get("glass").items.isEmpty());
        assertFalse(byTitle.get("fsdim").items.isEmpty());
        assertFalse(byTitle.get("griddim").items.isEmpty());

        CadSection view = new CadSection(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 1440, 1280);
        // This render happens before any door is set, and its PNG is overwritten by the render
        // after setDoor, which uses the same file name.
        CadMainTest.draw(view, 1440, 1280, "cadsection-h.png");
        view.setDoor(door, "H.1-1", "h", 1100);
        view.setVsbCode(true);
        view.setVsbFs(true);
        Bitmap bitmap = CadMainTest.draw(view, 1440, 1280, "cadsection-h.png");
        // the left frame profile, 0..55 mm from the origin at (100, 640) and 5 px per mm
        int inked = 0;
        // 55 mm at 5 px per mm is 275 px, so x runs from the origin at 100 up to 375 along the
        // origin's row y = 640.
        for (int x = 100; x < 375; x++) if (bitmap.getPixel(x, 640) != Color.WHITE) inked++;
        assertTrue(inked > 0);
    }

    /** In the vertical section the profiles lie on the front line's side, at +depth, as in the horizontal one. */
    @Test
    public void verticalSectionPutsTheProfilesOnTheFrontSide() throws Exception {
        CadMainTest.loadSeriesData();
        GDoor door = CadMainTest.openDoor();
        // Vertical section ("v") at 400, with the same origin and scale as the horizontal one.
        List<Layer> layers = DoorLayoutBuilder.buildLayout(RuntimeEnvironment.getApplication(),
                new DrawContext(100, 640, 0.2f), door, profiles(), "v", 400, ThisApp.glassSpecs);
        List<Zone> tags = null;
        for (Layer l : layers) if (l.title.equals("profilelabel")) tags = l.shapes;
        assertFalse(tags.isEmpty());
        // Each label's centre must lie right of the origin's x of 100. The zone name is the
        // failure message, so a failing profile is named.
        for (Zone z : tags) assertTrue(z.name, z.bounds.centerX() > 100);
    }

    /** A tap on a shown profile code reports that profile's code. */
    @Test
    public void tapOnProfileCodeSelectsIt() throws Exception {
        CadMainTest.loadSeriesData();
        GDoor door = CadMainTest.openDoor();
        // Filled before setDoor, like in the first test.
        ThisApp.profilesByKey.put("XF55", profiles());
        CadSection view = new CadSection(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 1440, 1280);
        CadMainTest.draw(view, 1440, 1280, "cadsection-tap.png");
        view.setDoor(door, "H.1-1", "h", 1100);
        view.setVsbCode(true);
        // A one-element array lets the lambda store the reported name, since a captured local must
        // be effectively final.
        String[] selected = new String[1];
        // The lambda takes a single name, so this is the view's own listener type, not
        // View.OnTouchListener, which takes a View and a MotionEvent.
        view.setOnTouchListener(name -> selected[0] = name);
        CadMainTest.draw(view, 1440, 1280, "cadsection-tap.png");

        // The layout is rebuilt with the view's orientation and cut to find where the first
        // label's box lies. The test assumes the view places labels at this same origin and scale.
        List<Layer> layers = DoorLayoutBuilder.buildLayout(RuntimeEnvironment.getApplication(),
                new DrawContext(100, 640, 0.2f), door, profiles(), "h", 1100, ThisApp.glassSpecs);
        RectF box = null;
        // The first label is the frame member, which the first test shows as
        // "Khung_bao_cua_di_mo_quay", the name the tap must report.
        for (Layer l : layers) if (l.title.equals("profilelabel")) box = l.shapes.get(0).bounds;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        CadMainTest.draw(view, 1440, 1280, "cadsection-tap.png");
        // The release comes at the same point 50 ms after the press, with a render in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        assertEquals("Khung_bao_cua_di_mo_quay", selected[0]);
    }
}
