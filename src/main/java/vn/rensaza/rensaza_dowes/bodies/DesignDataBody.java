/*
 * Request body with masterEmail sent as master_email, a local string and a list of strings under
 * data; the list reference is stored without copying.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DesignDataBody
{
    @Expose
    @SerializedName("master_email")
    public String masterEmail;

    @Expose
    public String local;

    @Expose
    public List<String> data;

    public DesignDataBody(String e, String l, List<String> d)
    {
        masterEmail = e;
        local = l;
        data = d;
    }
}
