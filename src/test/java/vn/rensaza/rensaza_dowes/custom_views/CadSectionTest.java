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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CadSectionTest {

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

        List<Layer> layers = DoorLayoutBuilder.buildLayout(RuntimeEnvironment.getApplication(),
                new DrawContext(100, 640, 0.2f), door, profiles(), "h", 1100, ThisApp.glassSpecs);
        Map<String, Layer> byTitle = new HashMap<>();
        for (Layer l : layers) byTitle.put(l.title, l);
        for (drawing.Label l : byTitle.get("profile").items) System.out.println("DBG " + l.key);
        System.out.println("DBG ss=" + door.doorcells.get(0).framecells.get(0).sashSystem + " n=" + door.doorcells.get(0).framecells.size());
        GDoor d2 = CadMainTest.openDoor();
        d2.create(new DrawContext(0, 0, 4));
        System.out.println("DBG d2 ss=" + d2.doorcells.get(0).framecells.get(0).sashSystem + " n=" + d2.doorcells.get(0).framecells.size()+ " sashes=" + d2.doorcells.get(0).framecells.get(0).sashes.size());
        GDoor d3 = CadMainTest.openDoor();
        System.out.println("DBG d3 before ss=" + d3.doorcells.get(0).framecells.get(0).sashSystem);
        // both upright frame members, with the frame profile DoorSpecs names for a 111 door
        assertEquals(2, byTitle.get("profile").items.size());
        for (Zone z : byTitle.get("profilelabel").shapes) assertEquals("Khung_bao_cua_di_mo_quay", z.name);
        assertEquals(2, byTitle.get("profilelabel").shapes.size());
        assertFalse(byTitle.get("glass").items.isEmpty());
        assertFalse(byTitle.get("fsdim").items.isEmpty());
        assertFalse(byTitle.get("griddim").items.isEmpty());

        CadSection view = new CadSection(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 1440, 1280);
        view.setDoor(door, "H.1-1", "h", 1100);
        view.setVsbCode(true);
        view.setVsbFs(true);
        Bitmap bitmap = CadMainTest.draw(view, 1440, 1280, "cadsection-h.png");
        // the left frame profile, 0..55 mm from the origin at (100, 640) and 5 px per mm
        int inked = 0;
        for (int x = 100; x < 375; x++) if (bitmap.getPixel(x, 640) != Color.WHITE) inked++;
        assertTrue(inked > 0);
    }

    /** A tap on a shown profile code reports that profile's code. */
    @Test
    public void tapOnProfileCodeSelectsIt() throws Exception {
        CadMainTest.loadSeriesData();
        GDoor door = CadMainTest.openDoor();
        ThisApp.profilesByKey.put("XF55", profiles());
        CadSection view = new CadSection(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 1440, 1280);
        view.setDoor(door, "H.1-1", "h", 1100);
        view.setVsbCode(true);
        String[] selected = new String[1];
        view.setOnTouchListener(name -> selected[0] = name);
        CadMainTest.draw(view, 1440, 1280, "cadsection-tap.png");

        List<Layer> layers = DoorLayoutBuilder.buildLayout(RuntimeEnvironment.getApplication(),
                new DrawContext(100, 640, 0.2f), door, profiles(), "h", 1100, ThisApp.glassSpecs);
        RectF box = null;
        for (Layer l : layers) if (l.title.equals("profilelabel")) box = l.shapes.get(0).bounds;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        CadMainTest.draw(view, 1440, 1280, "cadsection-tap.png");
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        assertEquals("Khung_bao_cua_di_mo_quay", selected[0]);
    }
}
