/*
 * Gson model pairing an int build number with an app id string.
 */
package vn.rensaza.rensaza_dowes.common_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VersionSchema {
    @Expose
    public int buildNumber;
    @Expose()
    public String appId;
}
