/*
 * Response envelope with a message, an integer success flag and a payload parsed into AuthData.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.models.AuthData;

@Keep
public class RBAuth {

	@Expose
	private String message;
	/**
	 * This is an int, not a boolean, and it reads 0 when the JSON omits the key.
	 */
	@Expose
	private int success;
	@Expose
	private AuthData data;

	public AuthData getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
