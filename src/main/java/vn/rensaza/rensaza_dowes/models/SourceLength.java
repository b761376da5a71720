/*
 * Pairs a material code with a length for JSON transfer. Both fields can be read and replaced.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SourceLength {

	@Expose
	private String code;
	/**
	 * A float keeps only about seven significant decimal digits, so very long or very precise
	 * lengths lose their last digits.
	 */
	@Expose
	private float length;

	public SourceLength(String code, float length) {
		this.code = code;
		this.length = length;
	}

	public String getCode() {
		return this.code;
	}

	public float getLength() {
		return this.length;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLength(float length) {
		this.length = length;
	}
}
