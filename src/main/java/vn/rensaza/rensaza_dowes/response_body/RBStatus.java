/*
 * Server status reply with a numeric code, a message and a list of app versions. The code can be
 * matched against the three constants defined here.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.models.VersionSchema;

@Keep
public class RBStatus {

	/**
	 * Status values meant to be compared with getCode: 0 for ready, 1 for update and -1 for
	 * shutdown.
	 */
	public static final int SYSTEM_READY = 0;
	public static final int SYSTEM_UPDATE = 1;
	public static final int SYSTEM_SHUTDOWN = -1;

	/**
	 * A missing code parses as 0, which equals SYSTEM_READY.
	 */
	@Expose
	private int code;
	@Expose
	private String message;
	@Expose
	private List<VersionSchema> versions;

	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return message;
	}

	public List<VersionSchema> getVersions() {
		return versions;
	}
}
