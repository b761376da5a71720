/*
 * Robolectric tests of the door design dialog's main editing tools: grid cells, cell types,
 * arches, spans, undo, lifecycle, toolbar toggles, panel splits and the joints between columns.
 * Each test starts from the three-column XF55 door that DesignHost posts, with a fresh host from
 * setUp. Edits are started through the canvas' listener or the dialog's buttons and read back from
 * the GDoor. Where a test ends with saveAndReopen, the design string taken before saving must
 * equal the one rebuilt from the server's copy.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.dialogs2.ArchSheet;
import app.door.layout.AppPreferences;
import app.dialogs2.BoundarySheet;
import app.dialogs2.GridSheet;
import drawing.Region;
import drawing.TextLabel;
import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;

@RunWith(RobolectricTestRunner.class)
public class DoorDesignDialogTest {
    private DesignHost host;

    @Before
    public void setUp() {
        host = DesignHost.start();
        host.openDesign();
    }

    /**
     * Picks the option whose code matches. As there is no break, the last match wins, and the idle
     * delivers the spinner's selection callback.
     */
    private static void select(Spinner spinner, int code) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (((OptionItem) spinner.getItemAtPosition(i)).code == code) spinner.setSelection(i);
        AppHost.idle();
    }

    /** Types digits on the calculator the dialog opened and confirms. */
    private static void calculate(String digits) {
        Dialog calculator = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9};
        // Each character's offset from '0' indexes the keys array, so "1200" presses 1, 2, 0, 0. A
        // character that is not a digit would index outside the array.
        for (char c : digits.toCharArray()) calculator.findViewById(keys[c - '0']).performClick();
        calculator.findViewById(R.id.btn_cal_ok).performClick();
        AppHost.idle();
    }

    /** The canvas' span label of the first column. */
    private TextLabel firstSpan() {
        // Looks for the horizontal dimension label at position 0. If there is none the method
        // returns null, and a test using it would fail.
        for (TextLabel t : (List<TextLabel>) ReflectionHelpers.getField(host.cad(), "dimsH"))
            if (t.position == 0) return t;
        return null;
    }

    @Test
    public void gridSheetAddsACellThatSurvivesSaveAndReopen() {
        GDoor door = host.gDoor();
        assertEquals(2, door.doorcells.size());
        Region free = null;
        // The design leaves column 2 empty, so its free grid region is where a new cell can go.
        for (Region r : door.gridCells) if (r.column == 2) free = r;
        assertNotNull(free);

        host.canvas().onGridlineSelected(free.name);
        GridSheet sheet = host.sheet("SheetDt");
        // the screen turned to landscape keeps the sheet as it was
        Configuration landscape = new Configuration(host.main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation goes through the activity controller. assertSame then shows that the sheet
        // was kept as the same instance and not recreated.
        AppHost.mainController.configurationChange(landscape);
        AppHost.idle();
        assertSame(sheet, host.sheet("SheetDt"));
        select((Spinner) DesignHost.view(sheet, R.id.spn_dt), 211);
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();

        assertEquals(3, door.doorcells.size());
        DoorCell added = door.doorcells.get(2);
        assertEquals(211, added.type);
        // The new cell is appended at index 2 and its left edge starts at column 2, the free
        // region that was tapped.
        assertEquals(2, added.cstL);
        String design = DesignHost.design(door);
        assertEquals(design, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void cellSheetConfirmsOnlyWhenEveryOffsetIsANumber() {
        DoorCell cell = host.gDoor().doorcells.get(0);
        host.canvas().onCellSelected(cell.id);
        GridSheet sheet = host.sheet("SheetDt");
        select((Spinner) DesignHost.view(sheet, R.id.spn_dt), 211);
        ((EditText) DesignHost.view(sheet, R.id.edt_or)).setText("");
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();
        assertSame(sheet, host.sheet("SheetDt"));
        assertEquals(111, cell.type);

        ((EditText) DesignHost.view(sheet, R.id.edt_or)).setText("0");
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();
        assertNull(host.sheet("SheetDt"));
        assertEquals(211, cell.type);
    }

    @Test
    public void archSheetPicksAnArchAndKeepsTheAngleWithin30To75() {
        DoorCell cell = host.gDoor().doorcells.get(0);
        host.canvas().onCellChanged(cell.id);
        ArchSheet sheet = host.sheet("SheetArch");
        GridView arches = (GridView) DesignHost.view(sheet, R.id.gv_arch_mullions);
        // Grid item 2 sets archCode to 120 at once, with no OK press, as the assert right after it
        // shows.
        arches.performItemClick(arches.getAdapter().getView(2, null, arches), 2, 2);
        AppHost.idle();
        assertEquals(120, cell.archCode);

        host.canvas().onCellChanged(cell.id);
        sheet = host.sheet("SheetArch");
        ((EditText) DesignHost.view(sheet, R.id.edt_mullion_angle)).setText("80");
        ((EditText) DesignHost.view(sheet, R.id.edt_arch_extend)).setText("350");
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();
        assertEquals(75, cell.archMullionAngle);
        assertEquals(350f, cell.archExtend, 0f);

        host.canvas().onCellChanged(cell.id);
        sheet = host.sheet("SheetArch");
        ((EditText) DesignHost.view(sheet, R.id.edt_mullion_angle)).setText("10");
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();
        assertEquals(30, cell.archMullionAngle);

        String design = DesignHost.design(host.gDoor());
        assertEquals(design, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void spanTypedOnTheCalculatorMustStayWithin200To6000() {
        GDoor door = host.gDoor();
        TextLabel first = firstSpan();

        host.canvas().onDimensionMoved(first);
        // 7000 is above 6000, so every span stays at 1000 and a toast reports the size does not
        // fit.
        calculate("7000");
        assertEquals("[1000.0, 1000.0, 1000.0]", java.util.Arrays.toString(door.spacingH));
        assertEquals(host.main.getString(R.string.kich_thuoc_ko_phu_hop), ShadowToast.getTextOfLatestToast());

        host.canvas().onDimensionMoved(first);
        calculate("1200");
        // The width of 3000 is kept by the next column: 1000 + 1000 becomes 1200 + 800, and column
        // 2 is unchanged.
        assertEquals("[1200.0, 800.0, 1000.0]", java.util.Arrays.toString(door.spacingH));
        String design = DesignHost.design(door);
        assertEquals(design, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void undoBringsBackTheDoorAsItWasBeforeTheEdit() {
        String before = DesignHost.design(host.gDoor());
        host.canvas().onDimensionMoved(firstSpan());
        calculate("1200");
        assertEquals("[1200.0, 800.0, 1000.0]", java.util.Arrays.toString(host.gDoor().spacingH));

        // One undo restores the whole design string from before the calculator edit, and saving
        // afterwards stores the restored door.
        host.click(R.id.ibt_design_undo);
        assertEquals(before, DesignHost.design(host.gDoor()));
        assertEquals(before, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void editsSurviveTheAppGoingToTheBackgroundAndBack() {
        host.canvas().onDimensionMoved(firstSpan());
        calculate("1200");
        // the app goes to the background and comes back
        host.dialog.onStop();
        host.dialog.onStart();
        AppHost.idle();
        assertEquals("[1200.0, 800.0, 1000.0]", java.util.Arrays.toString(host.gDoor().spacingH));
    }

    @Test
    public void toolbarTogglesAreRememberedAndReachTheCanvas() {
        // The current preferences are read first, because they may not be at their defaults. Each
        // click must flip both the preference and the matching canvas flag.
        boolean fs = AppPreferences.isFsVisible(), dim = AppPreferences.isDimVisible(),
                section = AppPreferences.isSectionVisible();
        host.click(R.id.tv_design_fs);
        host.click(R.id.tv_design_dim);
        host.click(R.id.tv_design_section);
        assertEquals(!fs, AppPreferences.isFsVisible());
        assertEquals(!dim, AppPreferences.isDimVisible());
        assertEquals(!section, AppPreferences.isSectionVisible());
        assertEquals(!fs, (boolean) ReflectionHelpers.getField(host.cad(), "showFs"));
        assertEquals(!dim, (boolean) ReflectionHelpers.getField(host.cad(), "showDivDims"));
        assertEquals(!section, (boolean) ReflectionHelpers.getField(host.cad(), "showSections"));
    }

    @Test
    public void splitDividesAPanelAndTheCalculatorSetsThePartsHeight() {
        DoorCell panel = host.gDoor().doorcells.get(1);
        // These three clicks switch to manual design, open mode 1 and choose the vertical stack
        // tool. The tap then splits the panel's layout into two children.
        host.click(R.id.tv_design_level); // advanced (manual) design: the canvas offers its layouts
        host.click(R.id.tv_mode_1);
        host.click(R.id.iv_stack_v);
        host.tapLayout(panel.layout.id);
        assertEquals(2, panel.layout.ch.size());

        // The panel's first dimension label opens the calculator, and the value typed there
        // becomes the first part's height.
        host.canvas().onDimensionChanged(panel.layout.dims.get(0));
        calculate("800");
        // The height is top minus bottom, checked against 800 within half a unit.
        assertEquals(800f, panel.layout.ch.get(0).t - panel.layout.ch.get(0).b, 0.5f);
        String design = DesignHost.design(host.gDoor());
        assertEquals(design, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void jointSheetSetsTheConnectorBetweenTwoColumns() {
        // The joint at index 1 is reported as moved, which shows the sheet tagged SheetGrider.
        host.canvas().onGriderMoved("b", 1);
        BoundarySheet sheet = host.sheet("SheetGrider");
        select((Spinner) DesignHost.view(sheet, R.id.spn_boundary_type), Grider.TYPE_180);
        ((CheckBox) DesignHost.view(sheet, R.id.chb_cn_rt)).setChecked(false);
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();

        Grider joint = null;
        // Finds the vertical joint at index 1 on the reloaded door. If it were absent, joint would
        // stay null and the next line would throw.
        for (Grider g : host.saveAndReopen().gridersV) if (g.gridIndex == 1) joint = g;
        assertEquals(Grider.TYPE_180, joint.type);
        assertFalse(joint.cnRT);
    }
}
