/*
 * Drives the project dialog on a freshly registered account: adding, editing, deleting and
 * choosing projects. Each step is checked on screen and against the projects the server holds,
 * read through TabSession.serverGet. Each test starts from TabSession.open, which empties the
 * process caches first, so ThisApp.projects begins empty.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.door.layout.AppPreferences;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;

@RunWith(RobolectricTestRunner.class)
public class ProjectDialogTest {

    /**
     * Reads the project name that the project tab currently shows, which is how these tests see
     * which project is selected.
     */
    private static String tabProjectName(Activity_Main main) {
        return ((TextView) TabSession.projectTab(main).getView().findViewById(R.id.tv_project_name)).getText().toString();
    }

    @Test
    public void addRefusesABlankNameThenPostsAndStopsAtTwoUnlicensed() throws Exception {
        Activity_Main main = TabSession.open();
        ProjectDialog dialog = TabSession.openProjects(main);
        dialog.getView().findViewById(R.id.btn_project_add).performClick();
        AppHost.idle();
        // Three spaces only: the sheet must treat a whitespace-only name as blank, show the
        // invalid-data toast and post nothing, so the project list stays empty.
        TabSession.confirmSheet(main, "DF_Project", "   ");
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());
        assertTrue(ThisApp.projects.isEmpty());

        TabSession.addProject(main, "Nhà phố A");
        assertEquals("Nhà phố A", tabProjectName(main));
        // serverGet reads past the app's HTTP cache, so this is the server's own record; besides
        // the name, it must carry a code field with the prefix checked below.
        String stored = TabSession.serverGet("get-project?user_email=" + ThisApp.authData.master);
        assertTrue(stored, stored.contains("Nhà phố A") && stored.contains("\"code\":\"DA-"));

        TabSession.addProject(main, "Nhà phố B");
        // With two projects held, pressing add again must not open the name sheet.
        ProjectDialog third = TabSession.openProjects(main);
        third.getView().findViewById(R.id.btn_project_add).performClick();
        AppHost.idle();
        // The sheet lives in the support fragment manager, while the project dialog uses the
        // framework one under the same tag, so this lookup can find only the sheet.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DF_Project"));
    }

    @Test
    public void editChecksTheFieldsThenUpdatesTheProject() throws Exception {
        Activity_Main main = TabSession.open();
        TabSession.addProject(main, "Nhà phố A");
        ProjectDialog dialog = TabSession.openProjects(main);
        // Row 0 is the only project; its edit button opens the editor, which is looked up in the
        // framework fragment manager.
        TabSession.row(dialog.getView(), R.id.recyclerview_project, 0).findViewById(R.id.btn_project_edit).performClick();
        AppHost.idle();
        EditProjectDialog editor = (EditProjectDialog) main.getFragmentManager().findFragmentByTag("DF_Edit_Project");
        View form = editor.getView();
        ((TextView) form.findViewById(R.id.atv_project_name)).setText("Biệt thự C");
        ((TextView) form.findViewById(R.id.atv_client_phone)).setText("12ab");
        // A phone value containing letters is refused with the same toast as a blank name; the
        // same form view is then reused for the second try.
        form.findViewById(R.id.btn_save_quit).performClick();
        assertEquals("Dữ liệu không đúng", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.atv_client_phone)).setText("0912345678");
        form.findViewById(R.id.btn_save_quit).performClick();
        // Saving is asynchronous: wait until the local list shows the new name, then check that
        // the server kept both the name and the phone.
        AppHost.idleUntil(() -> "Biệt thự C".equals(ThisApp.projects.get(0).name));
        String stored = TabSession.serverGet("get-project?user_email=" + ThisApp.authData.master);
        assertTrue(stored, stored.contains("Biệt thự C") && stored.contains("0912345678"));
    }

    @Test
    public void deleteAfterConfirmingAndChooseAnother() throws Exception {
        Activity_Main main = TabSession.open();
        TabSession.addProject(main, "Nhà phố A");
        TabSession.addProject(main, "Nhà phố B");
        // Taken before any deletion, so it identifies the project expected to remain and be
        // selected.
        String idA = ThisApp.projects.get(0).id;

        ProjectDialog dialog = TabSession.openProjects(main);
        TabSession.row(dialog.getView(), R.id.recyclerview_project, 1).findViewById(R.id.ibt_project_delete).performClick();
        // The delete button only asks; the project goes only after OK is pressed in the confirm
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.idleUntil(() -> ThisApp.projects.size() == 1);
        String stored = TabSession.serverGet("get-project?user_email=" + ThisApp.authData.master);
        assertFalse(stored, stored.contains("Nhà phố B"));

        // The same dialog view is reused after the deletion; tapping the remaining row must update
        // both the tab's title and the stored selected project id.
        TabSession.row(dialog.getView(), R.id.recyclerview_project, 0).findViewById(R.id.item_project).performClick();
        AppHost.idle();
        assertEquals("Nhà phố A", tabProjectName(main));
        assertEquals(idA, AppPreferences.getSelectedProjectId());
    }
}
