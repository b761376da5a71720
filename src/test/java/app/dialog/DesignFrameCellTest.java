/*
 * Robolectric tests of the frame cell editing in the design dialog. Each test gets a fresh host
 * and an open design from setUp, drives the sheets and dialogs by finding their views and clicking
 * them, and then checks the model objects directly. Most tests check again on the door returned by
 * saveAndReopen, which comes back from the server. Because of that, a value that is set but never
 * saved fails the test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.dialogs2.FcSheet;
import app.network.ApiClient;
import drawing.FabricationParams;
import models.FabItem;
import app.dialogs2.PlateBottomSheet;
import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;

/** Mode 2 and 3 of the design dialog: frame cells, sashes, hardware and glass. */
@RunWith(RobolectricTestRunner.class)
public class DesignFrameCellTest {
    /**
     * Replaced before every test by setUp, so no test reuses another's dialog or model objects.
     */
    private DesignHost host;

    @Before
    public void setUp() {
        host = DesignHost.start();
        // openDesign returns only once the GDoor and the canvas' UCS exist, so each test can read
        // the model right away.
        host.openDesign();
    }

    /**
     * Takes index 0 of both lists. After a reopen this is called on the new GDoor, so the result
     * is the reloaded copy of the edited cell.
     */
    private FrameCell frameCell(GDoor door) {
        return door.doorcells.get(0).framecells.get(0);
    }

