/*
 * Response envelope for replies whose payload shape is not fixed.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RBPost {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Typed as Object, so Gson fills it with generic maps, lists, strings, doubles or booleans.
	 */
	@Expose
	private Object data;

	public Object getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
