/*
 * Drives the main screen under Robolectric after a fresh account has been registered and logged in
 * through AppHost. setUp resets the shared ThisApp lists and the backend pointer before each
 * sign-up, so every test starts from empty lists and a new e-mail. The tests wait on the main
 * looper for the start-up loaders to fill the ThisApp lists. They then walk the bottom navigation
 * through its five tabs, checking the fragment in layout_content and the upper-case toolbar title.
 * The last test signs out through the account tab's confirm dialog and returns to
 * Activity_Manager.
 */
package vn.rensaza.rensaza_dowes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.AccountFragment;
import app.dialog.CuttingFragment;
import app.dialog.DoorListFragment;
import app.dialog.EstimationFragment;
import app.dialog.PriceFragment;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;

/** The main screen after login: toolbar, five tabs, the start-up loaders, the licence label. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private Activity_Main main;

    @Before
    public void setUp() {
        AppHost.reset();
        // newEmail returns an address unused in this JVM, so registering cannot collide with
        // accounts that earlier tests left on the shared backend.
        main = AppHost.signUp(AppHost.newEmail("em.vo"), "emvo01");
    }

    private Fragment shownFragment() {
        // Pending transactions run first; otherwise findFragmentById could still return the
        // previous tab's fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    @Test
    public void loadersFillTheSharedListsAndTheLabelShowsTheLicenceHasExpired() {
        // Each loader answers on the main looper in its own time, so the wait covers all seven
        // lists before any assertion is made.
        AppHost.idleUntil(() -> !ThisApp.componentSpecs.isEmpty() && !ThisApp.seriesConfigs.isEmpty()
                && !ThisApp.prodParams.isEmpty() && !ThisApp.fabricationDataList.isEmpty()
                && !ThisApp.profileDataList.isEmpty() && !ThisApp.priceItems.isEmpty()
                && !ThisApp.hardwareSets.isEmpty());
        // doorSpecs is not part of the wait; it is expected to be filled by the time the other
        // lists are.
        assertFalse(ThisApp.doorSpecs.isEmpty());
        // A freshly registered account is expected to show the het_han_ban_quyen string in
        // tv_dowes.
        assertEquals(main.getString(R.string.het_han_ban_quyen), AppHost.text(main, R.id.tv_dowes));
    }

    @Test
    public void eachTabShowsItsFragment() {
        // Robolectric's Spinner reports a selection at once, even with no brands yet: wait for the price list
        AppHost.idleUntil(() -> !ThisApp.priceItems.isEmpty());
        // The project list is the tab shown on arrival.
        assertTrue(shownFragment() instanceof DoorListFragment);
        BottomNavigationView nav = main.findViewById(R.id.bot_nav);
        // The three arrays run in parallel: index i pairs a menu item with its fragment class and
        // title string. item_project comes last, so the loop ends back on the starting tab.
        int[] items = {R.id.item_estimation, R.id.item_cutting, R.id.item_price, R.id.item_account, R.id.item_project};
        Class<?>[] fragments = {EstimationFragment.class, CuttingFragment.class, PriceFragment.class,
                AccountFragment.class, DoorListFragment.class};
        int[] titles = {R.string.du_toan_chi_phi, R.string.cat_nhom, R.string.gia_vt_nc, R.string.tai_khoan, R.string.cong_trinh};
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            // The fragment's simple class name is the failure message, so a failure names the tab
            // that broke.
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shownFragment()));
            assertEquals(main.getString(titles[i]).toUpperCase(), AppHost.text(main, R.id.tv_title));
        }
    }

    @Test
    public void signOutFromTheAccountTabReturnsToTheLauncher() {
        ((BottomNavigationView) main.findViewById(R.id.bot_nav)).setSelectedItemId(R.id.item_account);
        shownFragment().getView().findViewById(R.id.btn_sign_out).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming in the dialog is expected to finish the screen, start the launcher and clear
        // authData.
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Manager.class.getName(), next.getComponent().getClassName());
        assertEquals(null, ThisApp.authData);
    }
}
