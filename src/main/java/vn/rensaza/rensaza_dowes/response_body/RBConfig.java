/*
 * Response envelope whose data array is parsed into SeriesConfig entries, together with a message
 * and success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

@Keep
public class RBConfig {

	/**
	 * Reads null, not an empty list, when the JSON has no data key.
	 */
	@Expose
	private List<SeriesConfig> data;
	@Expose
	private String message;
	@Expose
	private int success;

	public List<SeriesConfig> getData() {
		return this.data;
	}

	public String getMessage() {
		return this.message;
	}

	public int getSuccess() {
		return this.success;
	}
}
