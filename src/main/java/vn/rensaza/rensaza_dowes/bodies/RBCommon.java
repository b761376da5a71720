/*
 * Response envelope whose data is typed Object, so Gson fills it with generic maps, lists, strings
 * or numbers.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RBCommon
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public Object data;
}
