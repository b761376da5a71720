/*
 * Holds a project header with the owner's email and the client's contact details, mapped by Gson
 * to snake_case keys. The active flag is not exposed and starts false.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Project {
  @Expose                                 public String id;
  @Expose @SerializedName("user_email")   public String email;
  @Expose                                 public String name;
  @Expose                                 public String location;
  @Expose                                 public String code;

  @Expose @SerializedName("client_name")    public String clientName;
  @Expose @SerializedName("client_address") public String clientAddress;
  @Expose @SerializedName("client_phone")   public String clientPhone;
  @Expose @SerializedName("client_email")   public String clientEmail;

                                            public boolean active = false;

  public Project() {

  }

  /**
   * Copies all ten fields into a new Project. Every field is a String or a boolean, so assigning a
   * field on the copy never changes the original.
   */
  public Project clone() {
    Project p = new Project();
    p.id = id;
    p.email = email;
    p.name = name;
    p.code = code;
    p.location = location;
    p.clientName = clientName;
    p.clientAddress = clientAddress;
    p.clientPhone = clientPhone;
    p.clientEmail = clientEmail;
    p.active = active;
    return p;
  }

}
