/*
 * Response envelope whose data is a list of PriceItem entries, the type of ThisApp.priceItems.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.PriceItem;

@Keep
public class RBPriceItems
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<PriceItem> data;
}
