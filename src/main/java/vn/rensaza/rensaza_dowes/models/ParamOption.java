/*
 * Option entry parsed from JSON, with a numeric code, a display name and a group number.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ParamOption {

	@Expose
	private int code;
	@Expose
	private String name;
	@Expose
	private int group;
	/**
	 * This field is not exposed and nothing in this class assigns it, so isActive returns false
	 * unless other code writes the field.
	 */
	private boolean active = false;

	public int getCode() {
		return code;
	}

	public int getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}
}
