/*
 * Account record for Gson with every field marked @Expose. Five fields are mapped through
 * @SerializedName to snake_case keys such as last_subs and current_ip, so renaming those Java
 * fields leaves their JSON keys unchanged. The other fields use their field names as keys, and
 * enabled, role, type and level are plain ints.
 */
package vn.rensaza.rensaza_dowes.common_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class User {
    @Expose
    public String email;
    @Expose
    public String username;
    @Expose
    public String password;
    @Expose
    public String master;
    @Expose
    public String device;
    @Expose
    public int type;
    @Expose
    public long licensed;
    @Expose
    public int purchased;
    @Expose
    @SerializedName("last_subs")
    public long lastSubs;   // last subscription
    @Expose
    @SerializedName("last_accessed")
    public long lastAccessed;// last access
    @Expose
    public int role;
    @Expose
    @SerializedName("current_ip")
    public String currentIP;
    @Expose
    @SerializedName("business_type")
    public String businessType;
    @Expose
    @SerializedName("company_name")
    public String companyName;
    @Expose
    public String phone;
    @Expose
    public String address;
    @Expose
    public int enabled;
    @Expose
    public int level;

}
