/*
 * Application subclass that also acts as a process-wide static store: public static fields hold
 * the current user, auth data, project, doors, status and the series, fabrication, pricing and
 * component reference lists, all living as long as the process. Static finders scan those lists in
 * order and return the first entry whose series or code matches. onCreate hands the application
 * context to preferences, Util and DoorSpecs and records the device language. Selected doors can
 * be copied into doorsByKey under a caller-chosen key, then read back or removed, and
 * recentDoorKeys records doors as JSON strings.
 */
package vn.rensaza.rensaza_dowes.app;

import android.app.Application;
import android.content.res.Configuration;

import drawing.FabricationParams;

import app.door.layout.AppPreferences;
import app.door.layout.DoorSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import vn.rensaza.rensaza_dowes.bodies.RBStatus;
import vn.rensaza.rensaza_dowes.business_models.BOQDoc;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.HardwareSet;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.AuthData;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.common_models.VersionSchema;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

import app.network.ApiClient;

public class ThisApp extends Application implements ApiClient.HttpErrorListener
{
    /**
     * Language code of the default locale, such as "en", set once in onCreate;
     * onConfigurationChanged does not refresh it.
     */
    public static String currentLanguage;

    public static Project currentProject;
    public static HashMap<String, List<Door>> doorsByKey = new HashMap<>();

    public static List<Door> doors = new ArrayList<>();

    public static User currentUser;
    public static AuthData authData;

    public static List<ProdParam> prodParams = new ArrayList<>();
    public static List<SeriesConfig> seriesConfigs = new ArrayList<>();

    public static List<FabricationData> fabricationDataList = new ArrayList<>();

    public static HashMap<String, List<ProfileData>> profilesByKey = new HashMap<>();
    public static List<ProfileData> profileDataList = new ArrayList<>();

    public static List<PriceItem> priceItems = new ArrayList<>();

    public static List<BOQDoc> boqDocs = new ArrayList<>();

    public static List<FrameSource> frameSources = new ArrayList<>();
    public static List<StandardLength> standardLengths = new ArrayList<>();

    public static List<ComponentSpec> componentSpecs = new ArrayList<>();
    public static List<ComponentSpec> doorSpecs = new ArrayList<>();
    public static List<ComponentSpec> frameSpecs = new ArrayList<>();
    public static List<ComponentSpec> glassSpecs = new ArrayList<>();
    public static List<ComponentSpec> sashSpecs = new ArrayList<>();
    public static List<ComponentSpec> hingeSpecs = new ArrayList<>();
    public static List<ComponentSpec> lockSpecs = new ArrayList<>();

    public static ArrayList<Project> projects = new ArrayList<>();
    public static ArrayList<Door> selectedDoors = new ArrayList<>();

    public static ArrayList<CutResult> cutResults = new ArrayList<>();

    public static ArrayList<HardwareSet> hardwareSets = new ArrayList<>();

    /**
     * JSON strings written by addToRecentDoors, oldest first; only back-to-back repeats are
     * dropped.
     */
    public static List<String> recentDoorKeys = new ArrayList<>();

    public static RBStatus rbStatus;

    // Appends the door's key unless it equals the last stored one.
    public static void addToRecentDoors(GDoor door)
    {
        // The key is the door's JSON text from Util.toJson, so two doors whose serialized text is
        // equal count as the same entry.
        String key = Util.toJson(door);

        if (!recentDoorKeys.isEmpty())
        {
            // Only the last entry is compared, so adding doors A, A, B, A stores A, B, A.
            if (key.equals(recentDoorKeys.get(recentDoorKeys.size() - 1))) return;
        }

        recentDoorKeys.add(key);
    }

    public static List<Door> getDoorsByKey(String key)
    {
        // Returns null when nothing was saved under key, or after removeDoorsByKey removed it.
        return doorsByKey.get(key);
    }

    public static void removeDoorsByKey(String key)
    {
        doorsByKey.remove(key);
    }

    public static void saveSelectedDoors(String key)
    {
        // A new list, so later edits to selectedDoors leave the saved entry as it is; the Door
        // objects themselves are shared, and put replaces any list already stored under the same
        // key.
        List<Door> doors = new ArrayList<>();

        for (Door door : selectedDoors)
        {
            doors.add(door);
        }

        doorsByKey.put(key, doors);
    }

    /**
     * Returns the first config whose code equals series, in list order; entries with a null code
     * are skipped and a null series matches nothing, giving null, as does a null list or no match.
     */
    public static SeriesConfig findSeriesConfig(String series)
    {
        if (seriesConfigs != null)
        {
            for (SeriesConfig sc : seriesConfigs)
            {
                if (sc.code != null && sc.code.equals(series))
                {
                    return sc;
                }
            }
        }

        return null;
    }

    /**
     * The match is wrapped in a new FabricationParams on each call, so callers get a fresh object
     * and not the stored FabricationData.
     */
    public static FabricationParams findFabricationData(String series)
    {
        if (fabricationDataList != null)
        {
            for (FabricationData fd : fabricationDataList)
            {
                if (fd.series != null && fd.series.equals(series))
                {
                    return new FabricationParams(fd);
                }
            }
        }

        return null;
    }

    /**
     * Returns the buildNumber of the first version entry whose appId is "dowes-android" in the
     * last status held; 0 when no status is held or no entry matches.
     */
    public static int getAppBuildNumber()
    {
        if (rbStatus != null)
        {
            for (VersionSchema vs : rbStatus.versions)
            {
                if (vs.appId.equals("dowes-android"))
                {
                    return vs.buildNumber;
                }
            }
        }

        return 0;
    }

    public static ProdParam findProdParam(String series)
    {
        if (prodParams != null)
        {
            for (ProdParam pp : prodParams)
            {
                if (pp.series != null && pp.series.equals(series))
                {
                    return pp;
                }
            }
        }

        return null;
    }

    /**
     * Only componentSpecs is searched; the per-kind lists such as doorSpecs or lockSpecs are not
     * consulted.
     */
    public static ComponentSpec findComponentSpec(String code)
    {
        if (componentSpecs != null)
        {
            for (ComponentSpec cs : componentSpecs)
            {
                if (cs.code != null && cs.code.equals(code))
                {
                    return cs;
                }
            }
        }

        return null;
    }

    @Override
    public void onHttpError(String message)
    {

    }

    @Override
    public void onInternalError(String message)
    {

    }

    @Override
    public void onForbidden(String message)
    {

    }

    @Override
    public void onUnauthorized(String message)
    {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate()
    {
        // The three initializers get the application context here, so they are set up before any
        // activity uses them.
        super.onCreate();
        AppPreferences.initialize(this);
        Util.init(this);
        DoorSpecs.setContext(this);
        currentLanguage = Locale.getDefault().getLanguage();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
