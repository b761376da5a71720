/*
 * Checks and requests storage access through one shared instance. getInstance stores the given
 * Context on every call, and both methods use it; requestPermission needs that Context to be an
 * Activity. From API 33 (TIRAMISU) on, storage is reported as granted and the request opens the
 * all-files-access settings screen; below that, read and write external storage are checked and
 * requested at runtime.
 */
package app.door.layout;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class PermissionHelper {
    private static PermissionHelper instance;
    private Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * The instance keeps the Context from the latest call; each call replaces it with its
     * argument. requestPermission casts it to Activity.
     */
    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Below TIRAMISU, true requires both read and write to be granted.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return true;
        }

        int readPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readPermission == PackageManager.PERMISSION_GRANTED &&
               writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        Log.d("Permission", "requestPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Opens the all-files-access screen for this package; the outcome reaches the
            // Activity's onActivityResult with request code 2000.
            try {
                int REQUEST_ID_MULTIPLE_PERMISSIONS = 2000;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = Uri.parse(String.format("package:%s", context.getApplicationContext().getPackageName()));

                intent.setData(uri);
                ((Activity)context).startActivityForResult(intent, REQUEST_ID_MULTIPLE_PERMISSIONS);
            } catch (Exception e) {
                // If that screen cannot be started, falls back to the general all-files-access
                // list with the same code.
                int REQUEST_ID_MULTIPLE_PERMISSIONS = 2000;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                ((Activity)context).startActivityForResult(intent, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            // Runtime request for both permissions; the answer arrives in the Activity's
            // onRequestPermissionsResult with code 1011.
            androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1011);
        }
    }
}
