/*
 * App id and build number pair, parsed from the versions list of a status reply.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VersionSchema {

	@Expose
	public String appId;

	@Expose
	public int buildNumber;
}
