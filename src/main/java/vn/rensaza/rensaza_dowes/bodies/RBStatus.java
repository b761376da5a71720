/*
 * Server status response: code is compared with the three constants below (-1, 0, 1), message is
 * text, and versions lists the entries ThisApp.getAppBuildNumber searches by app id.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.common_models.VersionSchema;

@Keep
public class RBStatus
{
    public static final int SYSTEM_SHUTDOWN = -1;
    public static final int SYSTEM_READY = 0;
    public static final int SYSTEM_UPDATE = 1;

    @Expose
    public int code;

    @Expose
    public String message;

    @Expose
    public List<VersionSchema> versions;
}
