/*
 * Retrofit interface for bill-of-quantities documents: overwrite them, fetch them by project, or
 * delete one. Every call sends the device id in x-device-id and a token in x-access-token. The
 * argument named email is what fills x-access-token.
 */
package vn.rensaza.rensaza_dowes.api;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vn.rensaza.rensaza_dowes.bodies.ListBOQDocBody;
import vn.rensaza.rensaza_dowes.bodies.RBBOQDocs;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;

@Keep
public interface IHttpBOQ {

	/**
	 * The whole ListBOQDocBody is serialized as the JSON request body.
	 */
	@Headers("Content-type: application/json")
	@POST("user/overwrite-boq-docs")
	Call<RBCommon> overwriteBOQDocs(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Body ListBOQDocBody body);

    @GET("user/get-project-boq")
    Call<RBBOQDocs> getProjectBOQ(
            @Header("x-device-id") String deviceID,
            @Header("x-access-token") String email,
            @Query("project_id") String projectID);

    /**
     * The document to delete is picked by the door_id query parameter.
     */
    @DELETE("user/delete-boq-doc")
    Call<RBCommon> deleteBOQDoc(
            @Header("x-device-id") String deviceID,
            @Header("x-access-token") String accessToken,
            @Query("door_id") String doorID);
}
