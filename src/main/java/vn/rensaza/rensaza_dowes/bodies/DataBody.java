/*
 * Request body that wraps one string under the JSON key data.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DataBody
{
    @Expose
    public String data;

    public DataBody(String data)
    {
        this.data = data;
    }
}
