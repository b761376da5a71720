/*
 * Adds doors to an empty project through the series and template dialogs, once from a template and
 * once by hand. Each door must be posted to the server and listed, and the template door must also
 * open in the design dialog.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;

@RunWith(RobolectricTestRunner.class)
public class TemplateDialogTest {

    /** The add button's licence gate stays in force: start at the series dialog it opens. */
    private static TemplateDialog chooseSeries(Activity_Main main, String series) {
        // Shown directly, with the project tab as host, at the point the add button would reach
        // after its gate.
        SeriesDialog dialog = SeriesDialog.newInstance(TabSession.projectTab(main));
        dialog.show(main.getFragmentManager(), "DF_Series");
        AppHost.idle();
        // Index of the series code among the loaded door specs; the last match wins, and the index
        // stays -1 if no spec has that code.
        int position = -1;
        for (int i = 0; i < ThisApp.doorSpecs.size(); i++)
            if (ThisApp.doorSpecs.get(i).code.equals(series))
                position = i;
        GridView grid = dialog.getView().findViewById(R.id.gv_series);
        // Clicking the grid item opens the template dialog for that series under the tag
        // DF_Template.
        grid.performItemClick(null, position, position);
        AppHost.idle();
        TemplateDialog templates = (TemplateDialog) main.getFragmentManager().findFragmentByTag("DF_Template");
        // Robolectric's Spinner reports the type at once and again on layout: two loads, and the
        // first may enable the manual button while the second still empties the list; wait for both
        GridView templateGrid = templates.getView().findViewById(R.id.gv_door_templates);
        AppHost.idleUntil(() -> templates.getView().findViewById(R.id.btn_manual).isEnabled()
                && templateGrid.getAdapter().getCount() > 0);
        return templates;
    }

    @Test
    public void aDoorFromATemplateOrManualIsPostedListedAndOpened() throws Exception {
        // No template ids are given, so this is a new account with one empty project.
        Activity_Main main = TabSession.openWithDoors();
        TemplateDialog templates = chooseSeries(main, "XF55");
        GridView grid = templates.getView().findViewById(R.id.gv_door_templates);
        grid.performItemClick(null, 0, 0);
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == 1);
        Door door = ThisApp.selectedDoors.get(0);
        assertEquals("XF55", door.series);
        assertTrue(door.width > 0 && door.parameter != null);
        // A non-null id shows the door came back from the server; the design dialog must also be
        // open for it.
        assertNotNull(door.id);
        assertNotNull(main.getFragmentManager().findFragmentByTag("DF_Design"));

        chooseSeries(main, "XF55").getView().findViewById(R.id.btn_manual).performClick();
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == 2);
        // The manual door is named D2, and the server's door list for the current project must
        // hold both door names.
        assertEquals("D2", ThisApp.selectedDoors.get(1).name);
        String stored = TabSession.serverGet("get-door?project_id=" + ThisApp.currentProject.id);
        assertTrue(stored, stored.contains(door.name) && stored.contains("\"D2\""));
    }
}
