package app.dialog;

import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.network.ApiClient;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;
import vn.rensaza.rensaza_dowes.graphics.GDoor;

/**
 * What the design tests share: the seed account logged in on the main screen, one project with
 * one door on the backend stand-in, shown in the project list, and the design dialog opened for
 * it. Opening a door from the list is licence-gated and the stand-in grants no licence, so the
 * tests begin behind the gate, at the design dialog the list would open.
 */
final class DesignHost {
    /**
     * XF55, 3000 x 2200 in three columns: an outward-opening door cell in column 0, a fixed panel
     * in column 1, column 2 empty.
     */
    static final String DESIGN = "{\"version\":2,\"series\":\"XF55\",\"name\":\"D1\",\"quantity\":1,"
            + "\"spacingH\":[1000,1000,1000],\"spacingV\":[2200],\"doorcells\":["
            + "{\"id\":\"dc_0\",\"series\":\"XF55\",\"type\":111,\"special\":211,\"cstL\":0,\"cstR\":1,\"cstB\":0,\"cstT\":1},"
            + "{\"id\":\"dc_1\",\"series\":\"XF55\",\"type\":211,\"special\":100,\"cstL\":1,\"cstR\":2,\"cstB\":0,\"cstT\":1}],"
            + "\"sections\":[],\"gridersV\":[],\"gridersH\":[]}";

    Activity_Main main;
    DoorDesignDialog dialog;

