/*
 * Response envelope whose data is a list of Project objects, alongside a message and an integer
 * success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.view_model.Project;

@Keep
public class RBProjects {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null rather than an empty list when the data key is missing.
	 */
	@Expose
	private List<Project> data;

	public List<Project> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
