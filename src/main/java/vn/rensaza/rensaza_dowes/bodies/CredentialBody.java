/*
 * Login request body with email, password, device and app identifier; Gson writes appId under the
 * key app_id, and @Keep preserves the field names.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CredentialBody
{
    @Expose
    public String email;
    @Expose
    public String password;
    @Expose
    public String device;
    @Expose
    @SerializedName("app_id")
    public String appId;

    public CredentialBody(String email, String password, String device, String appId)
    {
        this.email = email;
        this.password = password;
        this.device = device;
        this.appId = appId;
    }
}
