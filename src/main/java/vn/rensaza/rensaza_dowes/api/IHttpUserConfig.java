/*
 * Retrofit interface for a user's configuration: reading hardware sets, and reading or updating
 * fab data. Each call sends the device id and access token headers and picks the user by the
 * user_email query.
 */
package vn.rensaza.rensaza_dowes.api;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

import vn.rensaza.rensaza_dowes.bodies.DataBody;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;
import vn.rensaza.rensaza_dowes.bodies.RBFab;
import vn.rensaza.rensaza_dowes.bodies.RBListHWS;

@Keep
public interface IHttpUserConfig {

    /**
     * Returns the user's hardware sets as an RBListHWS.
     */
    @GET("user/hardware-sets")
    Call<RBListHWS> getHWS(
            @Header("x-device-id") String deviceID,
            @Header("x-access-token") String accessToken,
            @Query("user_email") String userEmail);

    @GET("user/get-fab")
    Call<RBFab> getFabData(
            @Header("x-device-id") String deviceID,
            @Header("x-access-token") String accessToken,
            @Query("user_email") String userEmail);

    /**
     * Uses the same DataBody type as the price update, sent as the PATCH body.
     */
    @PATCH("user/update-fab")
    Call<RBCommon> patchFabData(
            @Header("x-device-id") String deviceID,
            @Header("x-access-token") String accessToken,
            @Query("user_email") String userEmail,
            @Body DataBody body);
}
