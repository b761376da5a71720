/*
 * Read-only material entry filled by JSON parsing, with a group, code, ex, name, image and price.
 * It has no setters or explicit constructor.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class MaterialSpec {

	@Expose
	private int group;

	@Expose
	private String code;
	@Expose
	private String ex;
	@Expose
	private String name;
	@Expose
	private String image;

	/**
	 * Stays 0 when the JSON has no price key, because the implicit no-arg constructor runs this
	 * initializer before parsing.
	 */
	@Expose
	private double price = 0d;

	public String getCode() {
		return this.code;
	}

	public String getEx() {
		return ex;
	}

	public int getGroup() {
		return this.group;
	}

	public String getImage() {
		return this.image;
	}

	public String getName() {
		return this.name;
	}

	public double getPrice() {
		return price;
	}
}
