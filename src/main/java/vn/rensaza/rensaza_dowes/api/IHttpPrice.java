/*
 * Retrofit interface to read and update a user's price data, each keyed by the user_email query
 * parameter. Both calls send the device id and access token headers.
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
import vn.rensaza.rensaza_dowes.bodies.RBPriceItems;

@Keep
public interface IHttpPrice {
	@GET("user/get-price-data")
	Call<RBPriceItems> getPriceData(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("user_email") String userEmail);

	/**
	 * Unlike the POST endpoints, this PATCH declares no Content-type header, and the DataBody is
	 * sent as the request body.
	 */
	@PATCH("user/update-price-data")
	Call<RBCommon> patchPriceData(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("user_email") String userEmail,
			@Body DataBody body);
}
