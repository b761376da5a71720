package app.permission;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

/**
 * Helper class that detects whether this application is running as an instant application.
 */
public class InstantApps {

    /**
     * Both fields are read and written only inside the synchronized method, under the class lock.
     */
    private static Context cachedAppContext;
    private static Boolean cachedIsInstantApp;

    /**
     * Detects whether the application is running as an Instant App.
     *
     * @param context a context object
     * @return {@code true} if this is an Instant App, {@code false} otherwise
     */
    public static synchronized boolean isInstantApp2(Context context) {
        // The application context is cached instead of the given context.
        Context applicationContext = context.getApplicationContext();

        // The cached result is only reused for the same application context.
        if (cachedAppContext != null && cachedIsInstantApp != null
                && cachedAppContext == applicationContext) {
            return cachedIsInstantApp;
        }

        // Reset first so that if detection throws, the null result keeps the old context from
        // matching.
        cachedIsInstantApp = null;

        // On O and later the platform answers directly; earlier, the presence of the instant apps
        // runtime class decides.
        if (PlatformVersion.isAtLeastO()) {
            cachedIsInstantApp =
                    applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader().loadClass(
                        "com.google.android.instantapps.supervisor.InstantAppsRuntime");

                // The instant apps runtime is present
                cachedIsInstantApp = true;

            } catch (ClassNotFoundException exception) {
                cachedIsInstantApp = false;
            }
        }

        cachedAppContext = applicationContext;
        return cachedIsInstantApp;
    }
}
