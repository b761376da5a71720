/*
 * Request body carrying one integer under the JSON key quantity.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class QuantityBody
{
    @Expose
    public int quantity;

    public QuantityBody(int quantity)
    {
        this.quantity = quantity;
    }
}
