package app.dialog;

import static org.junit.Assert.fail;

import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.dialogs2.TextInputSheet;
import app.door.layout.AppPreferences;
import app.network.ApiClient;
import app.network.RetrofitProvider;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.common_models.AuthData;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

/**
 * Test support for the project, take-off and estimation tabs: the stubs/ backend, a new account
 * registered and logged in on the launcher, and the main screen it opens.
 */
final class TabSession {
    private TabSession() {
    }

    /**
     * A new account registered and logged in on the launcher (process caches emptied first);
     * returns the main screen with the project tab loaded.
     */
    static Activity_Main open() {
        reset();
        Activity_Main main = AppHost.signUp(AppHost.newEmail("tab"), "tabuser");
        View tab = projectTab(main).getView();
        AppHost.idleUntil(() -> tab.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        return main;
    }

    /**
     * A new account whose server already holds one project with a door per server template id
     * (e.g. "TPL-01"), stored through ApiClient before the main screen opens; the project tab then
     * loads them as on any start.
     */
    static Activity_Main openWithDoors(String... templateIds) throws Exception {
        reset();
        String email = AppHost.newEmail("tab");
        AppHost.register(AppHost.launch(), email, "tabuser");
        ApiClient api = new ApiClient(RuntimeEnvironment.getApplication());
        Object[] got = new Object[1];
        api.authenticate2(email, AppPreferences.getDeviceId(), "secret1", new ApiClient.AuthCallback() {
            @Override public void onSuccess(AuthData data) { got[0] = data; }
            @Override public void onError(int code, String message) { fail(message); }
        });
        AppHost.idleUntil(() -> got[0] != null);
        String projectId = post(api, new ProjectDialog().createProject("Công trình 1")).id;
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Door[] templates = gson.fromJson(JsonParser.parseString(serverGet("door-template")).getAsJsonObject().get("data"), Door[].class);
        for (String id : templateIds) {
            for (Door t : templates) {
                if (t.id.equals(id)) {
                    Door door = t.clone();
                    door.id = null;
                    door.projectId = projectId;
                    post(api, door);
                }
            }
        }
        // the door list draws its doors, and the take-off and the design build them, with the
        // series data the start-up loaders bring; here they have answered before the door list
        api.getSeriesConfig2(new ApiClient.SeriesConfigCallback() {
            @Override public void onSuccess(List<SeriesConfig> data) { ThisApp.seriesConfigs.addAll(data); }
            @Override public void onError(int code, String message) { fail(message); }
        });
        api.getProd2(new ApiClient.ProdCallback() {
            @Override public void onSuccess(List<ProdParam> data) { ThisApp.prodParams.addAll(data); }
            @Override public void onError(int code, String message) { fail(message); }
        });
        api.getFabData(new ApiClient.FabricationCallback() {
            @Override public void onSuccess(List<FabricationData> data) { ThisApp.fabricationDataList.addAll(data); }
            @Override public void onError(int code, String message) { fail(message); }
        });
        AppHost.idleUntil(() -> !ThisApp.seriesConfigs.isEmpty() && !ThisApp.prodParams.isEmpty()
                && !ThisApp.fabricationDataList.isEmpty());
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        View tab = projectTab(main).getView();
        AppHost.idleUntil(() -> ThisApp.selectedDoors.size() == templateIds.length
                && tab.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        return main;
    }

    /** Stores the project on the server through ApiClient; returns the server's copy. */
    static Project post(ApiClient api, Project project) {
        Project[] saved = new Project[1];
        api.postProject(project, new ApiClient.ProjectCallback() {
            @Override public void onSuccess(Project data) { saved[0] = data; }
            @Override public void onError(int code, String message) { fail(message); }
        });
        AppHost.idleUntil(() -> saved[0] != null);
        return saved[0];
    }

    /** Stores the door on the server through ApiClient; returns the server's copy. */
    static Door post(ApiClient api, Door door) {
        Door[] saved = new Door[1];
        api.postDoor(door, new ApiClient.DoorCallback() {
            @Override public void onSuccess(Door data) { saved[0] = data; }
            @Override public void onError(int code, String message) { fail(message); }
        });
        AppHost.idleUntil(() -> saved[0] != null);
        return saved[0];
    }

    /** What a previous test left in the process: caches (AppHost.reset clears the rest). */
    private static void reset() {
        AppHost.reset();
        ThisApp.doorsByKey.clear();
        ThisApp.doors.clear();
        ThisApp.boqDocs.clear();
        ThisApp.doorSpecs.clear();
        ThisApp.profilesByKey.clear();
        ThisApp.currentProject = null;
    }

    static DoorListFragment projectTab(Activity_Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DoorListFragment)
                return (DoorListFragment) f;
        throw new AssertionError("no project tab");
    }

    /** Adds a project as the user does: project dialog, add button, name sheet (behind the tab's gate). */
    static void addProject(Activity_Main main, String name) {
        int before = ThisApp.projects.size();
        ProjectDialog dialog = openProjects(main);
        dialog.getView().findViewById(R.id.btn_project_add).performClick();
        AppHost.idle();
        confirmSheet(main, "DF_Project", name);
        AppHost.idleUntil(() -> ThisApp.projects.size() == before + 1);
    }

    static ProjectDialog openProjects(Activity_Main main) {
        ProjectDialog dialog = ProjectDialog.newInstance(null, projectTab(main));
        dialog.show(main.getFragmentManager(), "DF_Project");
        AppHost.idle();
        AppHost.idleUntil(() -> dialog.getView().findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        return dialog;
    }

    /** Types into the text sheet shown under this tag and confirms. */
    static void confirmSheet(Activity_Main main, String tag, String text) {
        TextInputSheet sheet = (TextInputSheet) main.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) sheet.getView().findViewById(R.id.edt_input)).setText(text);
        sheet.getView().findViewById(R.id.btn_ok).performClick();
        AppHost.idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(View parent, int recyclerId, int position) {
        RecyclerView list = parent.findViewById(recyclerId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the server holds now, read past the app's HTTP cache: the reply to GET user/{path}. */
    static String serverGet(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(RetrofitProvider.baseUrl + "user/" + path).openConnection();
            c.setRequestProperty("x-device-id", AppPreferences.getDeviceId());
            c.setRequestProperty("x-access-token", ThisApp.authData.accessToken);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
