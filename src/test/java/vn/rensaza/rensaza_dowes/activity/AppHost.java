package vn.rensaza.rensaza_dowes.activity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.network.RetrofitProvider;
import stubs.backend.BackendServer;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;

/**
 * What the start-up tests share: one backend stand-in per test JVM, a clean process state for
 * each test, and the user's steps on the launcher (choose the Google account, register, log in).
 */
public final class AppHost {
    private static String backendUrl;
    private static int accounts;
    /** The main screen's controller, for a rotation. */
    public static ActivityController<Activity_Main> mainController;

    private AppHost() {}

    /** Starts the backend once and points the app at it; clears what a previous test left. */
    public static void reset() {
        if (backendUrl == null) {
            backendUrl = BackendServer.start(0);
        }
        useBackend(backendUrl);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        ThisApp.authData = null;
        ThisApp.currentUser = null;
        ThisApp.rbStatus = null;
        ThisApp.projects.clear();
        ThisApp.selectedDoors.clear();
        ThisApp.componentSpecs.clear();
        ThisApp.seriesConfigs.clear();
        ThisApp.prodParams.clear();
        ThisApp.fabricationDataList.clear();
        ThisApp.profileDataList.clear();
        ThisApp.priceItems.clear();
        ThisApp.hardwareSets.clear();
        ThisApp.frameSources.clear();
        ThisApp.standardLengths.clear();
        // FileProvider keeps the folders of the test that first used it; each test has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    public static void useBackend(String url) {
        RetrofitProvider.baseUrl = url;
        RetrofitProvider.retrofit = null;
    }

    /** Runs the main looper until the condition holds (Retrofit and AsyncTask answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher and waits for the server's status answer. */
    public static Activity_Manager launch() {
        ActivityController<Activity_Manager> controller = Robolectric.buildActivity(Activity_Manager.class).setup();
        Activity_Manager activity = controller.get();
        idleUntil(() -> ThisApp.rbStatus != null || !text(activity, R.id.tv_manager_pause).isEmpty());
        return activity;
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The e-mail button: the account chooser opens and answers with this account. */
    public static void chooseAccount(Activity_Manager activity, String email) {
        chooseAccount(activity, email, null);
    }

    /** The same, for a Google account with this display name (null: none). */
    public static void chooseAccount(Activity_Manager activity, String email, String displayName) {
        activity.findViewById(R.id.btn_email).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email).putExtra("displayName", displayName));
        idleUntil(() -> email.equals(text(activity, R.id.btn_email)));
    }

    /** Chooses the account and registers it (username, phone and password "secret1"). */
    public static void register(Activity_Manager activity, String email, String username) {
        chooseAccount(activity, email);
        activity.findViewById(R.id.tv_to_register).performClick();
        type(activity, R.id.atv_username, username);
        type(activity, R.id.atv_phone, "0912345678");
        type(activity, R.id.atv_password, "secret1");
        type(activity, R.id.atv_repassword, "secret1");
        activity.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> shown(activity, R.id.btn_sign_in));
    }

    /** An e-mail no test has registered yet in this JVM (the backend lives as long as the JVM). */
    public static String newEmail(String name) {
        return name + "." + (++accounts) + "@mail.example";
    }

    /** Logs in with the password and returns the main screen the launcher starts. */
    public static Activity_Main login(Activity_Manager activity, String password) {
        type(activity, R.id.atv_password, password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        mainController = Robolectric.buildActivity(Activity_Main.class, next).setup();
        Activity_Main main = mainController.get();
        idleUntil(() -> ThisApp.currentUser != null);
        return main;
    }

    /** A new account registered on the launcher and logged in; returns the main screen. */
    public static Activity_Main signUp(String email, String username) {
        Activity_Manager launcher = launch();
        register(launcher, email, username);
        return login(launcher, "secret1");
    }
}
