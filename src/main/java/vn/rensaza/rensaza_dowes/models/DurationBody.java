/*
 * Wraps a single long duration as a one-field JSON request body.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DurationBody {

	@Expose
	private long duration;

	public DurationBody(long duration) {
		this.duration = duration;
	}
}
