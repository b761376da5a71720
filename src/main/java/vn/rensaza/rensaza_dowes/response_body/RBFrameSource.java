/*
 * Response envelope whose data array is parsed into FrameSource entries, alongside a message and
 * an integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.view_model.FrameSource;

@Keep
public class RBFrameSource {

	@Expose
	private String message;
	@Expose
	private int success;
	/**
	 * Reads null when absent, while an empty JSON array gives an empty list.
	 */
	@Expose
	private List<FrameSource> data;

	public List<FrameSource> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
