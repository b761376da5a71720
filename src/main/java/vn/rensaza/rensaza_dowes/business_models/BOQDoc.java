/*
 * Holds one bill-of-quantities record that Gson can map, tying a door id and a project id to a
 * data string. After construction userEmail is still null and changed is 0.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BOQDoc {
  @Expose @SerializedName("user_email") public String userEmail;
  @Expose @SerializedName("door_id")    public String doorId;
  @Expose @SerializedName("project_id") public String projectId;
  @Expose public String data;
  @Expose public int changed = 0;

  public BOQDoc(String doorId, String projectId, String data) {
    this.doorId = doorId;
    this.projectId = projectId;
    this.data = data;
  }
}
