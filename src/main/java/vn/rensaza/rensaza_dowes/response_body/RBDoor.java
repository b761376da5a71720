/*
 * Response envelope carrying a single Door as its data, plus a message and an integer success
 * flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.view_model.Door;

@Keep
public class RBDoor {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when the reply omits data, so check success or null before use.
	 */
	@Expose
	private Door data;

	public Door getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
