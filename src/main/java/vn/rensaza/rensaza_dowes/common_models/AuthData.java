/*
 * Gson data holder with four @Expose string fields; @Keep keeps shrinkers from removing or
 * renaming it.
 */
package vn.rensaza.rensaza_dowes.common_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AuthData {
    @Expose
    public String accessToken;
    @Expose
    public String refreshToken;
    @Expose
    public String email;
    @Expose
    public String master;
}
