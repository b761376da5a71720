/*
 * Runs the take-off on doors made from server templates and checks its results. It covers frame
 * and glass figures that follow each door's size, the hardware tab's empty state, the cut order,
 * the report choice handed to the main screen and the saved production drawing. Each test builds
 * its doors with TabSession.openWithDoors. takeOff then shows the dialog and waits until every
 * selected door reports takeOffDone before anything is read.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;

@RunWith(RobolectricTestRunner.class)
public class TakeOffDialogTest {

    /** The run button's licence gate stays in force: start at the take-off dialog it opens. */
    static TakeOffDialog takeOff(Activity_Main main) {
        // The tab's check button is pressed first so its own step runs; the dialog is then shown
        // directly, with the tab as its host.
        TabSession.projectTab(main).getView().findViewById(R.id.btn_project_check).performClick();
        TakeOffDialog dialog = TakeOffDialog.newInstance(TabSession.projectTab(main));
        dialog.show(main.getFragmentManager(), "DF_TakeOff");
        AppHost.idle();
        // The loop returns false while any selected door is unfinished; with no selected doors it
        // is true at once.
        AppHost.idleUntil(() -> {
            for (Door door : ThisApp.selectedDoors)
                if (!door.takeOffDone)
                    return false;
            return true;
        });
        return dialog;
    }

    /**
     * Collects the lengths of a door's frame materials in list order, for the containment checks
     * below.
     */
    private static List<Double> lengths(Door door) {
        List<Double> lengths = new ArrayList<>();
        for (Material m : door.frames)
            lengths.add(m.length);
        return lengths;
    }

    @Test
    public void twoDoorsGetMaterialsThatFollowTheirSizes() throws Exception {
        // 1200 x 1500 with one pane, 2000 x 1500 with two panes side by side
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-02");
        TakeOffDialog dialog = takeOff(main);
        Door one = ThisApp.selectedDoors.get(0), two = ThisApp.selectedDoors.get(1);
        assertTrue(lengths(one).toString(), lengths(one).contains(1200.0) && lengths(one).contains(1500.0));
        // 1200 and 1500 are the first door's width and height; the second door's frames hold 1000,
        // half its 2000 width, one for each of its two panes.
        assertTrue(lengths(two).toString(), lengths(two).contains(1000.0) && lengths(two).contains(1500.0));
        Material glassOne = one.glasses.get(0), glassTwo = two.glasses.get(0);
        assertEquals(1, glassOne.quantity, 0);
        assertEquals(2, glassTwo.quantity, 0);
        // Worked check: each pane of the second door spans 1000 against the first door's 1200, so
        // with equal deductions the glass widths differ by 200 (within 0.5). The heights match
        // because both doors are 1500 high.
        assertEquals(200, glassOne.width - glassTwo.width, 0.5);
        assertEquals(glassOne.height, glassTwo.height, 0.5);
        assertFalse(one.misc.isEmpty());
        // the list shows the first door's frames
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerview_takeoff);
        // The dialog opens on the frames tab of the first selected door.
        assertEquals(one.frames.size(), list.getAdapter().getItemCount());
        // a fixed pane has no hardware: that tab shows the empty message
        dialog.getView().findViewById(R.id.tv_mode_hw).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.lay_no_data).getVisibility());
        assertEquals("Chưa có vật tư", ((TextView) dialog.getView().findViewById(R.id.tv_nodata_content)).getText().toString());
    }

    @Test
    public void theCutOrderTakesTheFramesOfTheCheckedDoors() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01", "TPL-07");
        TakeOffDialog dialog = takeOff(main);
        // Replaced with an empty list so the wait below ends only on results from this cut order,
        // not on results an earlier run left behind.
        ThisApp.cutResults = new ArrayList<>();
        dialog.getView().findViewById(R.id.btn_cut_order).performClick();
        AppHost.idleUntil(() -> !ThisApp.cutResults.isEmpty());
        boolean orderShown = false;
        // The order dialog is a framework fragment, so the framework manager is searched; |= keeps
        // the flag true once any fragment matches.
        for (Fragment f : main.getFragmentManager().getFragments())
            orderShown |= f instanceof OrderDialog;
        assertTrue(orderShown);
        // The second door, made from TPL-07, must come out of the cut with a positive frame
        // compensation.
        assertTrue(ThisApp.selectedDoors.get(1).frameCompensated > 0);
    }

    @Test
    public void exportOffersTheThreeReports() throws Exception {
        Activity_Main main = TabSession.openWithDoors("TPL-01");
        TakeOffDialog dialog = takeOff(main);
        dialog.getView().findViewById(R.id.btn_export).performClick();
        // The export menu is the latest dialog shown; its second option must set report type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_2).performClick();
        AppHost.idle();
        // reportType and selectedDoor are private fields of the main screen, so they are read by
        // reflection.
        assertEquals(2, (int) ReflectionHelpers.getField(main, "reportType"));
        assertEquals(ThisApp.selectedDoors.get(0), ReflectionHelpers.getField(main, "selectedDoor"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProductionDrawingIsSavedAsAnImage() throws Exception {
        // The native graphics mode set above makes the canvas really draw, so the saved image
        // holds real pixels to count.
        Activity_Main main = TabSession.openWithDoors("TPL-03");
        TakeOffDialog dialog = takeOff(main);
        dialog.getView().findViewById(R.id.btn_dwg).performClick();
        AppHost.idle();
        ProductDialog drawing = (ProductDialog) main.getFragmentManager().findFragmentByTag("DF_Prod");
        assertNotNull(drawing);
        drawing.getView().findViewById(R.id.iv_design_print).performClick();
        AppHost.idle();
        // Printing writes into the images folder of the cache directory; exactly one file must
        // appear there.
        File[] images = new File(main.getCacheDir(), "images").listFiles();
        assertEquals(1, images.length);
        BufferedImage image = ImageIO.read(images[0]);
        // Samples every second pixel in each direction, a quarter of the image, and counts those
        // that are not pure white; the low 24 bits ignore alpha. More than 50 shows that something
        // was drawn.
        int inked = 0;
        for (int x = 0; x < image.getWidth(); x += 2)
            for (int y = 0; y < image.getHeight(); y += 2)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
                    inked++;
        assertTrue("drawn pixels: " + inked, inked > 50);
    }
}
