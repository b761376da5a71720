/*
 * Response envelope carrying one Project as its data, plus a message and an integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.view_model.Project;

@Keep
public class RBProject {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when the reply omits data.
	 */
	@Expose
	private Project data;

	public Project getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
