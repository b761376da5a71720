/*
 * Response envelope listing MaterialSpec entries, each parsed with its own price default of 0,
 * plus a message and success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.models.MaterialSpec;

@Keep
public class RBMaterialSpec {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null if the reply has no data key.
	 */
	@Expose
	private List<MaterialSpec> data;

	public List<MaterialSpec> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
