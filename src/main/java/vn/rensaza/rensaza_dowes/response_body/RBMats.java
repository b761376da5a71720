/*
 * Response envelope whose data array is parsed into Material objects, together with a message and
 * an integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.view_model.Material;

@Keep
public class RBMats {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when the key is missing, so callers must guard before iterating.
	 */
	@Expose
	private List<Material> data;

	public List<Material> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
