/*
 * Request body of three strings sent as user_email, instock and new_order; the constructor assigns
 * them in that order from email, inS and newOr.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FrameDataBody
{
    @Expose
    @SerializedName("user_email")
    public String userEmail;

    @Expose
    @SerializedName("instock")
    public String inStock;

    @Expose
    @SerializedName("new_order")
    public String newOrder;

    public FrameDataBody(String email, String inS, String newOr)
    {
        userEmail = email;
        inStock = inS;
        newOrder = newOr;
    }
}
