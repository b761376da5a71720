/*
 * Robolectric tests that drive the project tab of the main activity and its door list. Each test
 * starts the activity through TabSession, clicks views in the tab or in rows of its door
 * RecyclerView, and waits through AppHost.idle or idleUntil for background work. It then checks
 * shown text, toasts, the static lists in ThisApp, and the server's stored doors read back with
 * TabSession.serverGet. Because ThisApp holds shared static state, assertions read it only after
 * waiting, and one test clears it to force a fresh load.
 */
package app.dialog;

import static app.dialog.TabSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.dialogs2.CopySheet;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;

@RunWith(RobolectricTestRunner.class)
public class DoorListFragmentTest {

    /**
     * Looks the project tab up again on every call rather than caching it, then returns the item
     * view at the given adapter position of the door RecyclerView.
     */
    private static View row(Activity_Main main, int position) {
        return TabSession.row(TabSession.projectTab(main).getView(), R.id.recyclerview_door, position);
    }

    @Test
    public void withoutProjectsTheTabSaysNoneYetAndLinksTheGuide() {
        // Opened with no doors or projects, so the name label shows its placeholder text and the
        // no-data layout is visible.
        Activity_Main main = TabSession.open();
        View tab = TabSession.projectTab(main).getView();
        assertEquals("Chưa có", text(tab, R.id.tv_project_name));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lay_no_data).getVisibility());
        // The guide link must start an ACTION_VIEW intent; getNextStartedActivity takes the intent
        // recorded by the shadow application, and its data string is the guide address.
        tab.findViewById(R.id.tv_nodata_guide).performClick();
        Intent guide = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://backend.example/guide", guide.getDataString());
    }

    @Test
    public void withoutActivationTheGatedButtonsOpenTheLicenceDialogOnly() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01");
        View tab = TabSession.projectTab(main).getView();
        // Checks the doors first, so the gated buttons are tried with a selection present.
        tab.findViewById(R.id.btn_project_check).performClick();
        // Without activation, each of these three controls must open the licence dialog. It is
        // dismissed before the next click so that getLatestDialog reports the dialog opened by
        // that click.
        int[] gated = {R.id.lay_project, R.id.btn_project_add, R.id.btn_project_run};
        for (int id : gated) {
            tab.findViewById(id).performClick();
            AppHost.idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialogs.LicenseDialog);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The copy control on a row is gated in the same way.
        row(main, 0).findViewById(R.id.lay_door_copy).performClick();
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialogs.LicenseDialog);
        // No framework DialogFragment may sit on the fragment manager, so the gate stopped the
        // action before anything else was shown; the fragment's text is the failure message.
        for (android.app.Fragment f : main.getFragmentManager().getFragments())
            assertFalse(f.toString(), f instanceof android.app.DialogFragment);
        // Still exactly one door, so nothing was copied.
        assertEquals(1, ThisApp.selectedDoors.size());
    }

    @Test
    public void onStartTheSavedProjectIsChosenAndItsDoorsDrawn() throws Exception {
        // Two templates give two doors, drawn in the order given.
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-07");
        assertEquals("Công trình 1", text(TabSession.projectTab(main).getView(), R.id.tv_project_name));
        assertEquals("Vách kính 1 ô", text(row(main, 0), R.id.tv_door_name));
        assertEquals("Cửa sổ 1 cánh mở quay", text(row(main, 1), R.id.tv_door_name));
        // Every loaded door must have its graphic body built; the door name is the failure
        // message.
        for (Door door : ThisApp.selectedDoors)
            assertNotNull(door.name, door.graphicBody);

        // the project added last is the saved one: the next start opens it, not the first
        TabSession.addProject(main, "Công trình 2");
        // Emptying the static caches makes the next activity load projects from the server instead
        // of reusing memory.
        ThisApp.projects.clear();
        ThisApp.doorsByKey.clear();
        Activity_Main next = Robolectric.buildActivity(Activity_Main.class).setup().get();
        View tab = TabSession.projectTab(next).getView();
        // Waits until both projects are back and the progress layout has gone, using the tab view
        // captured before the wait.
        AppHost.idleUntil(() -> ThisApp.projects.size() == 2 && tab.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        assertEquals("Công trình 2", text(tab, R.id.tv_project_name));
        // The newly added project has no doors, so opening it leaves the selection empty.
        assertTrue(ThisApp.selectedDoors.isEmpty());
    }

    @Test
    public void renameRefusesADuplicateOrBlankNameThenUpdates() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-07");
        // Tapping the name opens a text input sheet; confirmSheet fills the sheet tagged
        // SheetInputText and confirms it.
        row(main, 0).findViewById(R.id.tv_door_name).performClick();
        AppHost.idle();
        // Row 1's name offered for row 0 is refused as a duplicate.
        TabSession.confirmSheet(main, "SheetInputText", "Cửa sổ 1 cánh mở quay");
        assertEquals("Tên bị trùng", ShadowToast.getTextOfLatestToast());
        row(main, 0).findViewById(R.id.tv_door_name).performClick();
        AppHost.idle();
        // A single space counts as blank and is refused as invalid data.
        TabSession.confirmSheet(main, "SheetInputText", " ");
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());

        row(main, 0).findViewById(R.id.tv_door_name).performClick();
        AppHost.idle();
        TabSession.confirmSheet(main, "SheetInputText", "V1");
        // Waits for the in-memory door to carry the new name before checking the row.
        AppHost.idleUntil(() -> "V1".equals(ThisApp.selectedDoors.get(0).name));
        assertEquals("V1", text(row(main, 0), R.id.tv_door_name));
        // The stored doors come back as JSON, so the quoted name shows it was saved, not only
        // drawn.
        String stored = TabSession.serverGet("get-door?project_id=" + ThisApp.currentProject.id);
        assertTrue(stored, stored.contains("\"V1\""));
    }

    /**
     * Taps row 0's quantity, which opens a calculator dialog, types the value into its input,
     * presses OK and idles so the toast or update lands.
     */
    private static void enterQuantity(Activity_Main main, String value) {
        row(main, 0).findViewById(R.id.tv_door_quantity).performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        ((EditText) calculator.findViewById(R.id.edt_input)).setText(value);
        calculator.findViewById(R.id.btn_cal_ok).performClick();
        AppHost.idle();
    }

    @Test
    public void quantityOutsideOneTo9999IsRefusedThenUpdated() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01");
        // 0.3 rounds to no door at all
        ShadowToast.reset();
        enterQuantity(main, "0.3");
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());
        // Zero and 10000 fall outside 1 to 9999 and are refused with the same toast.
        enterQuantity(main, "0");
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());
        enterQuantity(main, "10000");
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());

        // 12 is in range: the test waits for the door's quantity, then checks the row text and the
        // stored JSON field.
        enterQuantity(main, "12");
        AppHost.idleUntil(() -> ThisApp.selectedDoors.get(0).quantity == 12);
        assertEquals("12", text(row(main, 0), R.id.tv_door_quantity));
        String stored = TabSession.serverGet("get-door?project_id=" + ThisApp.currentProject.id);
        assertTrue(stored, stored.contains("\"quantity\":12"));
    }

    @Test
    public void copyPostsTheCopyUnderItsNewName() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01");
        DoorListFragment tab = TabSession.projectTab(main);
        // the copy button's licence gate stays in force: start at the sheet it opens
        ReflectionHelpers.callInstanceMethod(tab, "copyDoor", ClassParameter.from(int.class, 0));
        AppHost.idle();
        CopySheet sheet = (CopySheet) main.getSupportFragmentManager().findFragmentByTag("SheetCopy");
        // The sheet proposes the source name with "_copy" appended.
        assertEquals("Vách kính 1 ô_copy", ((EditText) sheet.getView().findViewById(R.id.edt_copy_name)).getText().toString());
        ((EditText) sheet.getView().findViewById(R.id.edt_copy_name)).setText("V2");
        // Confirming under a new name appends a second door, drawn at row 1 and stored on the
        // server.
        sheet.getView().findViewById(R.id.btn_ok).performClick();
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == 2);
        assertEquals("V2", text(row(main, 1), R.id.tv_door_name));
        String stored = TabSession.serverGet("get-door?project_id=" + ThisApp.currentProject.id);
        assertTrue(stored, stored.contains("\"V2\""));
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-07");
        // Delete asks for confirmation. Pressing OK removes row 0, so the remaining door moves up
        // to row 0 and the stored list loses the removed name.
        row(main, 0).findViewById(R.id.ibt_door_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == 1);
        assertEquals("Cửa sổ 1 cánh mở quay", text(row(main, 0), R.id.tv_door_name));
        String stored = TabSession.serverGet("get-door?project_id=" + ThisApp.currentProject.id);
        assertFalse(stored, stored.contains("Vách kính 1 ô"));
    }

    @Test
    public void checkAllAndUncheckAll() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-07");
        View tab = TabSession.projectTab(main).getView();
        // Check-all shows a toast and ticks both the row boxes and every door's checked flag; row
        // 1 is read so that more than the first row is checked.
        tab.findViewById(R.id.btn_project_check).performClick();
        AppHost.idle();
        assertEquals("Đã chọn tất cả cửa", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) row(main, 1).findViewById(R.id.chb_select_door)).isChecked());
        assertTrue(ThisApp.selectedDoors.get(0).checked && ThisApp.selectedDoors.get(1).checked);
        // Uncheck-all clears both the boxes and the flags.
        tab.findViewById(R.id.btn_project_uncheck).performClick();
        AppHost.idle();
        assertFalse(((CheckBox) row(main, 0).findViewById(R.id.chb_select_door)).isChecked());
        assertFalse(ThisApp.selectedDoors.get(0).checked || ThisApp.selectedDoors.get(1).checked);
    }
}
