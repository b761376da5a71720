/*
 * Retrofit interface for a user's frame data, kept as two separate sets: in-stock and new-order.
 * Each set has a GET keyed by the user_email query parameter and a JSON POST that overwrites it
 * with a FrameDataBody. Every call sends the device id and access token as headers.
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

import vn.rensaza.rensaza_dowes.bodies.FrameDataBody;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;
import vn.rensaza.rensaza_dowes.bodies.RBFrameSource;
import vn.rensaza.rensaza_dowes.bodies.RBStandardLength;

@Keep
public interface IHttpFrame {
	@GET("user/get-instock-frame")
	Call<RBFrameSource> getInstockFrame(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("user_email") String userEmail);

	/**
	 * Unlike the in-stock read, which returns RBFrameSource, this read returns RBStandardLength.
	 */
	@GET("user/get-neworder-frame")
	Call<RBStandardLength> getNewOrderFrame(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("user_email") String userEmail);

	@Headers("Content-type: application/json")
	@POST("user/overwrite-instock-frame")
	Call<RBCommon> overwriteInstockFrame(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Body FrameDataBody body);

	/**
	 * This takes the same FrameDataBody as the in-stock overwrite; only the path decides which set
	 * is replaced.
	 */
	@Headers("Content-type: application/json")
	@POST("user/overwrite-neworder-frame")
	Call<RBCommon> overwriteNewOrderFrame(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Body FrameDataBody body);
}
