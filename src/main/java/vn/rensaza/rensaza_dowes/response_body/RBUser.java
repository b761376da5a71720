/*
 * Response envelope carrying one User as its data, plus a message and an integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.models.User;

@Keep
public class RBUser {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when the reply omits data.
	 */
	@Expose
	private User data;

	public User getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
