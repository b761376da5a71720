/*
 * Request body holding one string under the JSON key name.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class NameBody
{
    @Expose
    public String name;

    public NameBody(String name)
    {
        this.name = name;
    }
}
