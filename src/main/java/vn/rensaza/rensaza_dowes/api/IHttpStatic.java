/*
 * Retrofit interface for reference data under static/, plus two compute endpoints that take a JSON
 * body. The reference calls return policy, component specs, profile data, production data, series
 * config and number reading. cutting and takeOff2 send a design or cutting body and return
 * computed results. Header requirements vary by call.
 */
package vn.rensaza.rensaza_dowes.api;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vn.rensaza.rensaza_dowes.bodies.CuttingBody;
import vn.rensaza.rensaza_dowes.bodies.DesignDataBody;
import vn.rensaza.rensaza_dowes.bodies.RBComponentSpec;
import vn.rensaza.rensaza_dowes.bodies.RBConfig;
import vn.rensaza.rensaza_dowes.bodies.RBCutResultData;
import vn.rensaza.rensaza_dowes.bodies.RBMats;
import vn.rensaza.rensaza_dowes.bodies.RBPolicy;
import vn.rensaza.rensaza_dowes.bodies.RBProd;
import vn.rensaza.rensaza_dowes.bodies.RBProfileData;
import vn.rensaza.rensaza_dowes.bodies.RBReadNumber;
import vn.rensaza.rensaza_dowes.bodies.RBStatus;

@Keep
public interface IHttpStatic {
	/**
	 * This sends only the device id, with no access token, and the local query chooses the policy
	 * variant.
	 */
	@GET("static/policy")
	Call<RBPolicy> getPolicy(
			@Header("x-device-id") String deviceID,
			@Query("local") String local);

	/**
	 * The only call here that takes no parameters, so it sends no headers and no query.
	 */
	@GET("static/system-status")
	Call<RBStatus> getSystemStatus();

	@GET("static/comp-spec")
	Call<RBComponentSpec> getComponentSpec(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("local") String local);

	/**
	 * This returns one series, chosen by the series query. getAllProfileData below returns the
	 * same RBProfileData type without a filter.
	 */
	@GET("static/profile-data")
	Call<RBProfileData> getProfileData(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("series") String series);

	@GET("static/all-profile-data")
	Call<RBProfileData> getAllProfileData(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken);

	@GET("static/prod")
	Call<RBProd> getProd(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken);

	@GET("static/series-config")
	Call<RBConfig> getSeriesConfig(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken);

	/**
	 * The int argument is sent as the number query parameter in text form.
	 */
	@GET("static/util/read-number")
	Call<RBReadNumber> getReadNumber(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("number") int number);

	@Headers("Content-type: application/json")
	@POST("cutting-v1")
	Call<RBCutResultData> cutting(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Body CuttingBody body);

	/**
	 * The method name takeOff2 posts to the takeoff-v5 path.
	 */
	@Headers("Content-type: application/json")
	@POST("takeoff-v5")
	Call<RBMats> takeOff2(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Body DesignDataBody body);
}
