/*
 * Purchase record for Gson: @SerializedName maps userEmail, orderId and productId to snake_case
 * keys, and @Keep stops shrinking from renaming fields. The constructor leaves userEmail unset for
 * setUserEmail to fill later, and leaves time at 0.
 */
package vn.rensaza.rensaza_dowes.billing;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class PurchaseData
{
    @Expose
    @SerializedName("user_email")
    public String userEmail;

    @Expose
    public String id;

    @Expose
    @SerializedName("order_id")
    public String orderId;

    @Expose
    @SerializedName("product_id")
    public String productId;

    @Expose
    public int quantity;

    @Expose
    public int state;

    @Expose
    public long time = 0L;

    public PurchaseData(String pid, String oid, String prd, int qty, int s)
    {
        id = pid;
        orderId = oid;
        productId = prd;
        quantity = qty;
        state = s;
    }

    public void setUserEmail(String email)
    {
        userEmail = email;
    }
}
