/*
 * Holds login details that are sent as a JSON request body. All four values are set through the
 * constructor; afterwards only the email can be read or replaced.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CredentialBody {

	@Expose
	private String email;
	@Expose
	private String password;

	@Expose
	private String device;
	/**
	 * Written to and read from JSON under the key app_id rather than the field name.
	 */
	@Expose
	@SerializedName("app_id")
	private String appId;

	public CredentialBody(String email, String password, String device, String appId) {
		this.email = email;
		this.password = password;
		this.device = device;
		this.appId = appId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
