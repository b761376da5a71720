/*
 * Response envelope whose data is a list of Door objects, plus a message and an integer success
 * flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.view_model.Door;

@Keep
public class RBDoors {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null rather than an empty list when the key is missing.
	 */
	@Expose
	private List<Door> data;

	public List<Door> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
