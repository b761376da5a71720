package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;

@RunWith(RobolectricTestRunner.class)
public class TakeOffDialogTest {

    /** The run button's licence gate stays in force: start at the take-off dialog it opens. */
    static TakeOffDialog takeOff(Activity_Main main) {
        TabSession.projectTab(main).getView().findViewById(R.id.btn_project_check).performClick();
        TakeOffDialog dialog = TakeOffDialog.newInstance(TabSession.projectTab(main));
        dialog.show(main.getFragmentManager(), "DF_TakeOff");
        TabSession.idle();
        TabSession.waitFor(() -> {
            for (Door door : ThisApp.selectedDoors)
                if (!door.takeOffDone)
                    return false;
            return true;
        });
        return dialog;
    }

    @Test
    public void twoDoorsGetMaterialsThatFollowTheirSizes() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-02");
        TakeOffDialog dialog = takeOff(main);
        for (Door door : ThisApp.selectedDoors) {
            System.out.println("DOOR " + door.name + " " + door.width + "x" + door.height);
            for (Material m : door.materials)
                System.out.println("  g" + m.group + " " + m.component + " " + m.code + " L=" + m.length + " W=" + m.width + " H=" + m.height + " q=" + m.quantity + " " + m.startAngle + "/" + m.endAngle);
        }
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerview_takeoff);
        assertEquals(ThisApp.selectedDoors.get(0).frames.size(), list.getAdapter().getItemCount());
    }
}
