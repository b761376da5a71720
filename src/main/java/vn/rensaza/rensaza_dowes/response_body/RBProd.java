/*
 * Response envelope whose data array is parsed into ProdParam entries, along with a message and an
 * integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.ProdParam;

@Keep
public class RBProd {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when the key is missing, so guard before iterating.
	 */
	@Expose
	private List<ProdParam> data;

	public List<ProdParam> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
