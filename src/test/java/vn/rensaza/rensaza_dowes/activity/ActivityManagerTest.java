/*
 * Exercises Activity_Manager, the launcher, under Robolectric. It runs against the backend that
 * AppHost.reset points it at, or against a local HttpServer that answers only the system-status
 * call. setUp resets the shared ThisApp state before each test, and tearDown stops any status
 * server. The tests cover the start states chosen from the status reply (paused, update offered,
 * no connection), the intro and policy dialogs, and filling the form from a chosen Google account.
 * They also cover field checks on register, log-in failure and success, the demo toggle, and a
 * password change followed by a log-in.
 */
package vn.rensaza.rensaza_dowes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.rensaza.rensaza_dowes.activity.AppHost.shown;
import static vn.rensaza.rensaza_dowes.activity.AppHost.text;
import static vn.rensaza.rensaza_dowes.activity.AppHost.type;

import android.app.DialogFragment;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.door.layout.AppPreferences;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;

/** The launcher's jobs: start states, intro and policy, account choice, register, log in, demo, change password. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    /**
     * Set only by tests that call serveStatus and null otherwise, hence the check in tearDown.
     */
    private HttpServer statusServer;

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @After
    public void tearDown() {
        if (statusServer != null) statusServer.stop(0);
    }

    /** A server that answers system-status alone, with the given reply. */
    private void serveStatus(String json) throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // the base URL.
        statusServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        statusServer.createContext("/api/static/system-status", ex -> {
            // The content length is the UTF-8 byte count rather than the character count, because
            // the reply may hold non-ASCII text such as the pause message.
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        statusServer.start();
        // useBackend also drops the cached Retrofit instance, so the next launch builds its client
        // against this port.
        AppHost.useBackend("http://127.0.0.1:" + statusServer.getAddress().getPort() + "/api/");
    }

    @Test
    public void freshStartShowsIntroAndRegisterForm() {
        // With no status server set, the launch talks to the shared backend; a fresh state opens
        // on the register form with DF_Intro added.
        Activity_Manager activity = AppHost.launch();
        assertTrue(shown(activity, R.id.btn_register));
        assertFalse(shown(activity, R.id.btn_sign_in));
        assertFalse(shown(activity, R.id.lay_manager_pause));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("DF_Intro"));
    }

    @Test
    public void startStatesForPausedServerNewerBuildAndNoConnection() throws Exception {
        // A code of 1 is expected to replace the content with the pause layout and show the
        // reply's message in tv_manager_pause.
        serveStatus("{\"code\":1,\"message\":\"Bảo trì hệ thống\",\"versions\":[]}");
        Activity_Manager paused = AppHost.launch();
        assertTrue(shown(paused, R.id.lay_manager_pause));
        assertFalse(shown(paused, R.id.lay_manager_content));
        assertEquals("Bảo trì hệ thống", text(paused, R.id.tv_manager_pause));
        // The server is stopped here because the next serveStatus overwrites the field, and
        // tearDown would then stop only the newer server.
        statusServer.stop(0);

        serveStatus("{\"code\":0,\"message\":\"\",\"versions\":[{\"appId\":\"dowes-android\",\"buildNumber\":131}]}");
        // rbStatus is cleared because AppHost.launch waits for it to become non-null; a value left
        // over from the previous launch would end that wait at once.
        ThisApp.rbStatus = null;
        Activity_Manager update = AppHost.launch();
        assertTrue(shown(update, R.id.btn_manager_pause));
        assertEquals(update.getString(R.string.cap_nhat_ngay), text(update, R.id.btn_manager_pause));
        update.findViewById(R.id.btn_manager_pause).performClick();
        // The update button is expected to start a URI that names the app's package.
        assertTrue(shadowOf(update).getNextStartedActivity().getDataString().contains("vn.rensaza.rensaza_dowes"));
        statusServer.stop(0);

        ThisApp.rbStatus = null;
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // next launch cannot connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppHost.useBackend("http://127.0.0.1:" + closedPort + "/api/");
        Activity_Manager offline = AppHost.launch();
        // Besides a non-null rbStatus, launch's wait also accepts non-empty tv_manager_pause text,
        // which here is the loi_ket_noi string.
        assertEquals(offline.getString(R.string.loi_ket_noi), text(offline, R.id.tv_manager_pause));
        assertFalse(shown(offline, R.id.btn_manager_pause));
    }

    @Test
    public void introPolicyLinkShowsThePolicyFromTheServer() {
        Activity_Manager activity = AppHost.launch();
        DialogFragment intro = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DF_Intro");
        intro.getView().findViewById(R.id.tv_policy).performClick();
        // The click only schedules the DF_Policy transaction; executing it lets findFragmentByTag
        // return the dialog.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment policy = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DF_Policy");
        RecyclerView list = policy.getView().findViewById(R.id.recyclerview_policy);
        // Policy rows arrive asynchronously from the backend; the test passes once the adapter
        // holds one row, and idleUntil fails it after 30 seconds.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void introButtonsSendTheirIntents() {
        Activity_Manager activity = AppHost.launch();
        DialogFragment intro = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DF_Intro");
        // getNextStartedActivity consumes the intent it returns, so each button's check sees only
        // the intent from its own click.
        for (int id : new int[] {R.id.btn_guide, R.id.btn_hotline, R.id.lay_thangxd}) {
            intro.getView().findViewById(id).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertNotNull("no intent from button " + activity.getResources().getResourceEntryName(id), sent);
        }
        intro.getView().findViewById(R.id.btn_enter).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // btn_enter is expected to remove the intro once the pending transaction has run.
        assertFalse(intro.isAdded());
    }

    @Test
    public void choosingTheGoogleAccountFillsTheForm() {
        Activity_Manager activity = AppHost.launch();
        AppHost.chooseAccount(activity, "an.nguyen@mail.example");
        // The username is filled with the part of the address before the @, and the full address
        // is stored as the registration code.
        assertEquals("an.nguyen", text(activity, R.id.atv_username));
        assertEquals("an.nguyen@mail.example", AppPreferences.getRegistrationCode());
        assertTrue(shown(activity, R.id.btn_register));
    }

    @Test
    public void registerChecksEachFieldThenCreatesTheAccount() {
        Activity_Manager activity = AppHost.launch();
        activity.findViewById(R.id.btn_register).performClick();
        // With no account chosen yet, register stops at the chon_email toast.
        assertEquals(activity.getString(R.string.chon_email), ShadowToast.getTextOfLatestToast());

        AppHost.chooseAccount(activity, "binh.tran@mail.example");
        // These values are meant to fail: a one-letter username, a two-digit phone and a
        // three-character password; the repeat field's own error stays hidden at this stage.
        type(activity, R.id.atv_username, "b");
        type(activity, R.id.atv_phone, "12");
        type(activity, R.id.atv_password, "123");
        type(activity, R.id.atv_repassword, "secret1");
        activity.findViewById(R.id.btn_register).performClick();
        assertTrue(shown(activity, R.id.tv_err_username));
        assertTrue(shown(activity, R.id.tv_err_phone));
        assertTrue(shown(activity, R.id.tv_err_password));
        assertFalse(shown(activity, R.id.tv_err_repassword));

        // the account's display name fills the username, and the check takes it as it is
        AppHost.chooseAccount(activity, "binh.tran@mail.example", "Trần Bình");
        assertEquals("Trần Bình", text(activity, R.id.atv_username));
        type(activity, R.id.atv_phone, "0912345678");
        type(activity, R.id.atv_password, "secret2");
        type(activity, R.id.atv_repassword, "secret1");
        activity.findViewById(R.id.btn_register).performClick();
        // With every field accepted, the mismatch between password and repeat is reported in
        // tv_manager_message rather than as a field error.
        assertEquals(activity.getString(R.string.mk_khong_trung), text(activity, R.id.tv_manager_message));

        type(activity, R.id.atv_password, "secret1");
        activity.findViewById(R.id.btn_register).performClick();
        // Matching passwords create the account on the backend; the form then switches to sign-in,
        // which the wait watches for.
        AppHost.idleUntil(() -> shown(activity, R.id.btn_sign_in));
        assertEquals(activity.getString(R.string.da_tao_tai_khoan), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.isRegistered());
    }

    @Test
    public void logInRefusesABadPasswordAndOpensTheMainScreen() {
        Activity_Manager activity = AppHost.launch();
        AppHost.register(activity, "chi.le@mail.example", "chile");
        type(activity, R.id.atv_password, "");
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(shown(activity, R.id.tv_err_password));
        // An empty password fails the local check, which marks the field and shows
        // du_lieu_khong_dung.
        assertEquals(activity.getString(R.string.du_lieu_khong_dung), text(activity, R.id.tv_manager_message));

        type(activity, R.id.atv_password, "wrong12");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // tv_manager_message reads dang_dang_nhap while the request runs; waiting for the text to
        // change catches the reply.
        AppHost.idleUntil(() -> !activity.getString(R.string.dang_dang_nhap).equals(text(activity, R.id.tv_manager_message)));
        assertEquals("Sai mật khẩu.", text(activity, R.id.tv_manager_message));
        assertFalse(activity.isFinishing());

        ((android.widget.CheckBox) activity.findViewById(R.id.chb_save_pw)).setChecked(true);
        // With chb_save_pw checked, a successful log-in is expected to store the password in
        // AppPreferences.
        Activity_Main main = AppHost.login(activity, "secret1");
        assertEquals("chi.le@mail.example", ThisApp.authData.email);
        assertEquals("secret1", AppPreferences.getSavedPassword());
        assertNotNull(main.findViewById(R.id.bot_nav));
    }

    @Test
    public void demoModeLogsInWithTheDemoAccount() {
        Activity_Manager activity = AppHost.launch();
        // tv_to_login switches to the log-in form, where tv_demo fills btn_email with the demo
        // address.
        activity.findViewById(R.id.tv_to_login).performClick();
        activity.findViewById(R.id.tv_demo).performClick();
        assertEquals("demo.user@mail.example", text(activity, R.id.btn_email));
        AppHost.login(activity, "demo1234");
        assertEquals("demo.user@mail.example", ThisApp.authData.email);

        Activity_Manager again = AppHost.launch();
        again.findViewById(R.id.tv_to_login).performClick();
        again.findViewById(R.id.tv_demo).performClick();
        // A second tv_demo click toggles the demo off, so btn_email returns to chon_tk_google.
        again.findViewById(R.id.tv_demo).performClick();
        assertEquals(again.getString(R.string.chon_tk_google), text(again, R.id.btn_email));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        Activity_Manager activity = AppHost.launch();
        AppHost.register(activity, "dung.pham@mail.example", "dungpham");
        // Set before the form opens, so the old-password field can be prefilled from the
        // remembered value.
        AppPreferences.setRememberPassword(true);
        AppPreferences.setSavedPassword("secret1");
        activity.findViewById(R.id.tv_change_password).performClick();
        assertTrue(shown(activity, R.id.btn_change));
        // a remembered password is the old one; the new one is left to type
        assertEquals("secret1", text(activity, R.id.atv_old_password));
        assertEquals("", text(activity, R.id.atv_password));
        type(activity, R.id.atv_old_password, "secret1");
        type(activity, R.id.atv_password, "secret9");
        type(activity, R.id.atv_repassword, "secret9");
        activity.findViewById(R.id.btn_change).performClick();
        // A successful change is expected to return to the sign-in form and show the
        // cap_nhat_thanh_cong toast.
        AppHost.idleUntil(() -> shown(activity, R.id.btn_sign_in));
        assertEquals(activity.getString(R.string.cap_nhat_thanh_cong), ShadowToast.getTextOfLatestToast());
        // AppHost.register created the account with secret1, so a log-in with secret9 shows the
        // backend took the change.
        AppHost.login(activity, "secret9");
        assertEquals("dung.pham@mail.example", ThisApp.authData.email);
    }
}
