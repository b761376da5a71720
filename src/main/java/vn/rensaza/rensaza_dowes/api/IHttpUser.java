/*
 * Retrofit interface for user accounts: login, sign-up, lookup by email, license purchase,
 * password and profile updates, and account deletion. Most calls send both the device id and
 * access token headers, but login, sign-up and password change send only the device id. Calls that
 * act on a user identify them by an email query parameter.
 */
package vn.rensaza.rensaza_dowes.api;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vn.rensaza.rensaza_dowes.billing.PurchaseData;
import vn.rensaza.rensaza_dowes.bodies.CredentialBody;
import vn.rensaza.rensaza_dowes.bodies.PasswordBody;
import vn.rensaza.rensaza_dowes.bodies.RBAuth;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;
import vn.rensaza.rensaza_dowes.bodies.RBUser;
import vn.rensaza.rensaza_dowes.bodies.RBUsers;
import vn.rensaza.rensaza_dowes.common_models.User;

@Keep
public interface IHttpUser {

	/**
	 * The credentials travel in the JSON body, and the RBAuth result is what the other calls'
	 * token header comes from.
	 */
	@Headers("Content-type: application/json")
	@POST("user/login")
	Call<RBAuth> authenticate(
			@Header("x-device-id") String deviceID,
			@Body CredentialBody body);

	@GET("user/get-user")
	Call<RBUsers> getUserByEmail(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("email") String email);

	/**
	 * Creating a user sends no access token, only the device id and the User as JSON.
	 */
	@Headers("Content-type: application/json")
	@POST("user/post-user")
	Call<RBUser> postUser(
			@Header("x-device-id") String deviceID,
			@Body User body);

	/**
	 * The PurchaseData object goes as the PATCH body for the user picked by email.
	 */
	@PATCH("user/purchase-license")
	Call<RBCommon> patchLicense(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("email") String email,
			@Body PurchaseData body);

	/**
	 * There is no token header here; the email and the old password go as query parameters, and
	 * the new password goes in the PasswordBody.
	 */
	@PATCH("user/update-password")
	Call<RBCommon> patchPassword(
			@Header("x-device-id") String deviceID,
			@Query("email") String email,
			@Query("old_password") String oldPassword,
			@Body PasswordBody body);

	@PATCH("user/update-info")
	Call<RBCommon> patchUserInfo(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("email") String email,
			@Body User body);

	/**
	 * Deleting needs both the token header and the password, which is sent as a query parameter.
	 */
	@DELETE("user/delete")
	Call<RBCommon> deleteAccount(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("email") String email,
			@Query("password") String password);
}
