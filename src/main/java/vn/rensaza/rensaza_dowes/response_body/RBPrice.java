/*
 * Response envelope whose data array is parsed into Price objects, together with a message and an
 * integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.models.Price;

@Keep
public class RBPrice {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when absent, and getData returns this same list.
	 */
	@Expose
	private List<Price> data;

	public List<Price> getData() {
		return data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
