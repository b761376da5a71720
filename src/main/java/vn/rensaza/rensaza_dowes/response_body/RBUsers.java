/*
 * Response envelope whose data is a list of User objects, along with a message and an integer
 * success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.models.User;

@Keep
public class RBUsers {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null rather than an empty list when the key is absent.
	 */
	@Expose
	private List<User> data;

	public List<User> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
