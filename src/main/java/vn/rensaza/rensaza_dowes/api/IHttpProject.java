/*
 * Retrofit interface for projects and their doors. Calls list projects by user email and doors by
 * project_id, create projects and doors with JSON POSTs, and update or delete them by project_id
 * or door_id. They also fetch door templates. Every call sends the device id and a token header;
 * where an argument is named email, it is the value sent as x-access-token.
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

import vn.rensaza.rensaza_dowes.bodies.NameBody;
import vn.rensaza.rensaza_dowes.bodies.ParameterBody;
import vn.rensaza.rensaza_dowes.bodies.QuantityBody;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;
import vn.rensaza.rensaza_dowes.bodies.RBDoor;
import vn.rensaza.rensaza_dowes.bodies.RBDoors;
import vn.rensaza.rensaza_dowes.bodies.RBProject;
import vn.rensaza.rensaza_dowes.bodies.RBProjects;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Project;

@Keep
public interface IHttpProject {
	/**
	 * The user is picked by the user_email query, while the parameter named email fills the token
	 * header.
	 */
	@GET("user/get-project")
	Call<RBProjects> getProjects(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Query("user_email") String userEmail);

	/**
	 * Returns every door whose project matches the project_id query parameter.
	 */
	@GET("user/get-door")
	Call<RBDoors> getDoorsByProject(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Query("project_id") String projectID);

	@DELETE("user/delete-project")
	Call<RBCommon> deleteProject(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("project_id") String projectID);

	@DELETE("user/delete-door")
	Call<RBCommon> deleteDoorById(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("door_id") String doorID);

	/**
	 * This takes no query parameter, while getTemplatesByType below narrows the result by a type
	 * query parameter. Both return RBDoors.
	 */
	@GET("user/door-template")
	Call<RBDoors> getTemplates(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken);

	@GET("user/templates")
	Call<RBDoors> getTemplatesByType(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("type") String type);

	/**
	 * The project is picked by the project_id query, and the Project object is sent as the PATCH
	 * body.
	 */
	@PATCH("user/update-project")
	Call<RBCommon> patchProject(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Query("project_id") String projectID,
			@Body Project body);

	/**
	 * Unlike patchProject, this returns an RBProject rather than RBCommon.
	 */
	@Headers("Content-type: application/json")
	@POST("user/post-project")
	Call<RBProject> postProject(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Body Project body);

	/**
	 * This endpoint and the next two each update one door field, picked by door_id. Each uses its
	 * own body type: name, quantity, or parameter.
	 */
	@PATCH("user/update-door-name")
	Call<RBCommon> patchDoorName(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("door_id") String doorID,
			@Body NameBody body);

	@PATCH("user/update-door-quantity")
	Call<RBCommon> patchDoorQuantity(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("door_id") String doorID,
			@Body QuantityBody body);

	@PATCH("user/update-door-parameter")
	Call<RBCommon> patchDoorParam(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String accessToken,
			@Query("door_id") String doorID,
			@Body ParameterBody body);

	/**
	 * Sends a Door object as JSON and returns an RBDoor rather than RBCommon.
	 */
	@Headers("Content-type: application/json")
	@POST("user/post-door")
	Call<RBDoor> postDoor(
			@Header("x-device-id") String deviceID,
			@Header("x-access-token") String email,
			@Body Door body);

}