    /**
     * Matches by OptionItem.code, not by position, so the tests do not depend on the order of the
     * options. There is no break, so the last match wins. With no match the selection stays where
     * it was. The idle lets the spinner's selection callback reach the sheet before the next
     * click.
     */
    private static void select(Spinner spinner, int code) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (((OptionItem) spinner.getItemAtPosition(i)).code == code) spinner.setSelection(i);
        AppHost.idle();
    }

    /** Opens the frame cell sheet and picks a sash system (211: two leaves, one wider). */
    private FcSheet openFrameCellSheet(FrameCell fc, int sashSystem) {
        // Selecting a frame cell's id on the canvas is what shows the sheet tagged SheetFc.
        host.canvas().onLayoutSelected(fc.id);
        FcSheet sheet = host.sheet("SheetFc");
        select((Spinner) DesignHost.view(sheet, R.id.spn_ss), sashSystem);
        return sheet;
    }

    /**
     * Commits the two-leaf system with its default ratio and asserts that it took, so later tests
     * start from a frame cell that already has sashes.
     */
    private FrameCell withTwoLeaves() {
        FrameCell fc = frameCell(host.gDoor());
        DesignHost.view(openFrameCellSheet(fc, 211), R.id.btn_ok).performClick();
        AppHost.idle();
        assertEquals(211, fc.sashSystem);
        return fc;
    }

    @Test
    public void frameCellSheetAcceptsARatioOnlyWithin02To08() {
        FrameCell fc = frameCell(host.gDoor());
        FcSheet sheet = openFrameCellSheet(fc, 211);
        // 601 presses drive the ratio below the lower bound from its starting value. The next OK
        // is refused, as the following asserts show.
        for (int i = 0; i < 601; i++) DesignHost.view(sheet, R.id.ibt_decrease).performClick();
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        // The same sheet is still shown and nothing was applied: a refused ratio leaves sashSystem
        // at 0.
        assertSame(sheet, host.sheet("SheetFc"));
        assertEquals(0, fc.sashSystem);

        // Two presses bring the ratio back just above 0.2, the 0.2005 checked below, so OK is now
        // accepted and the sheet closes.
        DesignHost.view(sheet, R.id.ibt_increase).performClick();
        DesignHost.view(sheet, R.id.ibt_increase).performClick();
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        assertNull(host.sheet("SheetFc"));
        assertEquals(211, fc.sashSystem);
        assertEquals(0.2005f, fc.pr, 1e-4f);
        FrameCell reopened = frameCell(host.saveAndReopen());
        assertEquals(211, reopened.sashSystem);
        assertEquals(0.2005f, reopened.pr, 1e-4f);
    }

    @Test
    public void frameCellSheetOpensHardwareAndFabricationOffsets() {
        FrameCell fc = withTwoLeaves();
        host.canvas().onLayoutSelected(fc.id);
        DesignHost.view(host.sheet("SheetFc"), R.id.btn_hardware).performClick();
        HardwareDialog hardware = host.dialog("DF_Hardware");
        // Inside the hardware dialog the lock row's spinner is found through its row layout,
        // because the rows share one param-select id.
        select((Spinner) DesignHost.view(hardware, R.id.lay_lock1).findViewById(R.id.spn_param_select), 310);
        // The back button is what commits the hardware choice to fc.hw. Nothing is written before
        // it.
        DesignHost.navigateUp((Toolbar) DesignHost.view(hardware, R.id.toolbar_hardware));
        assertEquals(310, fc.hw.getL1());

        // The cell is selected again, which shows the frame cell sheet again for the fabrication
        // button.
        host.canvas().onLayoutSelected(fc.id);
        DesignHost.view(host.sheet("SheetFc"), R.id.btn_fab).performClick();
        FabParamDialog fab = host.dialog("DF_Fab");
        ((EditText) DesignHost.view(fab, R.id.lay_ol).findViewById(R.id.edt_param_value)).setText("15");
        DesignHost.navigateUp((Toolbar) DesignHost.view(fab, R.id.toolbar_param));
        // The typed "15" is read only when the dialog is closed, so the offset is checked after
        // navigateUp and with zero tolerance.
        assertEquals(15f, fc.fab.oL, 0f);

        FrameCell reopened = frameCell(host.saveAndReopen());
        assertEquals(310, reopened.hw.getL1());
        assertEquals(15f, reopened.fab.oL, 0f);
    }

    @Test
    public void sashPickerSplitsASashByAMullionPreset() {
        Sash sash = withTwoLeaves().sashes.get(0);
        host.canvas().onPanelSelected(sash.id);
        SashPickerDialog picker = host.dialog("DF_Sash");
        // Mode 1 switches the picker to its mullion tools. The preset grid then opens as a
        // separate dialog, which is why it is found as the latest dialog and not by tag.
        DesignHost.view(picker, R.id.tv_mode_1).performClick();
        DesignHost.view(picker, R.id.tv_sash_mullions).performClick();
        GridView presets = ShadowDialog.getLatestDialog().findViewById(R.id.gv_mullions);
        // preset 4: two cells one above the other
        presets.performItemClick(presets.getAdapter().getView(3, null, presets), 3, 3);
        AppHost.idle();
        DesignHost.view(picker, R.id.iv_back).performClick();
        AppHost.idle();
        // The preset replaced the sash's single layout with two child layouts.
        assertEquals(2, sash.layout.ch.size());

        Sash reopened = frameCell(host.saveAndReopen()).sashes.get(0);
        assertEquals(2, reopened.layout.ch.size());
    }

    @Test
    public void plateSheetSetsTheGlassOfEveryCell() {
        withTwoLeaves();
        // The glass sheet is found by the tag DF_Hardware, the tag it is shown under.
        host.click(R.id.tv_design_glass);
        PlateBottomSheet sheet = host.sheet("DF_Hardware");
        select((Spinner) DesignHost.view(sheet, R.id.spn_pt), 1);
        select((Spinner) DesignHost.view(sheet, R.id.spn_bct), 0);
        DesignHost.view(sheet, R.id.btn_ok).performClick();
        AppHost.idle();

        // Walks every sash cell of the reloaded frame cell. The count of 2 proves that the loop
        // ran at all and that each of the two leaves has one cell with the chosen glass.
        int cells = 0;
        for (Sash s : frameCell(host.saveAndReopen()).sashes)
            for (SashCell c : s.sashcells) {
                assertEquals(1, c.plt);
                assertEquals(0, c.bct);
                assertNotNull(c.pl);
                assertEquals(1, c.pl.type);
                cells++;
            }
        assertEquals(2, cells);
    }

    @Test
    public void fabricationSettingsRoundTripThroughTheServerAndApplyToTheFrames() {
        FrameCell fc = withTwoLeaves();
        host.click(R.id.tv_design_fab);
        FabSettingsFragment settings = host.dialog("DF_Default_Fab");
        // The settings' rows are read through reflection from the private items list, so the test
        // can find a row by key.
        List<FabItem> items = ReflectionHelpers.getField(settings, "items");
        int row = 0;
        while (!"cdmq_ol".equals(items.get(row).key)) row++;
        float before = items.get(row).getValue();
        RecyclerView list = (RecyclerView) DesignHost.view(settings, R.id.recyclerview_fab);
        // RecyclerView binds only the rows it shows, so the row is scrolled into view before its
        // view holder is looked up.
        list.scrollToPosition(row);
        AppHost.idle();
        View rowView = list.findViewHolderForAdapterPosition(row).itemView;
        rowView.findViewById(R.id.ibt_fab_plus).performClick();
        assertEquals(before + 1, items.get(row).getValue(), 0f);

        // a typed value must lie within -100..100
        rowView.findViewById(R.id.tv_fab_value).performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        // Keys 1, 5, 0 type 150, which is outside -100..100. The value must stay at before + 1 and
        // a toast must report bad data.
        for (int key : new int[]{R.id.key_1, R.id.key_5, R.id.key_0}) calculator.findViewById(key).performClick();
        calculator.findViewById(R.id.btn_cal_ok).performClick();
        assertEquals(host.main.getString(R.string.du_lieu_khong_dung), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, items.get(row).getValue(), 0f);

        DesignHost.view(settings, R.id.btn_fab_save).performClick();
        // Saving shows a progress layout until the server answers, and the wait ends when it is
        // hidden.
        AppHost.idleUntil(() -> DesignHost.view(settings, R.id.lay_progress).getVisibility() == View.GONE);
        assertEquals(before + 1, ThisApp.findFabricationData("XF55").cdmqParams.oL, 0f);
        List<FabricationData> stored = new ArrayList<>();
        // A separate request reads back what the server stored, so the check does not depend on
        // the app's own cache. onError fails the test.
        new ApiClient(host.main).getFabData(new ApiClient.FabricationCallback() {
            public void onSuccess(List<FabricationData> data) { stored.addAll(data); }
            public void onError(int code, String message) { throw new AssertionError(message); }
        });
        AppHost.idleUntil(() -> !stored.isEmpty());
        FabricationData xf55 = null;
        // Keeps the last entry whose series is XF55. The FabricationParams built from it must
        // carry the new cdmq offset.
        for (FabricationData d : stored) if ("XF55".equals(d.series)) xf55 = d;
        assertEquals(before + 1, new FabricationParams(xf55).cdmqParams.oL, 0f);

        // Apply copies the saved setting onto the design, which shows that the cdmq_ol row feeds
        // FrameCell.fab.oL.
        DesignHost.view(settings, R.id.btn_fab_apply).performClick();
        AppHost.idle();
        assertEquals(before + 1, fc.fab.oL, 0f);
    }
}
