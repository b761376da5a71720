/*
 * Generic response envelope whose payload is kept untyped.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RBCommon {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Typed as Object, so Gson fills it with maps, lists, strings, doubles or booleans that
	 * callers must cast themselves.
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