    /** A new account for each test, so no test sees another's projects or fabrication data. */
    static DesignHost start() {
        DesignHost host = new DesignHost();
        // the project tab's first load has answered (no project yet) before the test adds its own
        host.main = TabSession.open();
        AppHost.idleUntil(() -> ThisApp.findSeriesConfig("XF55") != null
                && ThisApp.findProdParam("XF55") != null && ThisApp.findFabricationData("XF55") != null);

        ApiClient api = new ApiClient(host.main);
        Project project = new Project();
        project.name = "Test";
        project.code = "DA-1";
        Door door = new Door();
        door.projectId = TabSession.post(api, project).id;
        door.name = "D1";
        door.type = "cdmqn";
        door.quantity = 1;
        door.series = "XF55";
        door.parameter = DESIGN;
        door.width = 3000;
        door.height = 2200;
        TabSession.post(api, door);

        // Back on the project tab the list loads the project and its door.
        BottomNavigationView nav = host.main.findViewById(R.id.bot_nav);
        nav.setSelectedItemId(R.id.item_account);
        AppHost.idle();
        nav.setSelectedItemId(R.id.item_project);
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == 1);
        return host;
    }

    DoorListFragment list() {
        return (DoorListFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Opens the design dialog of the list's door, as the list's row click does behind the gate. */
    DoorDesignDialog openDesign() {
        return openDesign(ThisApp.selectedDoors.get(0));
    }

    DoorDesignDialog openDesign(Door door) {
        dialog = DoorDesignDialog.newInstance(door, list());
        dialog.show(main.getFragmentManager(), "DF_Design");
        main.getFragmentManager().executePendingTransactions();
        AppHost.idleUntil(() -> gDoor() != null && cad().getUcs() != null);
        return dialog;
    }

    GDoor gDoor() {
        return ReflectionHelpers.getField(dialog, "gDoor");
    }

    CadMain cad() {
        return dialog.getView().findViewById(R.id.cad_main);
    }

    /** The canvas' touch events, as CadMain reports a tap on one of its zones. */
    CadMain.ChangeListener canvas() {
        return ReflectionHelpers.getField(cad(), "listener");
    }

    void click(int id) {
        dialog.getView().findViewById(id).performClick();
        AppHost.idle();
    }

    /** A sheet or dialog shown on the support fragment manager, by its tag. */
    <T extends Fragment> T sheet(String tag) {
        main.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A framework dialog fragment shown on the activity's fragment manager, by its tag. */
    <T extends android.app.Fragment> T dialog(String tag) {
        main.getFragmentManager().executePendingTransactions();
        AppHost.idle();
        return (T) main.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Saves, waits for the server's answer, closes the dialog and opens the door the server now
     * holds; the list's copy of the door must match the server's.
     */
    GDoor saveAndReopen() {
        click(R.id.ibt_design_save);
        View progress = dialog.getView().findViewById(R.id.lay_progress);
        AppHost.idleUntil(() -> progress.getVisibility() == View.GONE);
        Door listed = ThisApp.selectedDoors.get(0);
        List<Door> stored = new java.util.ArrayList<>();
        new ApiClient(main).getDoorsByProject(listed.projectId, new ApiClient.DoorsCallback() {
            public void onSuccess(List<Door> data) { stored.addAll(data); }
            public void onError(int code, String message) { throw new AssertionError(message); }
        });
        AppHost.idleUntil(() -> !stored.isEmpty());
        Door door = only(stored);
        org.junit.Assert.assertEquals(door.parameter, listed.parameter);
        dialog.dismiss();
        AppHost.idle();
        openDesign(door);
        return gDoor();
    }

    /** What the user designed: spans, cells (type, bounds, margins, arch) and sections. */
    static String design(GDoor d) {
        StringBuilder b = new StringBuilder(java.util.Arrays.toString(d.spacingH))
                .append(java.util.Arrays.toString(d.spacingV));
        for (vn.rensaza.rensaza_dowes.graphics.DoorCell c : d.doorcells)
            b.append(String.format(" %s:%d/%d [%d,%d,%d,%d] [%s,%s,%s,%s] arch %d/%d/%d/%d/%s %s", c.id, c.type, c.special,
                    c.cstL, c.cstR, c.cstB, c.cstT, c.oL, c.oR, c.oB, c.oT,
                    c.archType, c.archCode, c.archOpen, c.archMullionAngle, c.archExtend, layout(c.layout)));
        if (d.sections != null)
            for (vn.rensaza.rensaza_dowes.business_models.SectionProp p : d.sections)
                b.append(' ').append(p.name()).append('@').append(p.coord);
        return b.toString();
    }

    private static String layout(vn.rensaza.rensaza_dowes.graphics.LayoutRef r) {
        if (r == null) return "-";
        StringBuilder b = new StringBuilder("(").append(r.st).append(' ').append(r.l).append(',').append(r.r)
                .append(',').append(r.b).append(',').append(r.t);
        for (vn.rensaza.rensaza_dowes.graphics.LayoutRef c : r.ch) b.append(' ').append(layout(c));
        return b.append(')').toString();
    }

    /** A frame of the canvas, as the screen draws it (the canvas sets up its touch mapping there). */
    private void frame() {
        CadMain cad = cad();
        cad.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, cad.getWidth()), Math.max(1, cad.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** A finger tap on the middle of the canvas zone of that layout; the frame in between draws the hit. */
    void tapLayout(String layoutId) {
        CadMain cad = cad();
        frame();
        RectF bounds = null;
        for (drawing.Zone z : (List<drawing.Zone>) ReflectionHelpers.getField(cad, "leafZones"))
            if (z.name.equals(layoutId)) bounds = z.bounds;
        float[] p = {bounds.centerX(), bounds.centerY()};
        ((android.graphics.Matrix) ReflectionHelpers.getField(cad, "viewMatrix")).mapPoints(p);
        long t = android.os.SystemClock.uptimeMillis();
        cad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        frame();
        cad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p[0], p[1], 0));
        AppHost.idle();
    }

    static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static View view(android.app.Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** The toolbar's navigation (back) button, which closes and confirms the full-screen dialogs. */
    static void navigateUp(androidx.appcompat.widget.Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        throw new AssertionError("toolbar has no navigation button");
    }

    static <T> T only(List<T> list) {
        if (list.size() != 1) throw new AssertionError("expected one, got " + list.size());
        return list.get(0);
    }
}
