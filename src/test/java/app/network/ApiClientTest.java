/*
 * Exercises ApiClient's calls end to end, including account creation and login with the session
 * kept in ThisApp.authData. It also sends an unauthenticated request that is routed to the error
 * listener, and reads back posted projects, doors and a saved price list. Each callback is
 * captured in an Answer, and AppHost.idleUntil runs the app until that Answer is done.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.common_models.AuthData;
import vn.rensaza.rensaza_dowes.common_models.User;

/** ApiClient against the backend stand-in: requests reach it and answers come back into the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** The HttpErrorListener the client routes 401/403/500 to (Activity_Main in the app). */
    static class Host extends ContextWrapper implements ApiClient.HttpErrorListener {
        /**
         * Holds the last unauthorized message; the other listener methods ignore theirs.
         */
        String unauthorized;

        Host() {
            // Wraps the test application, so the client gets a context and the error listener in
            // one object.
            super(RuntimeEnvironment.getApplication());
        }

        public void onHttpError(String message) {}
        public void onUnauthorized(String message) { unauthorized = message; }
        public void onInternalError(String message) {}
        public void onForbidden(String message) {}
    }

    /** What one callback received. */
    static class Answer<T> {
        /**
         * Set by both ok and error, so a wait on it ends whichever callback fires.
         */
        boolean done;
        T data;
        int code;
        String message;

        void ok(T d) { data = d; done = true; }
        void error(int c, String m) { code = c; message = m; done = true; }
    }

    private Host host;
    private ApiClient api;

    @Before
    public void setUp() {
        AppHost.reset();
        // A fresh Host for each test, so an unauthorized message left by an earlier test cannot
        // end the wait in the missing-token test.
        host = new Host();
        api = new ApiClient(host);
    }

    /**
     * Waits on the done flag only, so a test that expects success must still check data, which
     * stays null after an error.
     */
    private static void idleUntil(Answer<?> a) {
        AppHost.idleUntil(() -> a.done);
    }

    /** Registers a new account and logs in with it, as the launcher does. */
    private String registerAndLogIn() {
        // A new email on each call, so the account starts with no projects or prices.
        String email = AppHost.newEmail("user");
        User user = new User();
        user.email = email;
        user.username = "user";
        user.password = "secret1";
        Answer<User> created = new Answer<>();
        api.createUser(user, new ApiClient.UserCallback() {
            public void onSuccess(User data) { created.ok(data); }
            public void onError(int code, String message) { created.error(code, message); }
        });
        idleUntil(created);
        assertEquals(email, created.data.email);

        Answer<AuthData> login = new Answer<>();
        // Activity_Manager passes (email, deviceId, password)
        api.authenticate2(email, "android.test", "secret1", new ApiClient.AuthCallback() {
            public void onSuccess(AuthData data) { login.ok(data); }
            public void onError(int code, String message) { login.error(code, message); }
        });
        idleUntil(login);
        assertNotNull(login.data);
        return email;
    }

    @Test
    public void logInKeepsTheSessionAndAWrongPasswordComesBackAsAnError() {
        String email = registerAndLogIn();
        // Login stores the session in ThisApp.authData: master is the logged-in email, and an
        // access token is set.
        assertEquals(email, ThisApp.authData.master);
        assertNotNull(ThisApp.authData.accessToken);

        Answer<AuthData> wrong = new Answer<>();
        api.authenticate2(email, "android.test", "not-it", new ApiClient.AuthCallback() {
            public void onSuccess(AuthData data) { wrong.ok(data); }
            public void onError(int code, String message) { wrong.error(code, message); }
        });
        idleUntil(wrong);
        assertNull(wrong.data);
        // A refused password reaches onError with code 200 and the server's message, with no data,
        // rather than with an HTTP error code.
        assertEquals(200, wrong.code);
        assertEquals("Sai mật khẩu.", wrong.message);
        // the OkHttpClient built with the cache is the one the calls go through
        assertNotNull(((OkHttpClient) RetrofitProvider.getRetrofit(host).callFactory()).cache());
    }

    @Test
    public void aMissingTokenGoesToTheListenerNotTheCallback() {
        // A session with an email but no access token.
        ThisApp.authData = new AuthData();
        ThisApp.authData.master = "nobody@mail.example";
        Answer<List<Project>> answer = new Answer<>();
        api.getProjects(new ApiClient.ProjectsCallback() {
            public void onSuccess(List<Project> data) { answer.ok(data); }
            public void onError(int code, String message) { answer.error(code, message); }
        });
        // The unauthorized reply goes to Host.onUnauthorized, and the request's own callback must
        // not have fired by then.
        AppHost.idleUntil(() -> host.unauthorized != null);
        assertEquals("Unauthorized", host.unauthorized);
        assertFalse(answer.done);
    }

    @Test
    public void aPostedProjectAndDoorAreReadBackWithServerIds() {
        String email = registerAndLogIn();
        Project project = new Project();
        project.name = "Nhà phố Q1";
        Answer<Project> posted = new Answer<>();
        api.postProject(project, new ApiClient.ProjectCallback() {
            public void onSuccess(Project data) { posted.ok(data); }
            public void onError(int code, String message) { posted.error(code, message); }
        });
        idleUntil(posted);
        assertNotNull(posted.data.id);
        // The project was posted without an email; the one read back must match the logged-in
        // account.
        assertEquals(email, posted.data.email);

        Answer<List<Project>> projects = new Answer<>();
        api.getProjects(new ApiClient.ProjectsCallback() {
            public void onSuccess(List<Project> data) { projects.ok(data); }
            public void onError(int code, String message) { projects.error(code, message); }
        });
        idleUntil(projects);
        // Exactly one project comes back, because the account is new.
        assertEquals(1, projects.data.size());
        assertEquals("Nhà phố Q1", projects.data.get(0).name);

        Door door = new Door();
        // The door is linked to the project through the id the server assigned.
        door.projectId = posted.data.id;
        door.name = "D1";
        door.series = "XF55";
        door.quantity = 2;
        door.width = 900;
        door.height = 2200;
        Answer<Door> postedDoor = new Answer<>();
        api.postDoor(door, new ApiClient.DoorCallback() {
            public void onSuccess(Door data) { postedDoor.ok(data); }
            public void onError(int code, String message) { postedDoor.error(code, message); }
        });
        idleUntil(postedDoor);
        assertNotNull(postedDoor.data.id);

        Answer<List<Door>> doors = new Answer<>();
        api.getDoorsByProject(posted.data.id, new ApiClient.DoorsCallback() {
            public void onSuccess(List<Door> data) { doors.ok(data); }
            public void onError(int code, String message) { doors.error(code, message); }
        });
        idleUntil(doors);
        // The door read back keeps the id from the post and the quantity and height that were
        // sent, 2 and 2200.
        assertEquals(1, doors.data.size());
        assertEquals(postedDoor.data.id, doors.data.get(0).id);
        assertEquals(2, doors.data.get(0).quantity);
        assertEquals(2200, doors.data.get(0).height, 0);
    }

    @Test
    public void aSavedPriceListIsReadBackAsWritten() {
        registerAndLogIn();
        PriceItem item = new PriceItem();
        item.group = "kinh";
        item.id = "K1";
        item.componentCode = "CL8";
        item.code = "";
        item.brand = "---";
        item.price = 515000;
        Answer<Boolean> saved = new Answer<>();
        // savePriceData answers with no data, so success is recorded as TRUE.
        api.savePriceData(new ArrayList<>(Collections.singletonList(item)), new ApiClient.UpdateCallback() {
            public void onSuccess() { saved.ok(true); }
            public void onError(int code, String message) { saved.error(code, message); }
        });
        idleUntil(saved);
        assertEquals(Boolean.TRUE, saved.data);

        Answer<List<PriceItem>> prices = new Answer<>();
        api.getPriceData(new ApiClient.PriceItemsCallback() {
            public void onSuccess(List<PriceItem> data) { prices.ok(data); }
            public void onError(int code, String message) { prices.error(code, message); }
        });
        idleUntil(prices);
        // A new account has no prices, so exactly the one saved item comes back, with its
        // component code and price as written.
        assertEquals(1, prices.data.size());
        assertEquals("CL8", prices.data.get(0).componentCode);
        assertEquals(515000, prices.data.get(0).price, 0);
    }
}
