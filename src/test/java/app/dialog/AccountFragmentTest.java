/*
 * Robolectric tests of the main screen's account tab for a newly signed-up account that has no
 * licence. Each test starts in setUp, which resets AppHost, signs up with a fresh email and
 * switches the bottom navigation to the account item. The tests then click buttons and find the
 * dialog each click opens by its tag. The business-info and purchase dialogs are looked up in the
 * platform fragment manager, and the delete sheet in the support one. AppHost.idleUntil runs the
 * looper until the asynchronous loading, saving or deleting being checked has finished.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.door.layout.AppPreferences;
import app.dialogs2.TextInputSheet;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.Activity_Manager;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;

/** The account tab, the licence state and the purchase dialog, from a fresh unlicensed account. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * A new address from AppHost.newEmail for every test; it is checked against the account label
     * and the SMS body.
     */
    private String email;
    private Activity_Main main;
    private View account;

    @Before
    public void setUp() {
        // Runs before the sign-up, so each test starts from whatever state AppHost.reset restores
        // rather than from the previous test's account.
        AppHost.reset();
        email = AppHost.newEmail("giang.ho");
        main = AppHost.signUp(email, "giangho");
        ((BottomNavigationView) main.findViewById(R.id.bot_nav)).setSelectedItemId(R.id.item_account);
        // Selecting the item only queues the fragment transaction; running it now lets
        // findFragmentById return the account fragment with its view already built.
        main.getSupportFragmentManager().executePendingTransactions();
        account = main.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has that id.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndTheLicenceError() {
        assertEquals(email, text(account, R.id.tv_user_phone_number));
        // A fresh account has no licence, so the expiry line holds the loi_ban_quyen string
        // instead of a date.
        assertEquals(main.getString(R.string.loi_ban_quyen), text(account, R.id.tv_user_expired));
    }

    @Test
    public void businessInfoChecksItsFieldsAndSaves() {
        account.findViewById(R.id.btn_update_business).performClick();
        // The business dialog is a platform DialogFragment, so it is the platform manager's queue
        // that must run before the tag lookup.
        main.getFragmentManager().executePendingTransactions();
        BusinessInfoDialog dialog = (BusinessInfoDialog) main.getFragmentManager().findFragmentByTag("DF_Edit_Project");
        View form = dialog.getView();
        // The form fills in the user name asynchronously; the test waits for it before typing, so
        // the edits come after the load.
        AppHost.idleUntil(() -> "giangho".equals(text(form, R.id.atv_user_name)));

        ((TextView) form.findViewById(R.id.atv_company_name)).setText("Cty");
        form.findViewById(R.id.btn_business_save).performClick();
        // With only the company name filled in, the save is refused with the du_lieu_khong_dung
        // toast and the dialog stays open.
        assertEquals(main.getString(R.string.du_lieu_khong_dung), ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.atv_company_name)).setText("Nhôm kính Hồ Giang");
        ((TextView) form.findViewById(R.id.atv_business_type)).setText("Gia công nhôm");
        ((TextView) form.findViewById(R.id.atv_business_address)).setText("12 Lê Lợi, Huế");
        ((TextView) form.findViewById(R.id.atv_business_phone)).setText("0912345678");
        form.findViewById(R.id.btn_business_save).performClick();
        // A valid save dismisses the dialog, so its detaching marks the point at which
        // ThisApp.currentUser must carry the new company name.
        AppHost.idleUntil(() -> !dialog.isAdded());
        assertEquals("Nhôm kính Hồ Giang", ThisApp.currentUser.companyName);
    }

    /**
     * Reopens the delete sheet from the support manager on every call, so several attempts can be
     * made in a row against the same account.
     */
    private void deleteWith(String password) {
        account.findViewById(R.id.btn_delete_account).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TextInputSheet sheet = (TextInputSheet) main.getSupportFragmentManager().findFragmentByTag("SheetInputText");
        ((TextView) sheet.getView().findViewById(R.id.edt_input)).setText(password);
        sheet.getView().findViewById(R.id.btn_ok).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void deleteAccountNeedsTheRightPassword() {
        deleteWith("123");
        // A password of "123" is turned down before any request, so the progress overlay never
        // appears.
        assertFalse(main.findViewById(R.id.lay_progress).getVisibility() == View.VISIBLE);
        deleteWith("secret9");
        // This password is not rejected at once; the test waits for the overlay to be gone and
        // then requires that the activity was not finished.
        AppHost.idleUntil(() -> main.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        assertFalse(main.isFinishing());

        // "secret1" is the password this deletion accepts; success finishes the main activity.
        deleteWith("secret1");
        AppHost.idleUntil(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        // After deleting, the app goes back to Activity_Manager, and the stored auth data has been
        // cleared to null.
        assertEquals(Activity_Manager.class.getName(), next.getComponent().getClassName());
        assertNull(ThisApp.authData);
    }

    @Test
    public void purchaseDialogSaysBillingIsUnavailable() {
        account.findViewById(R.id.btn_purchase_gp).performClick();
        main.getFragmentManager().executePendingTransactions();
        PurchaseDialog dialog = (PurchaseDialog) main.getFragmentManager().findFragmentByTag("DF_Purchase");
        View view = dialog.getView();
        // Waits until the error line is shown; the progress overlay must then be hidden.
        AppHost.idleUntil(() -> view.findViewById(R.id.tv_purchase_error).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.kiem_tra_chplay), text(view, R.id.tv_purchase_error));
        assertEquals(View.GONE, view.findViewById(R.id.lay_progress).getVisibility());
    }

    @Test
    public void gatedActionOpensTheLicenceDialogWhoseSmsCarriesTheAccount() {
        ((BottomNavigationView) main.findViewById(R.id.bot_nav)).setSelectedItemId(R.id.item_project);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment projects = main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        projects.getView().findViewById(R.id.lay_project).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        licence.findViewById(R.id.btn_sms).performClick();
        // The SMS button starts a SENDTO intent whose sms_body contains the account email, and it
        // also dismisses the dialog.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(email));
        assertFalse(licence.isShowing());
    }

    @Test
    public void afterTheIntroTheTwentiethStartShowsTheExperienceDialogAndRatingStopsIt() {
        // setUp's launcher showed its intro; its main screen was start 1
        Dialog shown = null;
        // Stays 0 if no experience dialog appears by start 20, and the assertion below then fails.
        int shownAt = 0;
        for (int start = 2; start <= 20 && shown == null; start++) {
            // Every pass creates, starts and resumes a new main activity and then pauses it; each
            // one counts as another app start.
            org.robolectric.Robolectric.buildActivity(Activity_Main.class).setup().pause();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The experience dialog is recognised by its btn_ex_rate button, which other dialogs
            // shown on start do not have.
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.btn_ex_rate) != null) {
                shown = latest;
                shownAt = start;
            }
        }
        assertEquals(20, shownAt);
        shown.findViewById(R.id.btn_ex_rate).performClick();
        // Rating sets the preference read by getToggleQ and closes the dialog.
        assertTrue(AppPreferences.getToggleQ());
        assertFalse(shown.isShowing());
    }
}
